// Stand-in (stubs/) for the AMap maps SDK's driving-route overlay: draws a driving path as a line with start and
// end markers (and a marker per step when node icons are on), removes them again, and fits the camera to the route.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = 0xFF2F80ED;
    private static final int SPAN_PADDING = 50;

    private final Context context;
    private final AMap map;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private boolean nodeIconVisible = true;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> lines = new ArrayList<Polyline>();

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        float width = 6 * context.getResources().getDisplayMetrics().density;
        lines.add(map.addPolyline(new PolylineOptions().addAll(routePoints()).color(ROUTE_COLOR).width(width)));
        if (nodeIconVisible) {
            for (DriveStep step : path.getSteps()) {
                if (!step.getPolyline().isEmpty()) {
                    // In this stub, step markers get no icon or title, so the stub Marker draws
                    // each one as a red dot. AMap's overlay gives each step its own icon and the
                    // step's instruction text.
                    markers.add(map.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))
                            .anchor(0.5f, 0.5f)));
                }
            }
        }
        markers.add(map.addMarker(new MarkerOptions().position(toLatLng(start)).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(toLatLng(end)).title("终点")));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : lines) {
            line.remove();
        }
        markers.clear();
        lines.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routePoints()) {
            builder.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
    }

    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(toLatLng(start));
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(end));
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
