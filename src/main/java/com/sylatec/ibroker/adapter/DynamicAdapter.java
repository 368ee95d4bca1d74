package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of the dynamics list. Its screens give it no rows yet, so the list stays empty.
 */
public class DynamicAdapter extends ArrayAdapter<String> {

    /**
     * Starts with no items; rows come only from add or addAll.
     */
    public DynamicAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
