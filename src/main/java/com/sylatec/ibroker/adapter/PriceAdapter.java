package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested prices under the price box. Its screen gives it no rows yet, so the list stays empty.
 */
public class PriceAdapter extends BaseAdapter {

    private Context context;
    private List<String> rows = new ArrayList<String>();

    public PriceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListRow.of(convertView, parent).title(rows.get(position)).view;
    }
}
