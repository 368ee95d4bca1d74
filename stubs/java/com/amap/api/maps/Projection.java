// Stand-in (stubs/) for the AMap maps SDK's projection: a linear mapping between screen pixels and degrees around
// the camera target at the view's centre (256 * 2^zoom pixels per 360 degrees of longitude).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final LatLng target;
    private final double centerX;
    private final double centerY;
    private final double pixelsPerLongitude;
    private final double pixelsPerLatitude;

    /**
     * The mapping is linear here, while the real SDK projects by Mercator, so points away from the
     * centre land elsewhere.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.target = camera.target;
        this.centerX = width / 2.0;
        this.centerY = height / 2.0;
        this.pixelsPerLongitude = pixelsPerDegree(camera.zoom);
        this.pixelsPerLatitude = pixelsPerLongitude / Math.cos(Math.toRadians(target.latitude));
    }

    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = target.longitude + (point.x - centerX) / pixelsPerLongitude;
        double latitude = target.latitude - (point.y - centerY) / pixelsPerLatitude;
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng latLng) {
        long x = Math.round(centerX + (latLng.longitude - target.longitude) * pixelsPerLongitude);
        long y = Math.round(centerY - (latLng.latitude - target.latitude) * pixelsPerLatitude);
        return new Point((int) x, (int) y);
    }
}
