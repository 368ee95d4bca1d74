package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SurroundingsMapTest {

    private static final Estate HOUSE = new Gson().fromJson("{id:'d-house-1', companyName:'宏达·春风里',"
            + " htype:'9f26dc24c323498890c21b5694aac610', latitude:43.83, longitude:125.30}", Estate.class);

    @Before
    public void setUp() {
        StandInData.setPois(Arrays.asList(
                new PoiItem("d-p1", new LatLonPoint(43.8310, 125.3010), "公交站·人民大街站", "公交车站"),
                new PoiItem("d-p2", new LatLonPoint(43.8270, 125.2980), "公交站·春风里站", "公交车站"),
                new PoiItem("d-p3", new LatLonPoint(43.9300, 125.3000), "公交站·远郊站", "公交车站"),
                new PoiItem("d-p4", new LatLonPoint(43.8305, 125.3020), "中国银行春风里支行", "银行")));
    }

    @After
    public void tearDown() {
        StandInData.setPois(null);
    }

    @Test
    public void nearbyPlacesByCategoryAndTheDriveFromHere() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity2.class).putExtra("estate", HOUSE);
        final MapActivity2 activity = Robolectric.buildActivity(MapActivity2.class, intent).setup().get();
        assertEquals("生活配套", ((TextView) activity.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        AMap map = ((MapView) activity.findViewById(R.id.activity_map)).getMap();
        assertEquals("d-house-1", ((Estate) activity.markerPoiLocation.getObject()).getId());

        // 公交: the two stops within 3000 m, nearest first
        activity.findViewById(R.id.support_menu_bus).performClick();
        Servers.await(() -> activity.markers.size() == 2);
        assertEquals("公交站·人民大街站", activity.markers.get(0).getTitle());
        assertEquals("公交站·春风里站", activity.markers.get(1).getTitle());
        // 银行 replaces them
        activity.findViewById(R.id.support_menu_bank).performClick();
        Servers.await(() -> activity.markers.size() == 1);
        assertEquals("中国银行春风里支行", activity.markers.get(0).getTitle());

        // a tap on the estate: a driving route from the phone's fix, the camera fitted to it
        map.performMarkerClick(activity.markerPoiLocation);
        Servers.await(() -> activity.driverRouteOverlay != null);
        LatLng target = map.getCameraPosition().target;
        assertTrue(target.latitude > 43.8171 && target.latitude < 43.83);
        assertTrue(target.longitude > 125.30 && target.longitude < 125.3235);
    }
}
