package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Estate names matching the typed name. Its screen gives it no rows yet, so the list stays empty.
 */
public class ResidentialAdapter extends ArrayAdapter<String> {

    /**
     * Starts with no items; the list fills only through add or addAll.
     */
    public ResidentialAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
