/*
 * Draws one AMap driving route and keeps every polyline and marker it adds, so the route can later
 * be removed or framed. routePoints builds the single line from the start, every point of each
 * step's polyline in order, and the end. addToMap and zoomToSpan each rebuild that list. Node
 * markers depend on nodeIconVisible being set before addToMap, and through points are optional.
 */
package com.sylatec.ibroker.amap.overlay;

import android.content.Context;
import android.graphics.Color;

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
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把一条驾车路线画到地图上（路线、起点、终点、途经点，可选各段的节点），
 * 可以整体移除，并能把镜头缩放到整条路线。
 */
public class DrivingRouteOverlay {
    private Context mContext;
    private AMap mAMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<LatLonPoint> throughPointList;
    private boolean nodeIconVisible = true;
    /**
     * Every marker and line put on the map goes into these lists. removeFromMap removes them and
     * clears the lists, so it is the only way this overlay takes its drawing off the map.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    private List<Polyline> allPolyLines = new ArrayList<>();

    /**
     * @param throughPointList 途经点，可为null
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        this.mContext = context;
        this.mAMap = amap;
        this.drivePath = path;
        // Converted once here; start and end must be non-null, since toLatLng reads them directly.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    /**
     * 是否显示各段的节点marker，须在addToMap之前设置
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /**
     * 添加驾车路线到地图
     */
    public void addToMap() {
        // Each call adds a new line and new markers, so two calls draw the route twice. Both
        // copies are tracked, and removeFromMap removes both.
        List<LatLng> points = routePoints();
        allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points)
                .color(Color.parseColor("#537edc")).width(Tools.dip2px(mContext, 6))));
        if (nodeIconVisible) {
            for (DriveStep step : drivePath.getSteps()) {
                // A step with a null or empty polyline gets no node marker. Otherwise its first
                // point marks where the step begins, with the icon centred on it.
                if (step.getPolyline() != null && step.getPolyline().size() > 0) {
                    stationMarkers.add(mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                            .position(toLatLng(step.getPolyline().get(0)))));
                }
            }
        }
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")));
            }
        }
        stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")));
        stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")));
    }

    /**
     * 去掉本图层画到地图上的路线和marker
     */
    public void removeFromMap() {
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        // Clearing after removal lets the overlay be drawn again without removing old objects a
        // second time.
        stationMarkers.clear();
        allPolyLines.clear();
    }

    /**
     * 移动镜头到能看到整条路线的范围
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routePoints()) {
            builder.include(point);
        }
        // The bounds always hold at least the start and the end; 50 dp of padding keeps the route
        // off the screen edge.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Tools.dip2px(mContext, 50)));
    }

    /**
     * 起点、各段的点、终点，依次连成路线
     */
    private List<LatLng> routePoints() {
        // For example, two steps of 3 and 2 points give 1 + 3 + 2 + 1 = 7 points. The start and
        // end are joined to the first and last step points even when those differ.
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            if (step.getPolyline() != null) {
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(toLatLng(point));
                }
            }
        }
        points.add(endPoint);
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
