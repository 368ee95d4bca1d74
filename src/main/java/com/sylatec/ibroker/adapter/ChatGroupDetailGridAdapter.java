/*
 * Drives the member grid of a group's detail page: one cell per member, plus an add cell and a
 * remove cell when isCanModify is true. Tapping the add cell asks the OnGroupDetailListener to add
 * members. Tapping the remove cell switches on delete mode. In delete mode, member cells other
 * than the current user show a delete mark and report a tap to the listener. The members are a
 * private copy replaced through refresh.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情的成员网格：每个成员的头像和名字；群主还多两格“+”（加人）和“-”（进入删除模式）。
 * 删除模式下成员头像上有删除标记，点击成员即删除他（群主自己除外）。
 */
public class ChatGroupDetailGridAdapter extends BaseAdapter {

	public interface OnGroupDetailListener {
		void onAddMembers();

		void onDeleteMember(IMUserInfo3 user);
	}

	private Context mContext;
	private boolean mIsCanModify;
	private boolean mIsDeleteModel;
	private OnGroupDetailListener mListener;
	private List<IMUserInfo3> mUsers = new ArrayList<IMUserInfo3>();

	public ChatGroupDetailGridAdapter(Context context, boolean isCanModify, OnGroupDetailListener listener) {
		this.mContext = context;
		this.mIsCanModify = isCanModify;
		this.mListener = listener;
	}

	public void refresh(List<IMUserInfo3> users) {
		mUsers.clear();
		if (users != null) {
			mUsers.addAll(users);
		}
		notifyDataSetChanged();
	}

	public boolean ismIsDeleteModel() {
		return mIsDeleteModel;
	}

	public void setmIsDeleteModel(boolean isDeleteModel) {
		// Only sets the flag; the caller must call notifyDataSetChanged for the grid to redraw in
		// or out of delete mode.
		mIsDeleteModel = isDeleteModel;
	}

	@Override
	public int getCount() {
		// With three members and modification allowed, the count is 5: positions 0 to 2 are
		// members, 3 is the add cell and 4 the remove cell.
		return mIsCanModify ? mUsers.size() + 2 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		// The two trailing cells have no backing member, so callers get null for them.
		return position < mUsers.size() ? mUsers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_group_grid_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.chat_group_grid_item_icon);
		TextView sign = (TextView) convertView.findViewById(R.id.chat_group_grid_item_sign);
		TextView delete = (TextView) convertView.findViewById(R.id.chat_group_grid_item_delete);
		TextView name = (TextView) convertView.findViewById(R.id.chat_group_grid_item_name);
		if (position >= mUsers.size()) {
			final boolean add = position == mUsers.size();
			icon.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			// INVISIBLE keeps both cells' space, so the grid does not shift while delete mode
			// hides them.
			sign.setVisibility(mIsDeleteModel ? View.INVISIBLE : View.VISIBLE);
			sign.setText(add ? "+" : "-");
			name.setText("");
			// Both branches set their own click listener because a recycled cell may have been a
			// member cell last time, and its old listener would otherwise still fire.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsDeleteModel) {
						return;
					}
					if (add) {
						mListener.onAddMembers();
					} else {
						mIsDeleteModel = true;
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		final IMUserInfo3 user = mUsers.get(position);
		icon.setVisibility(View.VISIBLE);
		// The default avatar is set first so a recycled cell never shows the previous member's
		// photo while the new one loads or when this member has none.
		icon.setImageResource(R.mipmap.default_avatar);
		if (user.getPhoto() != null && user.getPhoto().length() > 0) {
			Tools.displayImageByImageLoader(OkHttpClientManager.photoip + user.getPhoto(), icon);
		}
		sign.setVisibility(View.GONE);
		name.setText(user.getNickName() != null && user.getNickName().length() > 0 ? user.getNickName() : user.getName());
		String myCode = SharedPreferencesUtil.getinstance(mContext).getString(SharedPreferencesUtil.MXCODE);
		// The logged-in user's mxCode from shared preferences is compared here so that user is
		// never offered for deletion.
		final boolean deletable = mIsDeleteModel && !myCode.equals(user.getMxCode());
		delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deletable) {
					mListener.onDeleteMember(user);
				}
			}
		});
		return convertView;
	}
}
