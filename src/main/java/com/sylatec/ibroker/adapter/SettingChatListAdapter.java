/*
 * Shows COFBlackList entries as rows of icon and name, and lets ListRow reuse or build each row
 * view.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.COFBlackList;

import java.util.List;

/**
 * Chat friends to pick for a circle-of-friends privacy list: avatar and name.
 */
public class SettingChatListAdapter extends BaseAdapter {

    private List<COFBlackList> items;

    public SettingChatListAdapter(List<COFBlackList> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no row of it and getItem is not
        // reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public COFBlackList getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        COFBlackList item = items.get(position);
        return ListRow.of(convertView, parent).icon(item.getIcon()).title(item.getName()).view;
    }
}
