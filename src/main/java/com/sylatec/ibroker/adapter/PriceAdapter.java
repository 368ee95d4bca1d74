package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Suggested prices under the price box. Its screen gives it no rows yet, so the list stays empty.
 */
public class PriceAdapter extends ArrayAdapter<String> {

    public PriceAdapter(Context context) {
        // Starts with no items; rows come only from add or addAll.
        super(context, android.R.layout.simple_list_item_1);
    }
}
