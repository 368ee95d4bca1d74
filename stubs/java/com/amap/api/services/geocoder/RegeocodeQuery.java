// Stand-in (stubs/) for the AMap search SDK's reverse-geocode query: a point, a radius in metres and a coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    final float radius;

    /**
     * latLonType is ignored here, whereas AMap reads it as the coordinate system of the point.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
