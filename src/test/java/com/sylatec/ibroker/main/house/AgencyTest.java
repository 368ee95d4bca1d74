/*
 * Drives the nearby-agency map and list screens against the backend that Servers.backend() starts,
 * with a city id and its centre preset in shared preferences. The map test waits for markers
 * loaded on opening and recentres on the user's position with the location button. It then checks
 * which agencies the markers carry, opens one marker's info window and dials its phone, and
 * follows the list button. The list test opens the list screen directly at the same position and
 * checks the first rows and the phone one row shows.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.Agency;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby agencies: around the map centre (within 3 km), their phone from the info window, and the list. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

    // where the user stands (the location the 房源 tab passes); 安居房产宽城店 is 5.5 km north of it
    private static final double LAT = 43.8800;
    private static final double LON = 125.3300;

    @Before
    public void setUp() {
        Servers.backend();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        // The city centre stored here differs from LAT/LON by 0.006938° of latitude (about 0.77
        // km) and 0.00535° of longitude (about 0.43 km at this latitude), so the opening centre
        // and the user sit roughly 0.9 km apart.
        prefs.setString(SharedPreferencesUtil.CITYID, "220100");
        prefs.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        prefs.setString(SharedPreferencesUtil.CITYLON, "125.32465");
        // as the application does at start
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    /**
     * Keeps the agencies' order, so the list test can compare a subList of the names against an
     * ordered expectation.
     */
    private static List<String> names(List<Agency> agencies) {
        List<String> names = new ArrayList<>();
        for (Agency agency : agencies) {
            names.add(agency.getName());
        }
        return names;
    }

    @Test
    public void mapShowsTheAgenciesAroundTheCentreAndCallsOne() {
        final AgencyActivity activity = Robolectric.buildActivity(AgencyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyActivity.class)
                        .putExtra("Latitude", LAT).putExtra("Longitude", LON)).setup().get();
        assertEquals("中介公司", ((TextView) activity.findViewById(R.id.near_broker_tittle)).getText().toString());
        // on opening, the map goes to the city and the agencies around its centre load
        final List<Marker> markers = ReflectionHelpers.getField(activity, "markers");
        Servers.await(() -> markers.size() >= 3);
        // the location button brings the map to the user, and the agencies around it load
        activity.findViewById(R.id.near_broker_location).performClick();
        // Lets the reload started by the location click finish before the markers are read, since
        // no count is awaited here.
        Servers.settle();
        List<Agency> shown = new ArrayList<>();
        for (Marker marker : markers) {
            shown.add((Agency) marker.getObject());
        }
        // The three expected branches are the ones within the radius of the user's position; the
        // branch 5.5 km north fails the 3 km limit (5.5 > 3) and is absent.
        assertTrue(names(shown).containsAll(Arrays.asList("金桥地产解放大路店", "金桥地产人民广场店", "安居房产南湖店")));
        assertFalse(names(shown).contains("安居房产宽城店"));
        assertFalse(names(shown).contains("松江置业昌邑店"));

        MapView map = activity.findViewById(R.id.near_broker_map);
        // The info window is inflated inside the MapView, so its views are found through the map
        // and awaited rather than read at once.
        map.getMap().performMarkerClick(markers.get(0));
        Servers.await(() -> map.findViewById(R.id.agency_phone) != null);
        assertEquals("金桥地产", ((TextView) map.findViewById(R.id.agency_parent_name)).getText().toString());
        map.findViewById(R.id.agency_phone).performClick();
        // The phone click must start an ACTION_CALL intent whose data is a tel: URI of the
        // agency's number.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:043185550001", call.getDataString());

        // 列表 lists the agencies around the same centre
        activity.findViewById(R.id.near_broker_right_iv).performClick();
        // The list screen gets the user's position under lowercase keys, while the map screen was
        // started with "Latitude" and "Longitude"; the doubles are compared within 1e-9.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgencyListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(LAT, list.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(LON, list.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void listShowsTheNearbyAgenciesNearestFirst() {
        AgencyListActivity activity = Robolectric.buildActivity(AgencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyListActivity.class)
                        .putExtra("latitude", LAT).putExtra("longitude", LON)).setup().get();
        final ListView list = activity.findViewById(R.id.near_user_list_data);
        Servers.await(() -> list.getAdapter().getCount() >= 3);
        List<Agency> shown = ReflectionHelpers.getField(activity, "agencies");
        // 0.1 km, 1.2 km, 1.9 km
        assertEquals(Arrays.asList("金桥地产解放大路店", "金桥地产人民广场店", "安居房产南湖店"), names(shown).subList(0, 3));
        assertFalse(names(shown).contains("安居房产宽城店"));
        // Builds the third row's view with no recycled view, to read the phone it shows.
        TextView phone = list.getAdapter().getView(2, null, list).findViewById(R.id.agency_item_phone);
        assertEquals("043185550003", phone.getText().toString());
    }
}
