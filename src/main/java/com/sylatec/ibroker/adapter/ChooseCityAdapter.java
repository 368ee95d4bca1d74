/*
 * Lists a province's cities by name through ListRow. The list is held by reference, and a null
 * list counts as empty, so the list view asks for no rows.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.City;

import java.util.List;

/**
 * The cities of the chosen province, by name.
 */
public class ChooseCityAdapter extends BaseAdapter {

    private List<City> items;

    public ChooseCityAdapter(List<City> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public City getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions are always below getCount, so items is non-null whenever this runs.
        City item = items.get(position);
        return ListRow.of(convertView, parent).title(item.getCityName()).view;
    }
}
