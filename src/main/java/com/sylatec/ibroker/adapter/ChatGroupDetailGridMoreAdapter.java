/*
 * Reuses the parent grid's behavior unchanged; only the listener type is narrowed to
 * OnGroupDetailMoreListener, which adds no methods.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;

/**
 * “更多群成员”页面的成员网格：和群详情的网格一样，只是显示全部成员。
 */
public class ChatGroupDetailGridMoreAdapter extends ChatGroupDetailGridAdapter {

	public interface OnGroupDetailMoreListener extends OnGroupDetailListener {
	}

	public ChatGroupDetailGridMoreAdapter(Context context, boolean isCanModify, OnGroupDetailMoreListener listener) {
		super(context, isCanModify, listener);
	}
}
