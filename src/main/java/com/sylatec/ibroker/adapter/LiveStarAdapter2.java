/*
 * Lists HostInfo entries as rows with an avatar, name, signature and like toggle, and opens a
 * detail dialog when a row is tapped. getView recycles rows through a ViewHolder and binds a like
 * handler and a row handler for the current host each time. The like handler sends an add or
 * remove request and swaps the toggle image at once. The row handler fetches the host's details
 * from the server and passes the result, with the activity and the Handler given to the
 * constructor, to CommonUtils.initDetailDailog. Every request carries the signed-in user's detail
 * ID from MainActivity.user.
 */
package com.sylatec.ibroker.adapter;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.ilvb.activity.LiveActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.CommonUtils;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LiveStarAdapter2 extends BaseAdapter {
    LiveActivity context;
    Handler handler;
    List<HostInfo> hostInfos = new ArrayList<>();

    /**
     * The Handler is kept only to be passed on to the detail dialog.
     */
    public LiveStarAdapter2(LiveActivity context,Handler handler){
        this.context = context;
        this.handler = handler;
    }

    public void setData(List<HostInfo> hostInfos){
        this.hostInfos = hostInfos;
    }

    @Override
    public int getCount() {
        return hostInfos.size();
    }

    @Override
    public HostInfo getItem(int position) {
        return hostInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HostInfo hostInfo = hostInfos.get(position);
        ViewHolder holder = null;
        // Recycled rows bring their holder in the tag; new rows store the holder before its fields
        // are filled, which works because the tag refers to the same object.
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = View.inflate(MainActivity.instance, R.layout.live_friend_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.avatar = (ImageView) convertView.findViewById(R.id.live_friend_item_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.live_friend_item_name);
            holder.sign = (TextView) convertView.findViewById(R.id.live_friend_item_sign);
            holder.isLiked = (ImageView) convertView.findViewById(R.id.live_friend_item_attention);
        }

        holder.nickname.setText(hostInfo.getName());
        holder.sign.setText(hostInfo.getSignature());
        Tools.displayImageByImageLoader(hostInfo.getIcon(),holder.avatar);
        // The toggle is hidden on every bind, so its image and listener below are set on a view
        // that is not shown.
        holder.isLiked.setVisibility(View.GONE);
        // isBeLike is an int: 1 is drawn as liked, and any other value as not liked.
        if (hostInfo.isBeLike() == 1){
            holder.isLiked.setImageResource(R.mipmap.live_friend_on);
        }else {
            holder.isLiked.setImageResource(R.mipmap.live_friend_off);
        }
        final ViewHolder capturedHolder = holder;
        holder.isLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image changes right away, before the request completes; neither this handler
                // nor the callbacks change the HostInfo's isBeLike value, and the callbacks only
                // log.
                if (hostInfo.isBeLike() == 1){
                    removeILVBUserLike(hostInfo.getID());
                    capturedHolder.isLiked.setImageResource(R.mipmap.live_friend_off);
                }else {
                    addILVBUserLike(hostInfo.getID());
                    capturedHolder.isLiked.setImageResource(R.mipmap.live_friend_on);
                }
            }
        });
        // The whole row's listener is replaced on each bind, so a recycled row opens the host now
        // bound to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserDetail(hostInfo.getID());
            }
        });
        return convertView;
    }

    class ViewHolder{
        ImageView avatar;
        TextView nickname;
        TextView sign;
        ImageView isLiked;
    }

    /**
     * The ID passed in is sent as likeUserDetailId alongside the current user's detail ID.
     */
    private void addILVBUserLike(String roomID) {
        OkHttpClientManager.ResultCallback<String> myResponseResultCallback =
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {}
                    @Override
                    public void onResponse(String response) throws JSONException {
                        Log.i("ibroker", "response==" + response);

                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/AddILVBUserLike",
                myResponseResultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("likeUserDetailId", roomID));
    }

    private void removeILVBUserLike(String roomID) {
        OkHttpClientManager.ResultCallback<String> myResponseResultCallback =
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {}
                    @Override
                    public void onResponse(String response) throws JSONException {
                        Log.i("ibroker", "response==" + response);
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/RemoveILVBUserLike",
                myResponseResultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("likeUserDetailId", roomID));
    }

    /**
     * Posts the current user's ID as searchKey and the tapped host's ID as userDetailId.
     */
    private void getUserDetail(String userDetailId){
        OkHttpClientManager.ResultCallback<MyResponse<HostInfo>> myResponseResultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<HostInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<HostInfo> response) throws JSONException {
                        Log.i("ibroker", "response" + response);
                        // The parsed HostInfo in the response's result object feeds the dialog,
                        // with the activity as its context and the stored Handler passed along.
                        CommonUtils.initDetailDailog(context, response.getResultObj(),handler);
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ilvb/ILVBUserInfo",
                myResponseResultCallback,
                new OkHttpClientManager.Param("searchKey", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("userDetailId", userDetailId));
    }
}
