package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * The chat groups the user has joined: name and description.
 */
public class MyGroupAdapter extends BaseAdapter {

    private List<EMGroup> items;

    public MyGroupAdapter(List<EMGroup> items) {
        this.items = items;
    }

    /** Shows another list (a search result, or the whole list again). */
    public void listChangeTo(List<EMGroup> list) {
        // Kept by reference; null shows an empty list.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public EMGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMGroup item = items.get(position);
        // An empty description hides the second line.
        return ListRow.of(convertView, parent).title(item.getGroupName()).text(item.getDescription()).view;
    }
}
