/*
 * Shows one row per HouseTypeBean with the house type, sale status, area and a picture, reusing
 * row views through a ViewHolder tag. Glide fetches the picture from a URL made of
 * OkHttpClientManager.photoip followed by the bean's image path. The default avatar is shown while
 * the picture loads and when loading fails. refresh swaps the list reference and asks the widget
 * to redraw.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.HouseTypeBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.util.List;

public class HouseStatusAdapter extends BaseAdapter {
    private Context mContext;
    private List<HouseTypeBean> list;

    public HouseStatusAdapter() {
    }

    public HouseStatusAdapter(Context mContext, List<HouseTypeBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying the list, so later changes to the passed
     * list appear after the next redraw.
     */
    public void refresh(List<HouseTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HouseTypeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.house_status_info_item,null);
            viewHolder=new ViewHolder();
            viewHolder.area=(TextView)convertView.findViewById(R.id.house_info_type_area);
            viewHolder.icon=(ImageView)convertView.findViewById(R.id.house_info_type_icon);
            viewHolder.status=(TextView)convertView.findViewById(R.id.house_info_type_status);
            viewHolder.type=(TextView)convertView.findViewById(R.id.house_info_type_type);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        HouseTypeBean htb=list.get(position);
        viewHolder.type.setText(htb.getHouseType());
        viewHolder.status.setText(htb.getSellType());
        // The area is the bean's acreage with a square-metre unit appended; for example, 89
        // becomes "89m²".
        viewHolder.area.setText(htb.getAcreage()+"m²");
        // The status colour is set again on every bind, so every row shows its status in the same
        // colour whatever the content.
        viewHolder.status.setTextColor(ContextCompat.getColor(mContext,R.color.blue));
        // If the image path is null any pending load is cleared and the default avatar is shown.
        if (htb.getHouseTypeImage()!=null){
            // DiskCacheStrategy.ALL keeps both the downloaded source and the center-cropped result
            // on disk, so rows scrolled back into view can load from the disk cache.
            Glide.with(mContext).load(OkHttpClientManager.photoip+htb.getHouseTypeImage()).centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.icon);
        }else {
            Glide.clear(viewHolder.icon);
            viewHolder.icon.setImageResource(R.mipmap.default_avatar);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView icon;
        TextView type;
        TextView status;
        TextView area;
    }
}
