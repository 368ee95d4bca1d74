/*
 * Loads invitations from the local invite table into a list and shows an empty notice when there
 * are none. Each row's buttons call answer, which accepts or declines through the chat SDK. On
 * success answer removes the invitation from the table, and in either case it reloads the list
 * from the table. The title comes from getTittle, which subclasses override to reuse this screen.
 */
package com.sylatec.ibroker.main.emchat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.sylatec.ibroker.bean.InvationInfo;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.ToastShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求：列出收到的邀请（邀请表），可以同意或拒绝；回答过的邀请从表中删除。
 */
public class ChatInviteActivity extends AppCompatActivity {

	private ListView listView;
	private TextView empty;
	/**
	 * The same list object lives as long as the screen; refresh clears and refills it, so the
	 * adapter always reads this one list.
	 */
	private List<InvationInfo> invitations = new ArrayList<InvationInfo>();
	private InviteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_invite_activity);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText(getTittle());
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		empty = (TextView) findViewById(R.id.chat_invite_empty);
		listView = (ListView) findViewById(R.id.chat_invite_list);
		adapter = new InviteAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	protected String getTittle() {
		return "好友请求";
	}

	/**
	 * Rebuilds from the table each time, so after every answer the list shows exactly what the
	 * table holds.
	 */
	private void refresh() {
		invitations.clear();
		invitations.addAll(Model.getInstance().getDbManager().getInviteTableDao().getInvitations());
		empty.setVisibility(invitations.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 同意或拒绝一条邀请，成功后把它从邀请表中删除。
	 */
	private void answer(InvationInfo invitation, boolean accept) {
		// The sender's chat code identifies the invitation both for the SDK call and for the table
		// row.
		String mxCode = invitation.getUser().getMxCode();
		try {
			if (accept) {
				EMClient.getInstance().contactManager().acceptInvitation(mxCode);
				ToastShowUtils.show(this, "已添加好友", 5);
			} else {
				EMClient.getInstance().contactManager().declineInvitation(mxCode);
				ToastShowUtils.show(this, "已拒绝", 5);
			}
			// Runs only if the SDK call returns without throwing, so an invitation whose answer
			// failed stays in the table for another try.
			Model.getInstance().getDbManager().getInviteTableDao().removeInvitation(mxCode);
		} catch (HyphenateException e) {
			e.printStackTrace();
			ToastShowUtils.show(this, "操作失败，请重试", 5);
		}
		// Reloads after both success and failure.
		refresh();
	}

	private class InviteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return invitations.size();
		}

		@Override
		public InvationInfo getItem(int position) {
			return invitations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then recycled.
				convertView = LayoutInflater.from(ChatInviteActivity.this).inflate(R.layout.chat_invite_item, parent, false);
			}
			final InvationInfo invitation = invitations.get(position);
			((TextView) convertView.findViewById(R.id.chat_invite_item_name)).setText(invitation.getUser().getNickName());
			((TextView) convertView.findViewById(R.id.chat_invite_item_reason)).setText(invitation.getReason());
			// Listeners are set on every bind so that a recycled row answers for the invitation it
			// shows now, not the one it showed before.
			convertView.findViewById(R.id.chat_invite_item_accept).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(invitation, true);
				}
			});
			convertView.findViewById(R.id.chat_invite_item_refuse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(invitation, false);
				}
			});
			return convertView;
		}
	}
}
