/*
 * Shows the project's HouseSellBean list as rows of building numbers. getView inflates
 * house_sell_popup_listview1_item once per new row and keeps the title view in a ViewHolder tag
 * for reuse, while getItem returns the whole bean at a position.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.HouseSellBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Dropdown list of the buildings of a project, by building number; the sales table switches to
 * the building picked here.
 */
public class HouseNumAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference and may be null.
     */
    private List<HouseSellBean> list;

    public HouseNumAdapter(Context mContext, List<HouseSellBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row in that case.
        return list != null ? list.size() : 0;
    }

    @Override
    public HouseSellBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.house_sell_popup_listview1_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.house_sell_popup_listview_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each row shows only the building number.
        viewHolder.title.setText(list.get(position).getBuildingNum());
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
