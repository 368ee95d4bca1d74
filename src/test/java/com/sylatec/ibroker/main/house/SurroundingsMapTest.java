/*
 * Runs MapActivity2 for one estate over the POI list installed with StandInData.setPois, and
 * checks four things: the page title, the marker tied to the estate, category menu clicks that
 * replace the markers, and a tap on the estate marker that builds a driving route and moves the
 * camera. The second test reaches the same map from HouseDetailActivity's 配套 button and uses
 * whatever POIs the map then finds. tearDown resets the installed list to null after each test, so
 * the four places below reach no other test. The marker list and route overlay are filled after
 * the click returns, so each check waits for them through Servers.await.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;
import com.google.gson.Gson;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SurroundingsMapTest {

    /**
     * Gson parses the unquoted names and single-quoted values leniently. The estate's latitude
     * 43.83 and longitude 125.30 are the point that the POI distances below are measured from.
     */
    private static final Estate HOUSE = new Gson().fromJson("{id:'d-house-1', companyName:'宏达·春风里',"
            + " htype:'9f26dc24c323498890c21b5694aac610', latitude:43.83, longitude:125.30}", Estate.class);

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so that a later test's search does not
        // find these four places.
        StandInData.setPois(null);
    }

    @Test
    public void nearbyPlacesByCategoryAndTheDriveFromHere() {
        // Worked distances from the estate at (43.83, 125.30): d-p1 is about 111 m north and 80 m
        // east, roughly 137 m away. d-p2 is about 333 m south and 160 m west, roughly 370 m away.
        // d-p3 is about 11 km north, outside 3000 m. So the bus menu yields d-p1 then d-p2, and
        // d-p4 is the only bank.
        StandInData.setPois(Arrays.asList(
                new PoiItem("d-p1", new LatLonPoint(43.8310, 125.3010), "公交站·人民大街站", "公交车站"),
                new PoiItem("d-p2", new LatLonPoint(43.8270, 125.2980), "公交站·春风里站", "公交车站"),
                new PoiItem("d-p3", new LatLonPoint(43.9300, 125.3000), "公交站·远郊站", "公交车站"),
                new PoiItem("d-p4", new LatLonPoint(43.8305, 125.3020), "中国银行春风里支行", "银行")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity2.class).putExtra("estate", HOUSE);
        final MapActivity2 activity = Robolectric.buildActivity(MapActivity2.class, intent).setup().get();
        assertEquals("生活配套", ((TextView) activity.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        AMap map = ((MapView) activity.findViewById(R.id.activity_map)).getMap();
        // The estate marker carries the Estate from the intent as its object, so its id must match
        // the extra's id.
        assertEquals("d-house-1", ((Estate) activity.markerPoiLocation.getObject()).getId());

        // 公交: the two stops within 3000 m, nearest first
        activity.findViewById(R.id.support_menu_bus).performClick();
        Servers.await(() -> activity.markers.size() == 2);
        assertEquals("公交站·人民大街站", activity.markers.get(0).getTitle());
        assertEquals("公交站·春风里站", activity.markers.get(1).getTitle());
        // 银行 replaces them
        activity.findViewById(R.id.support_menu_bank).performClick();
        // A count of 1, not 3, shows the bank click cleared the two bus markers before adding its
        // own.
        Servers.await(() -> activity.markers.size() == 1);
        assertEquals("中国银行春风里支行", activity.markers.get(0).getTitle());

        // a tap on the estate: a driving route from the phone's fix, the camera fitted to it
        map.performMarkerClick(activity.markerPoiLocation);
        // The overlay field is set once the route result has been drawn, so the camera is only
        // read after that.
        Servers.await(() -> activity.driverRouteOverlay != null);
        LatLng target = map.getCameraPosition().target;
        // The bounds form the box between (43.8171, 125.3235) and the estate's own (43.83,
        // 125.30). Because the comparisons are strict, a camera left centred on the estate fails.
        assertTrue(target.latitude > 43.8171 && target.latitude < 43.83);
        assertTrue(target.longitude > 125.30 && target.longitude < 125.3235);
    }

    @Test
    public void aListedHouseShowsThePlacesTheMapKnowsAroundIt() {
        // Called only so the backend is up before the detail screen loads; the returned server is
        // not used here.
        Servers.backend();
        // 桂林名苑, as the 房源 lists open it, and its 配套
        final HouseDetailActivity house = Robolectric.buildActivity(HouseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class).putExtra("id", "h02")).setup().get();
        // The title text is empty until the house has loaded, so the 配套 click is made only after
        // that.
        Servers.await(() -> ((TextView) house.findViewById(R.id.house_detail_tittle__tv)).getText().length() > 0);
        house.findViewById(R.id.house_detail_peitao).performClick();
        // The intent the detail screen started is reused to build the map, so the estate extra
        // comes from the real navigation rather than from the test.
        Intent intent = shadowOf(house).getNextStartedActivity();
        final MapActivity2 activity = Robolectric.buildActivity(MapActivity2.class, intent).setup().get();

        // each type: the nearest place of that type, within 3000 m
        String[] nearest = {"桂林路小学", "桂林路公交站", "朝阳区人民医院", "城市银行桂林路支行"};
        // menus[i] is paired with nearest[i], so the two arrays must keep the same order and
        // length.
        int[] menus = {R.id.support_menu_education, R.id.support_menu_bus, R.id.support_menu_medical, R.id.support_menu_bank};
        for (int i = 0; i < menus.length; i++) {
            activity.findViewById(menus[i]).performClick();
            Servers.await(() -> activity.markers.size() > 0);
            // Only the first marker is checked, the nearest place of the clicked category.
            assertEquals(nearest[i], activity.markers.get(0).getTitle());
        }
    }
}
