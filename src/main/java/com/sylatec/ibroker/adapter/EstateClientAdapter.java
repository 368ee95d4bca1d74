package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.model.RealtyCustomer;

import java.util.List;

/**
 * The clients a broker registered for an estate: avatar, name, phone and area.
 */
public class EstateClientAdapter extends BaseAdapter {

    /**
     * Kept by reference; a null list shows as empty.
     */
    private List<RealtyCustomer> items;

    public EstateClientAdapter(List<RealtyCustomer> items) {
        this.items = items;
    }

    /** Redraws after the caller changed the list it handed in. */
    public void refresh() {
        // Nothing is copied, so the list changed in place is what gets drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RealtyCustomer getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RealtyCustomer item = items.get(position);
        // With an empty URL the default avatar stays; an empty phone or area hides that line.
        return ListRow.of(convertView, parent).icon(item.getIcon()).title(item.getName()).text(item.getPhone()).side(item.getArea()).view;
    }
}
