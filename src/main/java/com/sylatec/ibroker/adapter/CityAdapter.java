/*
 * Backs a pick list of names, whether cities or broker companies and stores, with one CityBean
 * name per row. The adapter starts empty and shows whatever setData last handed it. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.CityBean;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pick list of names: the served cities, or the broker companies and stores of a city.
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean> list;

    public CityAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<CityBean>();
    }

    /**
     * Shows the given list; a null list shows nothing.
     */
    public void setData(List<CityBean> list) {
        // A non-null list is kept by reference, not copied, so later changes to it appear after
        // the next notifyDataSetChanged.
        this.list = list == null ? new ArrayList<CityBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityBean getItem(int position) {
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
            // Inflated with no parent, so the row root's layout params are dropped and the list
            // supplies its own.
            convertView = View.inflate(context, R.layout.city_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.city_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
