/*
 * Binds each DiscussBean in the given list to one comment row. getView inflates item_comment once
 * per new row and keeps its four views in a ViewHolder stored as the row's tag, so recycled rows
 * skip the lookups. The author's name and avatar come from the bean's FhUser, and the avatar
 * address is the photoip prefix followed by the user's photo value.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.DiscussBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

/**
 * Shows a house's comments: the author's avatar and nickname, the date and the text.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Kept by reference, not copied; getCount and getView read it directly, so changes the caller
	 * makes to it appear after notifyDataSetChanged.
	 */
	private List<DiscussBean> list;

	public CommentAdapter(Context context, List<DiscussBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DiscussBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_comment_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_comment_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.item_comment_date);
			viewHolder.content = (TextView) convertView.findViewById(R.id.item_comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DiscussBean bean = list.get(position);
		// Only a bean that has a user sets the name and the avatar; the date and text are set for
		// every bean.
		if (bean.getFhUser() != null) {
			viewHolder.name.setText(bean.getFhUser().getNickname());
			// The image loader gets photoip joined directly to the photo value, with nothing added
			// between them.
			Tools.displayImageByImageLoader(OkHttpClientManager.photoip + bean.getFhUser().getPhoto(), viewHolder.icon);
		}
		viewHolder.date.setText(bean.getCreateDate());
		viewHolder.content.setText(bean.getContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView date;
		TextView content;
	}
}
