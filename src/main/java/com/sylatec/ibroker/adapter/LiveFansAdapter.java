/*
 * Lists live-room users with avatar, name and a follow toggle. Each ILVBRoom carries its own liked
 * flag; getView draws the toggle from it, and a tap sends either the add-like or the remove-like
 * request for the logged-in user. Only a response reaching onResponse flips the icon and the flag,
 * so screen and model change together, and a failed request changes neither.
 */
package com.sylatec.ibroker.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.ILVBRoom;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LiveFansAdapter extends BaseAdapter{
	List<ILVBRoom> rooms;
	public LiveFansAdapter(){
		super();
		rooms = new ArrayList<ILVBRoom>();
	}
	/**
	 * Swaps the backing list by reference; observers are not notified here.
	 */
	public void setData(List<ILVBRoom> rooms){
		this.rooms = rooms;
	}
	
	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ILVBRoom room = rooms.get(position);
		if(convertView==null){
			convertView = View.inflate(MainActivity.instance, R.layout.live_friend_item,null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.live_friend_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.live_friend_item_name);
			holder.btnAttention = (ImageView) convertView.findViewById(R.id.live_friend_item_attention);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind from the model flag, so a recycled row never keeps the
		// previous user's state.
		if(room.isIlVBBeLikeType()){
			holder.btnAttention.setImageResource(R.mipmap.live_friend_on);
		}else{
			holder.btnAttention.setImageResource(R.mipmap.live_friend_off);
		}
		final ViewHolder holder1 = holder;
		holder.btnAttention.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The flag is read at tap time, not bind time, so a tap after a completed request
				// sends the opposite one, while a second tap before the first returns sends the
				// same request again.
				if(room.isIlVBBeLikeType()){
					// The current user's id comes from MainActivity.user, which has to be loaded
					// before any tap.
					removeILVBUserLike(MainActivity.user.getUserDetail().getID(), room, holder1.btnAttention);
				}else{
					addILVBUserLike(MainActivity.user.getUserDetail().getID(), room, holder1.btnAttention);
				}
			}
		});
			
		holder.name.setText(room.getName());
		Tools.displayImageByImageLoader(room.getIcon(), holder.avatar);

		return convertView;
	}
	
	private void addILVBUserLike(String userDetailId,final ILVBRoom room,final ImageView btnAttention) {
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(String response) throws JSONException {
				// Any response reaching here counts as success; its body is only logged, not
				// parsed.
				Log.i("ibroker","response=="+response);
				btnAttention.setImageResource(R.mipmap.live_friend_on);
				room.setIlVBBeLikeType(true);
			}
		};
		// The followed user is identified by the room's ID, sent as likeUserDetailId next to the
		// current userDetailId.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/ILVB/AddILVBUserLike", 
				resultCallback,
				new OkHttpClientManager.Param("userDetailId",userDetailId),
				new OkHttpClientManager.Param("likeUserDetailId",room.getID()));
	}
	
	private void removeILVBUserLike(String userDetailId,final ILVBRoom room,final ImageView btnAttention){
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(String response) throws JSONException {
				Log.i("ibroker","response=="+response);
				// Mirrors the add path: only after a response does the icon go back to off and the
				// flag to false.
				btnAttention.setImageResource(R.mipmap.live_friend_off);
				room.setIlVBBeLikeType(false);
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/ILVB/RemoveILVBUserLike",
				resultCallback,
				new OkHttpClientManager.Param("userDetailId",userDetailId),
				new OkHttpClientManager.Param("likeUserDetailId",room.getID()));
	}
	class ViewHolder{
		ImageView avatar;
		TextView name;
		ImageView btnAttention;
	}
}
