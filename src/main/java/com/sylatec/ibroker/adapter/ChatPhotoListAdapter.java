/*
 * Renders a personal photo album as one row per day, each row holding a vertical stack of post
 * views built afresh for that day's posts. The day list is copied into the adapter's own list, so
 * the caller's list can change without affecting it until refresh. In the owner's own album, a
 * post whose id is "0" becomes an entry that opens the publish page instead of showing content.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylatec.ibroker.bean.IMPhotoContentBean;
import com.sylatec.ibroker.bean.IMPhotoListBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatDiscoveryIssueInfo;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册（朋友圈动态按天分组）：每一行是一天，列出当天的动态（第一张图片、文字（服务器存的是 Base64）和图片数）。
 * 自己的相册里 id 为 "0" 的占位动态是“发表新动态”，点击进入发表页面。
 */
public class ChatPhotoListAdapter extends BaseAdapter {

	private Context mContext;
	private List<IMPhotoListBean> mList = new ArrayList<IMPhotoListBean>();
	private boolean mIsMine;

	public ChatPhotoListAdapter(Context context, List<IMPhotoListBean> list, boolean isMine) {
		this.mContext = context;
		this.mIsMine = isMine;
		if (list != null) {
			mList.addAll(list);
		}
	}

	public void refresh(List<IMPhotoListBean> list, boolean isMine) {
		mIsMine = isMine;
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public IMPhotoListBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_photo_list_item, parent, false);
		}
		IMPhotoListBean day = mList.get(position);
		TextView date = (TextView) convertView.findViewById(R.id.chat_photo_item_date);
		// A null day is shown as today; otherwise day and month are joined, so day 7 and month 3
		// give "7/3".
		date.setText(day.getDay() == null ? "今天" : day.getDay() + "/" + day.getMonth());
		LinearLayout posts = (LinearLayout) convertView.findViewById(R.id.chat_photo_item_posts);
		// A recycled row still holds the previous day's post views, so they are cleared before
		// this day's posts are added.
		posts.removeAllViews();
		if (day.getContent() != null) {
			for (IMPhotoContentBean post : day.getContent()) {
				posts.addView(postView(post, posts));
			}
		}
		return convertView;
	}

	private View postView(IMPhotoContentBean post, ViewGroup parent) {
		// Post views are inflated new on every bind rather than recycled, so each image view
		// starts from the layout's own state.
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_photo_post_item, parent, false);
		TextView content = (TextView) view.findViewById(R.id.chat_photo_post_content);
		TextView count = (TextView) view.findViewById(R.id.chat_photo_post_count);
		ImageView image = (ImageView) view.findViewById(R.id.chat_photo_post_image);
		// The placeholder counts only in the owner's album; in someone else's album, a post with
		// id "0" renders as normal content.
		if (mIsMine && "0".equals(post.getId())) {
			content.setText("发表新动态");
			count.setText("");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChatDiscoveryIssueInfo.class);
					intent.putExtra("camera", "3");
					mContext.startActivity(intent);
				}
			});
			return view;
		}
		content.setText(Tools.base64ToString(post.getContent()));
		int images = post.getImages() == null ? 0 : post.getImages().size();
		// With 4 images the label reads "共4张"; with none it is blank and no image is loaded.
		count.setText(images > 0 ? "共" + images + "张" : "");
		if (images > 0) {
			image.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(OkHttpClientManager.photoip + post.getImages().get(0).getPhoto()).into(image);
		}
		return view;
	}
}
