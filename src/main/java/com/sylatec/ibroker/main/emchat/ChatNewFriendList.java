/*
 * Reuses the invitation screen under its own title.
 */
package com.sylatec.ibroker.main.emchat;

/**
 * 新的朋友：和好友请求一样，列出收到的邀请并同意或拒绝。
 */
public class ChatNewFriendList extends ChatInviteActivity {

	@Override
	protected String getTittle() {
		return "新的朋友";
	}
}
