/*
 * Lists a city's districts by name through ListRow. The list is held by reference, and a null list
 * counts as empty, so the list view asks for no rows.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.District;

import java.util.List;

/**
 * The districts of the chosen city, by name.
 */
public class ChooseDistrictAdapter extends BaseAdapter {

    private List<District> items;

    public ChooseDistrictAdapter(List<District> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public District getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions are always below getCount, so items is non-null whenever this runs.
        District item = items.get(position);
        return ListRow.of(convertView, parent).title(item.getDistrictName()).view;
    }
}
