/*
 * Feeds a list view with search history, one text row per SchoolKeyWord, and reuses recycled rows.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.SchoolKeyWord;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * The user's school search history, one school name a row. The list is held by reference; the
 * caller refills it and calls notifyDataSetChanged.
 */
public class SchoolHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller, not copied: getCount reads its live size, so a refill shows only
     * after notifyDataSetChanged, and a change made without that call leaves the list view out of
     * step with the data.
     */
    private List<SchoolKeyWord> list;

    public SchoolHistoryAdapter(Context context, List<SchoolKeyWord> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SchoolKeyWord getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.school_history_item, null);
            name = (TextView) convertView.findViewById(R.id.school_history_item_name);
            // The tag holds the TextView itself rather than a holder object, so a recycled row
            // skips findViewById. Every row must come from school_history_item, or the cast in the
            // else branch fails.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(list.get(position).getSchoolName());
        return convertView;
    }
}
