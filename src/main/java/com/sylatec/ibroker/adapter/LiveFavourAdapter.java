/*
 * Binds a list of ILVBRoom entries to rows that show each room's name, icon and a follow toggle,
 * and turns taps on the toggle into add-like or remove-like requests. getView builds or recycles a
 * row through a ViewHolder, draws it from the room's current attention flag, and attaches a click
 * handler for that room. The two request helpers post to the server asynchronously with the
 * signed-in user's detail ID and the room's ID. Only a successful response flips the room's flag
 * and the toggle image, so the list and the data change together.
 */
package com.sylatec.ibroker.adapter;

import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LiveFavourAdapter extends BaseAdapter {
    List<ILVBRoom> rooms = new ArrayList<>();

    /**
     * Replaces the backing list reference without notifying attached views, so a refresh has to be
     * triggered separately; passing null would make getCount throw.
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
        final ILVBRoom room = rooms.get(position);
        ViewHolder holder = null;
        // On first use the row is inflated, and its three child views are looked up once and
        // stored in the tag; recycled rows reuse the stored holder and skip the lookups.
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
        final ViewHolder capturedHolder = holder;
        // The listener is set again on every bind because a recycled row may now show a different
        // room; the anonymous class reads the final room and capturedHolder when tapped.
        holder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag picks the request: a followed room sends the remove call, and
                // any other room sends the add call.
                if (room.isAttention()){
                    removeILVBUserLike(MainActivity.user.getUserDetail().getID(),room,capturedHolder.btnAttention);
                }else {
                    addILVBUserLike(MainActivity.user.getUserDetail().getID(),room,capturedHolder.btnAttention);
                }
            }
        });
        holder.name.setText(room.getName());
        // The image is reset from the flag on every bind, so a recycled row never keeps the
        // previous room's toggle state.
        holder.btnAttention.setImageResource(room.isAttention() ? R.mipmap.live_friend_on : R.mipmap.live_friend_off);
        // Avatars are decoded as RGB_565, which uses half the memory per pixel of ARGB_8888, and
        // are cached both in memory and on disk.
        ImageLoader.getInstance().displayImage(room.getIcon(),
                holder.avatar, new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true).build());
        return convertView;
    }
    private void addILVBUserLike(String userDetailId, final ILVBRoom room, final ImageView btnAttention) {
        OkHttpClientManager.ResultCallback<String> myResponseResultCallback =
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {}
                    @Override
                    public void onResponse(String response) throws JSONException {
                        Log.i("ibroker", "response==" + response);
                        // The image and the flag are updated only here, after the server answers.
                        btnAttention.setImageResource(R.mipmap.live_friend_on);
                        room.setAttention(true);
                    }
                };
        // Sends the user's detail ID as userDetailId and the room's ID as likeUserDetailId.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/AddILVBUserLike",
                myResponseResultCallback,
                new OkHttpClientManager.Param("userDetailId", userDetailId),
                new OkHttpClientManager.Param("likeUserDetailId", room.getID()));
    }

    private void removeILVBUserLike(String userDetailId, final ILVBRoom room, final ImageView btnAttention) {
        OkHttpClientManager.ResultCallback<String> myResponseResultCallback =
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {}
                    @Override
                    public void onResponse(String response) throws JSONException {
                        Log.i("ibroker", "response==" + response);
                        // Mirrors the add path: the off image and a false flag are applied only
                        // once the remove call returns.
                        btnAttention.setImageResource(R.mipmap.live_friend_off);
                        room.setAttention(false);
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/RemoveILVBUserLike",
                myResponseResultCallback,
                new OkHttpClientManager.Param("userDetailId", userDetailId),
                new OkHttpClientManager.Param("likeUserDetailId", room.getID()));
    }

    class ViewHolder{
        TextView name;
        ImageView avatar;
        ImageView btnAttention;
    }

}
