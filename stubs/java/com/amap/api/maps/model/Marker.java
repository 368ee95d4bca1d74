// Stand-in (stubs/) for the AMap maps SDK's marker: keeps what its options said, its object, and draws itself
// for the map view; the map removes it, shows its info window and redraws on each change.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final String title;
    private float zIndex;
    private boolean visible;
    private float rotateAngle;
    private Object object;
    private boolean removed;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.title = options.title;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.refresh();
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.refresh();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.refresh();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            map.hideInfoWindow(this);
        }
        map.refresh();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        map.refresh();
    }

    /** Asks the map's InfoWindowAdapter for a view and shows it above the marker. */
    public void showInfoWindow() {
        if (!removed) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        removed = true;
        map.hideInfoWindow(this);
        map.refresh();
    }

    public void destroy() {
        remove();
    }

    /** True once removed, by remove(), destroy() or AMap.clear(). */
    public boolean isRemoved() {
        return removed;
    }

    /** The rectangle the picture covers when the marker's point is at {@code at} on screen. */
    public Rect getBounds(Point at, Context context) {
        Bitmap bitmap = icon == null ? null : icon.bitmap(context);
        int width = bitmap == null ? defaultSize(context) : bitmap.getWidth();
        int height = bitmap == null ? defaultSize(context) : bitmap.getHeight();
        int left = Math.round(at.x - anchorU * width);
        int top = Math.round(at.y - anchorV * height);
        return new Rect(left, top, left + width, top + height);
    }

    /** Draws the picture (a red dot without one), turned by the rotate angle around the marker's point. */
    public void draw(Canvas canvas, Point at, Context context) {
        Bitmap bitmap = icon == null ? null : icon.bitmap(context);
        Rect bounds = getBounds(at, context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.save();
        canvas.rotate(-rotateAngle, at.x, at.y);
        if (bitmap == null) {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, paint);
        } else {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
        canvas.restore();
    }

    private static int defaultSize(Context context) {
        return Math.round(16 * context.getResources().getDisplayMetrics().density);
    }
}
