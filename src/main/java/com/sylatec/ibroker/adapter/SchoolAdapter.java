/*
 * Shows SchoolBean results as rows of a name and a line of area and address. The adapter owns its
 * list: setData clears it, copies the given schools in and redraws, so later changes to the
 * caller's list do not show. getView inflates school_search_item once per new row and keeps both
 * text views in a ViewHolder tag.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools found by a name search: name, district and address.
 */
public class SchoolAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created empty in the constructor and never replaced, only cleared and refilled.
     */
    private List<SchoolBean> list;

    public SchoolAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<SchoolBean>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SchoolBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.school_search_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.school_search_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.school_search_item_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        // The second line comes from the bean's combined area-name-and-address string.
        holder.address.setText(list.get(position).getAreaNameAddressStr());
        return convertView;
    }

    /**
     * Replaces the shown schools.
     */
    public void setData(List<SchoolBean> data) {
        // Clearing before adding makes each call a full replacement rather than an append.
        this.list.clear();
        this.list.addAll(data);
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView name;
        TextView address;
    }
}
