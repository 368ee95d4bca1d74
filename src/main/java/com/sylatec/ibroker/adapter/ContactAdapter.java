/*
 * Lists contacts with photo and name and shows a letter header above the first contact of each
 * initial. The initial is the first character of the name's pinyin, used both as the section key
 * and as the header text. listChangeTo sorts a new list by full pinyin before display, which keeps
 * each initial's contacts together so that only the first of them gets the header.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.PinyinUtils;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	Context context;
	/**
	 * Replaced rather than copied by the constructors and listChangeTo; the constructors do not
	 * sort it.
	 */
	private List<IMUserInfo3> contacts = new ArrayList<IMUserInfo3>();

	public ContactAdapter(Context context, List<IMUserInfo3> ret) {
		super();
		this.contacts = ret;
		this.context = context;
	}

	public ContactAdapter(List<IMUserInfo3> ret) {
		this.contacts = ret;
	}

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

	class ViewHolder {
		ImageView icon;
		TextView nickname;
		TextView guideBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates through the static inflater held by ChatMainActivity instead of the stored
			// context, which the single-argument constructor leaves null.
			convertView = ChatMainActivity.inflater.inflate(
					R.layout.contacts_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.contacts_icon);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.contacts_nickname);
			viewHolder.guideBar = (TextView) convertView
					.findViewById(R.id.guide_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Tools.displayImageByImageLoader(OkHttpClientManager.photoip + getItem(position).getPhoto(), viewHolder.icon);

		viewHolder.nickname.setText(getItem(position).getName());
		viewHolder.guideBar.setVisibility(View.GONE);
		// The header text is the first pinyin character of the name; an empty pinyin result gives
		// an empty header.
		String pinyin = PinyinUtils.getPingYin2(getItem(position).getName());
		viewHolder.guideBar.setText(pinyin.length() > 0 ? Character.toString(pinyin.charAt(0)) : "");
		// A row shows the header only if it is the earliest row with the same initial; for pinyin
		// "zhang" at row 3 and "zhao" at row 4, both map to section 'z' (122) and only row 3 shows
		// the bar.
		int section = getSectionForPosition(position);
		int minPos = getPositionForSection(section);
		if (minPos == position) {
			viewHolder.guideBar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.guideBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getSectionForPosition(int pos) {
		String pinyin = PinyinUtils.getPingYin2(getItem(pos).getName());
		// The section number is the char code of the first pinyin character, or 0 for an empty
		// result, so all names with empty pinyin share one section.
		return pinyin.length() > 0 ? pinyin.charAt(0) : 0;
	}

	public int getPositionForSection(int section) {
		// Linear scan that returns the first match and runs once per displayed row; -1 cannot come
		// back when the section was taken from an existing row.
		for (int i = 0; i < getCount(); i++) {
			int sec = getSectionForPosition(i);
			if (sec == section) {
				return i;
			}
		}
		return -1;
	}

	public void listChangeTo(List<IMUserInfo3> newlist) {
		contacts = sortContacts(newlist); // 按首字母重排
		notifyDataSetChanged();
	}

	private List<IMUserInfo3> sortContacts(List<IMUserInfo3> contactList) {
		// Sorts the caller's list in place and returns that same list; the order is
		// String.compareTo on the full pinyin, so "zhang" sorts before "zhao" and the comparison
		// is case-sensitive.
		Collections.sort(contactList, new Comparator<IMUserInfo3>() {
			@Override
			public int compare(IMUserInfo3 lhs, IMUserInfo3 rhs) {
				return PinyinUtils.getPingYin2(lhs.getName()).compareTo(
						PinyinUtils.getPingYin2(rhs.getName()));
			}
		});
		return contactList;
	}
}
