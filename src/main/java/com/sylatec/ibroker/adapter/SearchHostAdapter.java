/*
 * Lists live hosts found by a keyword search, each with a follow toggle, and opens a detail dialog
 * when a row is tapped. A tap on the toggle posts AddILVBUserLike or RemoveILVBUserLike, depending
 * on the host's current isBeLike() value. A reply to either reruns the search with the stored
 * keywords, and a successful search replaces the list through setData and redraws it. The detail
 * dialog receives this adapter's handler, and a message whose what is 100 triggers the same
 * search. Network errors are ignored throughout, so the list stays as it was.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.CommonUtils;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.tool.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchHostAdapter extends BaseAdapter {
	Context context;
	List<HostInfo> hostInfos;
	String keywords;
	
	public SearchHostAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount returns 0 before any data arrives.
		hostInfos = new ArrayList<>();
	}
	
	/**
	 * Replaces the list reference and the keywords without notifying; callers other than the
	 * search callback must call notifyDataSetChanged themselves.
	 */
	public void setData(List<HostInfo> userList, String keywords){
		this.hostInfos = userList;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return hostInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return hostInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HostInfo hostInfo = hostInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(MainActivity.instance, R.layout.live_friend_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.avatar = (ImageView) convertView.findViewById(R.id.live_friend_item_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.live_friend_item_name);
			holder.sign = (TextView) convertView.findViewById(R.id.live_friend_item_sign);
			holder.isLiked = (ImageView) convertView.findViewById(R.id.live_friend_item_attention);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nickname.setText(hostInfo.getName());
		holder.sign.setText(hostInfo.getSignature());
		Tools.displayImageByImageLoader(hostInfo.getIcon(), holder.avatar);
		// isBeLike() is an int flag, and only 1 counts as followed; any other value shows the off
		// image, and a tap then adds a follow.
		if (hostInfo.isBeLike() == 1){
			holder.isLiked.setImageResource(R.mipmap.live_friend_on);
		} else {
			holder.isLiked.setImageResource(R.mipmap.live_friend_off);
		}
		
		holder.isLiked.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the flag of the host bound to this row; the image does not change until
				// the search reply arrives and the rows are bound again.
				if (hostInfo.isBeLike() == 1){
					removeILVBUserLike(hostInfo.getID());
				} else {
					addILVBUserLike(hostInfo.getID());
				}
				
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.initDetailDailog(context, hostInfo, handler);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView avatar, isLiked;
		TextView nickname, sign;
	}
	
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that constructs the
	 * adapter; messages with any other what value are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				searchILVBByPhoneOrName(keywords);
				break;
			}
		}
	};
	
	private void addILVBUserLike(final String roomID){
		ResultCallback<String> resultCallback = new ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
			}
			
			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker", "response==" + response);
				// The follow state is refreshed by repeating the whole search rather than by
				// changing hostInfo in place.
				searchILVBByPhoneOrName(keywords);
			}
		};
		// The host's ID goes out as likeUserDetailId, and the signed-in user's detail ID goes out
		// as userDetailId.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/AddILVBUserLike", resultCallback, new Param("userDetailId",
				MainActivity.user.getUserDetail().getID()), new Param("likeUserDetailId", roomID));
	}
	
	/**
	 * The parameter hides the field, and the callback passes it to setData, so the stored keywords
	 * stay the same for the next search; a status other than 0 leaves the list unchanged.
	 */
	private void searchILVBByPhoneOrName(final String keywords) {
		ResultCallback<MyResponse<List<HostInfo>>> resultCallback = new ResultCallback<MyResponse<List<HostInfo>>>() {
			
			@Override
			public void onError(Request request, Exception e) {
				
			}
			
			@Override
			public void onResponse(MyResponse<List<HostInfo>> myResponse) {
				if (myResponse.getStatus() == 0) {
					setData(myResponse.getResultObj(), keywords);
					notifyDataSetChanged();
				}
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ilvb/SearchILVBByPhoneOrName", resultCallback, new Param(
				"searchKey", keywords), new Param("userDetailId", MainActivity.user.getUserDetail().getID()));
	}
	
	private void removeILVBUserLike(final String roomID) {
		ResultCallback<String> resultCallback = new ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				
			}
			
			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker", "response==" + response);
				searchILVBByPhoneOrName(keywords);
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/RemoveILVBUserLike", resultCallback, new Param(
				"userDetailId", MainActivity.user.getUserDetail().getID()), new Param("likeUserDetailId", roomID));
	}
}
