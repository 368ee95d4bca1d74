/*
 * Supplies the grid cells for the share page. Each item is a Platform or a CustomerLogo. getView
 * builds a labelled TextView for either kind and attaches a click handler: a Platform goes to the
 * page's OnekeyShareThemeImpl.share, a CustomerLogo runs its own listener, and the page closes
 * after either. numColumns comes from the landscape or portrait subclass and is read by
 * PlatformPage to shape the grid.
 */
package com.sylatec.ibroker.sharesdk.themes.classic;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.sharesdk.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * One cell per share target (a platform by name, or the app's own entry with its logo and label).
 */
public class PlatformPageAdapter extends BaseAdapter {

    private final PlatformPage page;
    private final ArrayList<Object> items;
    private final int numColumns;

    public PlatformPageAdapter(PlatformPage page, ArrayList<Object> items, int numColumns) {
        this.page = page;
        this.items = items;
        this.numColumns = numColumns;
    }

    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is not reused.
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, so its size on screen varies with density.
        cell.setPadding(0, 24, 0, 24);
        final Object item = items.get(position);
        if (item instanceof Platform) {
            cell.setText(((Platform) item).getName());
        } else {
            // Any item that is not a Platform is cast to CustomerLogo, so another type in the list
            // throws ClassCastException.
            CustomerLogo logo = (CustomerLogo) item;
            cell.setText(logo.label);
            if (logo.logo != null) {
                // The logo is drawn above the label.
                cell.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(parent.getResources(), logo.logo), null, null);
            }
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof Platform) {
                    page.getImpl().share((Platform) item);
                } else if (((CustomerLogo) item).listener != null) {
                    ((CustomerLogo) item).listener.onClick(v);
                }
                // The page closes after every tap, including a CustomerLogo without a listener.
                page.finish();
            }
        });
        return cell;
    }
}
