package com.sylatec.ibroker.sharesdk.themes.classic.land;

import com.sylatec.ibroker.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * The share targets in landscape: six to a row.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> items) {
        // Six columns per row; the portrait adapter passes four.
        super(page, items, 6);
    }
}
