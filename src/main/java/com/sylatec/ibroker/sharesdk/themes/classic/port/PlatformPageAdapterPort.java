package com.sylatec.ibroker.sharesdk.themes.classic.port;

import com.sylatec.ibroker.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * The share targets in portrait: four to a row.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> items) {
        // Four columns per row; the landscape adapter passes six.
        super(page, items, 4);
    }
}
