/*
 * Shows one row per HouseTypeBean in a list widget, each row a single title set from the bean's
 * house type text. The list reference is held as given and replaced wholesale by refresh, which
 * then asks the widget to redraw. getCount needs a non-null list, so the no-argument constructor
 * has to be followed by refresh before the adapter is attached.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.HouseTypeBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class HouseNumTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<HouseTypeBean> list;

    public HouseNumTypeAdapter() {
    }

    public HouseNumTypeAdapter(Context mContext, List<HouseTypeBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * The new list replaces the reference and is not merged; notifyDataSetChanged makes the widget
     * query getCount and getView again.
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
        // Inflation and findViewById run only for new rows; recycled rows reuse the holder stored
        // as their tag.
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.house_sell_popup_listview1_item,null);
            viewHolder=new ViewHolder();
            viewHolder.title=(TextView)convertView.findViewById(R.id.house_sell_popup_listview_item_title);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        HouseTypeBean htb=list.get(position);
        viewHolder.title.setText(htb.getHouseType());

        return convertView;
    }

    class ViewHolder{
        TextView title;
    }
}
