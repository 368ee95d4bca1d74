package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.ToastShowUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择群成员：从我的联系人（本地缓存）中勾选，已经在群里（extra groupId）的人不列出。
 * “确定”把选中的蜜信号以 String[] members 返回（RESULT_OK）。
 */
public class PickContactActivity extends AppCompatActivity {

	private List<IMUserInfo3> contacts = new ArrayList<IMUserInfo3>();
	private Set<String> picked = new HashSet<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_pick_contact);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("选择联系人");
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView ensure = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
		ensure.setText("确定");
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		final String groupId = getIntent().getStringExtra("groupId");
		// Fetching the group from the server blocks, so it runs on a worker thread, as in
		// FragmentGroupDetailed; the list is filled on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> members = new ArrayList<String>();
				if (groupId != null) {
					try {
						members = EMClient.getInstance().groupManager().getGroupFromServer(groupId).getMembers();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
				final List<String> inGroup = members;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (IMUserInfo3 contact : Model.getInstance().getDbManager().getContactTableDao().getContacts()) {
							if (!inGroup.contains(contact.getMxCode())) {
								contacts.add(contact);
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();

		ListView listView = (ListView) findViewById(R.id.chat_pick_contact_list);
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mxCode = contacts.get(position).getMxCode();
				if (!picked.remove(mxCode)) {
					picked.add(mxCode);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void save() {
		if (picked.isEmpty()) {
			ToastShowUtils.show(this, "请选择联系人", 5);
			return;
		}
		List<String> members = new ArrayList<String>();
		for (IMUserInfo3 contact : contacts) {
			if (picked.contains(contact.getMxCode())) {
				members.add(contact.getMxCode());
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("members", members.toArray(new String[0])));
		finish();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public IMUserInfo3 getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PickContactActivity.this).inflate(R.layout.chat_member_item, parent, false);
			}
			IMUserInfo3 contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.chat_member_item_name)).setText(contact.getNickName());
			CheckBox check = (CheckBox) convertView.findViewById(R.id.chat_member_item_check);
			check.setVisibility(View.VISIBLE);
			check.setChecked(picked.contains(contact.getMxCode()));
			return convertView;
		}
	}
}
