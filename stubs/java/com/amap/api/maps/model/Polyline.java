// Stand-in (stubs/) for the AMap maps SDK's line on the map: keeps its points and draws itself for the map view.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private boolean removed;

    /** Made by AMap.addPolyline. */
    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void remove() {
        removed = true;
        map.refresh();
    }

    /** True once removed, by remove() or AMap.clear(). */
    public boolean isRemoved() {
        return removed;
    }

    /** Draws the line through the screen points of getPoints(), in order. */
    public void draw(Canvas canvas, List<Point> screenPoints) {
        if (screenPoints.size() < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(screenPoints.get(0).x, screenPoints.get(0).y);
        for (int i = 1; i < screenPoints.size(); i++) {
            path.lineTo(screenPoints.get(i).x, screenPoints.get(i).y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }
}
