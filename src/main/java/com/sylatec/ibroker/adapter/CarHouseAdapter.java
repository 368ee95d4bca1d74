/*
 * Lists estates by company name for picking during a car trip, building each row through ListRow.
 * The list starts empty, so the adapter shows zero rows until setData is called.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.bean.Estate;

import java.util.ArrayList;
import java.util.List;

/**
 * Estates found by name for a car trip, by their company name.
 */
public class CarHouseAdapter extends BaseAdapter {

    private Context context;
    private List<Estate> estates = new ArrayList<Estate>();

    public CarHouseAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Estate> estates) {
        // A null result becomes a fresh empty list so getCount never dereferences null; a non-null
        // list is kept by reference, not copied.
        this.estates = estates == null ? new ArrayList<Estate>() : estates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return estates.size();
    }

    @Override
    public Estate getItem(int position) {
        return estates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListRow.of(convertView, parent).title(estates.get(position).getCompanyName()).view;
    }
}
