/*
 * Lists the provinces to pick from by name through ListRow. The list is held by reference, and a
 * null list counts as empty, so the list view asks for no rows.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.Province;

import java.util.List;

/**
 * The provinces to pick an address from, by name.
 */
public class ChooseProvinceAdapter extends BaseAdapter {

    private List<Province> items;

    public ChooseProvinceAdapter(List<Province> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Province getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions are always below getCount, so items is non-null whenever this runs.
        Province item = items.get(position);
        return ListRow.of(convertView, parent).title(item.getProvinceName()).view;
    }
}
