// Stand-in (stubs/) for the AMap maps SDK's map object, a renderer: keeps markers, lines and the camera, reports
// camera changes (from the main looper, after the call that moved it), taps, marker clicks and info windows to the
// app's listeners, and activates the location source.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Imitates the AMap map object behind a MapView by keeping markers, polylines and the camera in
 * memory and painting them onto the view's canvas. Camera moves made through moveCamera or
 * animateCamera are merged into one main-looper report. Drags instead report each step straight
 * away and give onCameraChangeFinish when the finger lifts. A touch that never passes the touch
 * slop is treated as a tap: it clicks the topmost marker under it, or else goes to the map click
 * listener. Enabling my location activates the LocationSource, and its fixes set a location dot;
 * under LOCATION_TYPE_LOCATE the first fix after activation also centres the camera on it.
 */
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final int LAND_COLOR = 0xFFEEEBE4;
    private static final int MY_LOCATION_COLOR = 0xFF2F80ED;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private volatile CameraPosition camera;

    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private boolean locatedOnce;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle;
    private LatLng myLocation;

    private Marker infoWindowMarker;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    // LOCATION_TYPE_LOCATE: the first fix after activation centres the map on it.
                    if (myLocationType == LOCATION_TYPE_LOCATE && !locatedOnce) {
                        locatedOnce = true;
                        moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
                    }
                    refresh();
                }
            };

    AMap(MapView view) {
        this.view = view;
        this.camera = new CameraPosition(new LatLng(StandInData.latitude(), StandInData.longitude()), 10, 0, 0);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera, view.getWidth(), view.getHeight()));
    }

    /** Moves at once; the camera report, then the callback's onFinish, follow on the main looper. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * The camera moves at once; the move is reported after the call returns, from the main looper, as onCameraChange
     * then onCameraChangeFinish of the position then. Moves before the report are reported once; a listener that
     * moves the camera again gets the newer position reported in a later report, and no finish for the older one.
     */
    private void setCamera(CameraPosition next) {
        if (next.equals(camera)) {
            return;
        }
        camera = next;
        refresh();
        handler.removeCallbacks(reportCamera);
        handler.post(reportCamera);
    }

    private final Runnable reportCamera = new Runnable() {
        @Override
        public void run() {
            CameraPosition reported = camera;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(reported);
            }
            if (cameraChangeListener != null && reported.equals(camera)) {
                cameraChangeListener.onCameraChangeFinish(reported);
            }
        }
    };

    // ---- markers, lines and info windows ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        refresh();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<Polyline>(polylines)) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
        refresh();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * A click on a marker, as a tap on its picture in the map view makes it: the registered listener gets it, and
     * when it does not consume it the marker's info window is shown. Returns whether the listener consumed it.
     */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return false;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Used by Marker.showInfoWindow: the adapter's getInfoWindow, else getInfoContents, else the title. */
    public void showInfoWindow(final Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null && marker.getTitle().length() > 0) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
            int padding = dp(8);
            title.setPadding(padding, padding, padding, padding);
            window = title;
        }
        if (window == null) {
            return;
        }
        if (!window.hasOnClickListeners()) {
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        infoWindowMarker = marker;
        view.showInfoWindow(window);
    }

    /** Used by Marker.hideInfoWindow, remove and setVisible(false). */
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            infoWindowMarker = null;
            view.showInfoWindow(null);
        }
    }

    /** Where the shown info window's bottom centre goes: above the marker's picture. */
    Point infoWindowAnchor() {
        Marker marker = infoWindowMarker;
        if (marker == null || marker.getPosition() == null) {
            return null;
        }
        Rect bounds = marker.getBounds(getProjection().toScreenLocation(marker.getPosition()), view.getContext());
        return new Point(bounds.centerX(), bounds.top);
    }

    // ---- my location ----

    public void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
        }
        locationActive = false;
        locationSource = source;
        if (myLocationEnabled) {
            activateLocation();
        }
    }

    /** Enabling activates the location source (once); disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
        refresh();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /**
     * The style is only stored: draw always paints the same blue and white dot whatever the style
     * says, unlike AMap, which draws the location marker from the MyLocationStyle.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    private void activateLocation() {
        if (locationSource != null && !locationActive) {
            locationActive = true;
            locatedOnce = false;
            locationSource.activate(myLocationListener);
        }
    }

    // ---- other listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** The map is ready at once; the listener hears it on the main looper. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    /** Draws the map view into a bitmap and hands it to the listener on the main looper. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    // ---- the view's side: redraw, draw and touch ----

    /** Redraws the map view; safe from any thread. */
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.placeInfoWindow();
            view.invalidate();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    void draw(Canvas canvas) {
        // A flat background colour stands in for the map, and no tiles, roads or labels are drawn,
        // unlike AMap, which renders map tiles for the camera's area; screenshots therefore show
        // only this colour, the lines, the markers and the dot.
        canvas.drawColor(LAND_COLOR);
        Projection projection = getProjection();
        for (Iterator<Polyline> it = polylines.iterator(); it.hasNext(); ) {
            Polyline polyline = it.next();
            if (polyline.isRemoved()) {
                it.remove();
                continue;
            }
            List<Point> points = new ArrayList<Point>();
            for (LatLng latLng : polyline.getPoints()) {
                points.add(projection.toScreenLocation(latLng));
            }
            polyline.draw(canvas, points);
        }
        for (Marker marker : shownMarkers()) {
            marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), view.getContext());
        }
        if (myLocationEnabled && myLocation != null) {
            Point at = projection.toScreenLocation(myLocation);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(at.x, at.y, dp(8), paint);
            paint.setColor(MY_LOCATION_COLOR);
            canvas.drawCircle(at.x, at.y, dp(6), paint);
        }
    }

    boolean onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Only one-finger drags and taps are handled, so pinch zoom, rotation and tilt gestures do
        // nothing here, unlike AMap; uiSettings is consulted only for scrollGesturesEnabled.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && uiSettings.scrollGesturesEnabled) {
                    panBy(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(x, y);
                } else if (uiSettings.scrollGesturesEnabled && cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** A drag: the camera follows the finger and each step is reported as onCameraChange. */
    private void panBy(float dx, float dy) {
        Point center = new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy));
        LatLng target = getProjection().fromScreenLocation(center);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        List<Marker> shown = shownMarkers();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Marker marker = shown.get(i);
            Rect bounds = marker.getBounds(projection.toScreenLocation(marker.getPosition()), view.getContext());
            if (bounds.contains(Math.round(x), Math.round(y))) {
                performMarkerClick(marker);
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** The visible markers in drawing order (z-index, then the order added); removed ones are dropped. */
    private List<Marker> shownMarkers() {
        List<Marker> shown = new ArrayList<Marker>();
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            Marker marker = it.next();
            if (marker.isRemoved()) {
                it.remove();
            } else if (marker.isVisible() && marker.getPosition() != null) {
                shown.add(marker);
            }
        }
        Collections.sort(shown, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return shown;
    }

    private int dp(int value) {
        return Math.round(value * view.getContext().getResources().getDisplayMetrics().density);
    }
}
