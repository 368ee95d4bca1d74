/*
 * Shows filter strings in the same popup row layout as the house filter, with one index
 * highlighted. Every bind recolors its row, light green when the index equals selected and dark
 * gray otherwise, so reused rows lose any old highlight. Rows are reused through a ViewHolder tag.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Filter list of plain texts (school type, school property) in which the row at the selected index
 * is drawn green and all others dark gray.
 */
public class SchoolFilterNormalAdapter extends BaseAdapter {

    Context context;
    List<String> content;
    /**
     * Index of the highlighted row; an index matching no row leaves all rows gray.
     */
    int selected;

    public SchoolFilterNormalAdapter(Context context, List<String> content, int selected) {
        this.context = context;
        this.content = content;
        this.selected = selected;
    }

    /**
     * Only stores the index; colors change when rows are bound again, such as after
     * notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public String getItem(int i) {
        return content.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.house_resources_list_popup_item, null);
            holder.tv = (TextView) view.findViewById(R.id.house_resources_list_popup_adapter_item_two_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv.setText(content.get(i));
        ColorStateList csl = context.getResources().getColorStateList(i == selected ? R.color.light_green : R.color.text_dark_gray);
        holder.tv.setTextColor(csl);
        return view;
    }

    class ViewHolder {
        TextView tv;
    }
}
