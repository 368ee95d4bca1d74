/*
 * Exercises the new-home map screen. setUp stores a phone, a city name, a city id and the city
 * centre's coordinates, all of which the screen reads when it opens. open() builds the activity
 * and settles its district requests. shown() polls activity.markers until the newest marker holds
 * the wanted kind of object and the markers cover the wanted number of distinct positions, then
 * returns one object per position through places(). The first test zooms from districts to
 * estates, then opens and closes an estate card. The second test switches to the villa tab and
 * checks that the list button passes the tab's type id on.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.Area;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** New homes on a map by type (房源 -> 新房特惠). */
@RunWith(RobolectricTestRunner.class)
public class HousingTest {

    @Before
    public void setUp() {
        // The returned server is not kept, because these tests check only the screen.
        Servers.backend();
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, "13811113001");
        share.setString(SharedPreferencesUtil.CITY, "长春市");
        share.setString(SharedPreferencesUtil.CITYID, "220100");
        // These are the city-centre coordinates the map starts at.
        share.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        share.setString(SharedPreferencesUtil.CITYLON, "125.32465");
    }

    /** The map, once the districts it asks for on opening, and again when the opening camera move is reported, have come. */
    private static HousingActivity open() {
        HousingActivity activity = Robolectric.buildActivity(HousingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HousingActivity.class)).setup().get();
        Servers.settle();
        return activity;
    }

    /**
     * Waits until the map shows markers of the kind at count places, and gives one object a place. Two replies that
     * land at once are both drawn (the screen clears the map when it asks, not when it draws), so a place may hold two.
     */
    private static List<Object> shown(final HousingActivity activity, final int count, final Class<?> kind) {
        // The newest marker must be of the wanted kind, so markers from the earlier district view
        // cannot satisfy a wait for estates. The count is of distinct positions, not of markers.
        Servers.await(() -> !activity.markers.isEmpty() && kind.isInstance(activity.markers.get(activity.markers.size() - 1).getObject())
                && places(activity).size() == count);
        return new ArrayList<>(places(activity).values());
    }

    private static Map<LatLng, Object> places(HousingActivity activity) {
        // A LinkedHashMap keeps the markers' order, and a later marker at the same position
        // replaces the earlier one. For example, two replies that each draw 5 districts give 10
        // markers but 5 places.
        Map<LatLng, Object> places = new LinkedHashMap<>();
        for (Marker marker : activity.markers) {
            places.put(marker.getPosition(), marker.getObject());
        }
        return places;
    }

    private static AMap map(HousingActivity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    @Test
    public void districtsThenEstatesThenTheCardOfOne() {
        HousingActivity activity = open();
        int houses = 0;
        // The house totals of the 5 districts add up to 14, which matches the 14 estate places
        // shown after the zoom.
        for (Object area : shown(activity, 5, Area.class)) {
            houses += ((Area) area).gethTotal();
        }
        assertEquals(14, houses);

        // Zooming to level 15 near the centre makes the screen switch from district markers to
        // estate markers.
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.87, 125.33), 15));
        Marker nanhu = null;
        for (Object estate : shown(activity, 14, Estate.class)) {
            if ("h01".equals(((Estate) estate).getId())) {
                // The marker is found by identity, because shown() returns the very objects the
                // markers hold.
                nanhu = markerOf(activity, estate);
            }
        }
        // The marker click must be reported as handled, and it opens the estate's card.
        assertTrue(map(activity).performMarkerClick(nanhu));
        View card = activity.findViewById(R.id.housing_bottom_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("南湖春晓", ((TextView) activity.findViewById(R.id.housing_bottom_house_name)).getText().toString());
        assertEquals("均价12800元/平米", ((TextView) activity.findViewById(R.id.housing_bottom_house_price)).getText().toString());
        assertEquals("5000元", ((TextView) activity.findViewById(R.id.housing_bottom_house_quan)).getText().toString());
        final ImageView picture = activity.findViewById(R.id.housing_bottom_house_pic);
        // The image is checked through the URI the loader is fetching for the view. String.valueOf
        // turns a null URI into "null", so the wait keeps polling instead of throwing, and
        // startsWith allows for anything after the path.
        Servers.await(() -> String.valueOf(ImageLoader.getInstance().getLoadingUriForView(picture)).startsWith("img/house/h01_1.jpg"));

        // a tap on the map beside the markers closes the card
        tap(activity.findViewById(R.id.map), 2, 2);
        assertEquals(View.GONE, card.getVisibility());
        // The title bar shows again when the card closes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.housing_tittle_container).getVisibility());

        // The card is reopened so that clicking it can open the estate detail.
        map(activity).performMarkerClick(nanhu);
        card.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h01", detail.getStringExtra("id"));
    }

    @Test
    public void typeTabsShowTheirDistrictsAndTheListKeepsTheType() {
        HousingActivity activity = open();
        // The test first waits for all five districts, so the opening replies have landed before
        // the tab switch and cannot be counted with the villa districts.
        shown(activity, 5, Area.class);
        activity.findViewById(R.id.housing_villa_layout).performClick();
        List<String> names = new ArrayList<>();
        // The villa tab shows two districts, and each one holds one house.
        for (Object area : shown(activity, 2, Area.class)) {
            names.add(((Area) area).getAreaName());
            assertEquals(1, ((Area) area).gethTotal());
        }
        assertTrue(names.contains("南关区") && names.contains("二道区"));

        // The right title icon opens the list of houses.
        activity.findViewById(R.id.normal_tittle_right_iv).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseResourcesListActivity.class.getName(), list.getComponent().getClassName());
        // The list receives the villa tab's type id.
        assertEquals("2d75926081934babb8128854c3cda8ab", list.getStringExtra("hTypeId"));
    }

    private static Marker markerOf(HousingActivity activity, Object object) {
        for (Marker marker : activity.markers) {
            if (marker.getObject() == object) {
                return marker;
            }
        }
        // An AssertionError fails the test when no marker holds the object.
        throw new AssertionError("no marker");
    }

    /**
     * A down event followed by an up event 50 ms later at the same point makes a tap. The point
     * (2, 2) lies in the corner, away from the markers.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
