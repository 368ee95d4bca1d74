/*
 * Shows EMGroupInfo entries as ListRow rows holding only the group name; no icon, second line or
 * side text is set.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMGroupInfo;

import java.util.List;

/**
 * The public chat groups, by name.
 */
public class PubGroupChatAdapter extends BaseAdapter {

    /**
     * Whichever list was handed in last, by the constructor or by listChangeTo.
     */
    private List<EMGroupInfo> items;

    public PubGroupChatAdapter(List<EMGroupInfo> items) {
        this.items = items;
    }

    /** Shows another list (a search result, or the whole list again). */
    public void listChangeTo(List<EMGroupInfo> list) {
        // The new list is kept by reference and may be null, which getCount treats as zero rows.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public EMGroupInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMGroupInfo item = items.get(position);
        return ListRow.of(convertView, parent).title(item.getGroupName()).view;
    }
}
