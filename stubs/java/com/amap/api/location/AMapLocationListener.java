// Stand-in (stubs/) for the AMap location SDK's listener: receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
