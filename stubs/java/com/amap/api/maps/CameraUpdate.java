// Stand-in (stubs/) for the AMap maps SDK's camera change: what to set (target, zoom, zoom step, whole position or
// bounds to fit); the map applies it to its camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    CameraPosition position;
    LatLngBounds bounds;
    int padding;

    CameraUpdate() {
    }

    CameraPosition applyTo(CameraPosition current, int width, int height) {
        if (position != null) {
            return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
        }
        if (bounds != null) {
            return fit(current, width, height);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        return new CameraPosition(newTarget, clamp(newZoom), current.tilt, current.bearing);
    }

    private CameraPosition fit(CameraPosition current, int width, int height) {
        double centerLatitude = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double centerLongitude = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        double usableWidth = Math.max(1, (width > 0 ? width : 480) - 2 * padding);
        double usableHeight = Math.max(1, (height > 0 ? height : 800) - 2 * padding);
        double longitudeSpan = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
        double latitudeSpan = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
        double cos = Math.cos(Math.toRadians(centerLatitude));
        double zoomX = log2(usableWidth / (longitudeSpan * Projection.pixelsPerDegree(0)));
        double zoomY = log2(usableHeight * cos / (latitudeSpan * Projection.pixelsPerDegree(0)));
        float newZoom = clamp((float) Math.min(zoomX, zoomY));
        return new CameraPosition(new LatLng(centerLatitude, centerLongitude), newZoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
