// Stand-in (stubs/) for the AMap maps SDK's location source: the map activates it when my-location is enabled
// and the source reports fixes to the map's listener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
