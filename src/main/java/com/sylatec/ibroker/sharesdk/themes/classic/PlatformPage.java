package com.sylatec.ibroker.sharesdk.themes.classic;

import android.widget.GridView;

import com.mob.tools.FakeActivity;
import com.sylatec.ibroker.sharesdk.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.ShareSDK;

/**
 * The page of share targets: the platforms, then the app's own entries, in a grid whose shape the landscape or
 * portrait adapter decides. A tap shares (or runs the entry) and closes the page.
 */
public abstract class PlatformPage extends FakeActivity {

    private final OnekeyShareThemeImpl impl;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onCreate() {
        // Platforms come first, then the app's entries. This order is the grid order and the
        // adapter's positions.
        ArrayList<Object> items = new ArrayList<Object>(Arrays.asList(ShareSDK.getPlatformList()));
        items.addAll(impl.getCustomerLogos());
        PlatformPageAdapter adapter = newAdapter(items);
        GridView grid = new GridView(getContext());
        // The column count comes from the adapter, so the subclass decides the grid's shape
        // through newAdapter.
        grid.setNumColumns(adapter.getNumColumns());
        grid.setAdapter(adapter);
        setContentView(grid);
    }

    /**
     * Must return an adapter over exactly these items, since the grid shows whatever it returns.
     */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> items);

    OnekeyShareThemeImpl getImpl() {
        return impl;
    }
}
