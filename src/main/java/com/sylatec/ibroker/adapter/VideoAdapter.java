/*
 * Shows a list of ILVBRoom objects as rows with the room's name, the getBirthday value, a like
 * count and an icon loaded by Universal Image Loader. setData swaps the backing list without
 * notifying observers. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.sylatec.ibroker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.ILVBRoom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    List<ILVBRoom> rooms = new ArrayList<ILVBRoom>();

    public void setData(List<ILVBRoom> rooms) {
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
        // Row position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {

        ViewHolder viewHolder;
        ILVBRoom room = rooms.get(position);
        // Child views are looked up only for newly inflated rows. Recycled rows reuse the holder
        // stored in their tag.
        if (v == null) {
            // Inflation needs MainActivity.instance to be set before the list is shown.
            v = View.inflate(MainActivity.instance, R.layout.video_item, null);
            viewHolder = new ViewHolder();
            v.setTag(viewHolder);
            viewHolder.avatar = (ImageView)v.findViewById(R.id.video_item_avatar);
            viewHolder.nickname = (TextView)v.findViewById(R.id.video_item_nickname);
            viewHolder.date = (TextView)v.findViewById(R.id.video_item_date);
            viewHolder.fans = (TextView)v.findViewById(R.id.video_item_fans);
        }else{
            viewHolder = (ViewHolder)v.getTag();
        }

        viewHolder.nickname.setText(room.getName());
        viewHolder.date.setText(room.getBirthday());
        // Joining with an empty string passes text. A bare int to setText would be read as a
        // string resource id.
        viewHolder.fans.setText(""+ room.getIlVBBeLikeNums());


        // RGB_565 uses two bytes per pixel instead of four.
        ImageLoader.getInstance().displayImage(room.getIcon(),viewHolder.avatar,new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build());
        return v;
    }


    class ViewHolder{
        ImageView avatar;
        TextView nickname;
        TextView date;
        TextView fans;

    }
}
