/*
 * Shows each FhUserKeyword from the caller's list as a single text row holding its company name.
 * getView inflates house_search_history_item once per new row and stores the name view in a
 * ViewHolder tag, so recycled rows skip findViewById.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhUserKeyword;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * The user's estate search history: one row per searched estate name. The caller changes the
 * list in place and calls notifyDataSetChanged.
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller; the adapter neither copies nor replaces it.
     */
    private List<FhUserKeyword> list;

    public HistoryAdapter(Context context, List<FhUserKeyword> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public FhUserKeyword getItem(int position) {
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
            convertView = View.inflate(context, R.layout.house_search_history_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.house_search_history_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getCompanyName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
