/*
 * Tests the house tab's home page as started directly: with no stored city it ends up on the city
 * with id 220100, saves it and the user's point, and loads banners, market figures and a deals
 * list for that city. setUp empties the stored city and city id, and one test writes its own
 * before opening. Helpers wait for the deals list to reach a count or to show only the second
 * city's houses, and tile() clicks an entry and requires that it started a screen. Store reads and
 * writes run under the store's monitor.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.AreaAAdapter;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.main.EmptyActivity2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.FocusGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import backend.BackendServer;

/** The 房源 tab's home page (started directly, as MainActivity's tab would). */
@RunWith(RobolectricTestRunner.class)
public class HouseResourcesTest {

    private static final String PHONE = "13811112001";

    private BackendServer server;
    private SharedPreferencesUtil share;

    @Before
    public void setUp() {
        server = Servers.backend();
        share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, PHONE);
        // Emptied so the page cannot reuse a city that an earlier test stored.
        share.setString(SharedPreferencesUtil.CITY, "");
        share.setString(SharedPreferencesUtil.CITYID, "");
    }

    private static HouseResourcesActivity open() {
        return Robolectric.buildActivity(HouseResourcesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseResourcesActivity.class)).setup().get();
    }

    /** Waits for the deals list to hold count houses. */
    private static HouseResourcesListAdapter deals(HouseResourcesActivity activity, final int count) {
        final ListView list = activity.findViewById(R.id.house_resurce_listView);
        // Waits for an exact count of deals.
        Servers.await(() -> list.getAdapter().getCount() == count);
        // This list's adapter is the house adapter itself, with no header wrapper to unwrap.
        return (HouseResourcesListAdapter) list.getAdapter();
    }

    /** Waits for the deals list to show houses of 吉林市 only (the broker area seeds some there too). */
    private static HouseResourcesListAdapter jilinDeals(HouseResourcesActivity activity) {
        final HouseResourcesListAdapter adapter =
                (HouseResourcesListAdapter) ((ListView) activity.findViewById(R.id.house_resurce_listView)).getAdapter();
        // Every row must carry the second city's address prefix and at least two must show, so
        // rows of the previous city still listed during the reload fail the wait.
        Servers.await(() -> {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (!adapter.getItem(i).getAddress().startsWith("吉林市")) {
                    return false;
                }
            }
            return adapter.getCount() >= 2;
        });
        return adapter;
    }

    private static String text(HouseResourcesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void locatedCityLoadsCarouselFiguresAndDeals() {
        HouseResourcesActivity activity = open();
        HouseResourcesListAdapter adapter = deals(activity, 10);
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItem(i).getAddress().startsWith("长春市"));
        }
        assertEquals("长春市", text(activity, R.id.house_city_text));
        assertEquals("长春市场行情", text(activity, R.id.house_resources_quotation_city));
        // The page saves the city id it settled on into preferences.
        assertEquals("220100", share.getString(SharedPreferencesUtil.CITYID));
        synchronized (server.store) {
            // The user's point is stored with this latitude, the same value the nearby tiles later
            // pass on.
            assertEquals("43.8171", server.store.first("userPoints", "phone", PHONE).get("lat").getAsString());
        }

        FocusGallery gallery = activity.findViewById(R.id.focus_gallery);
        final AreaAAdapter banners = (AreaAAdapter) gallery.getAdapter();
        // Banners load separately, so the first one is awaited before the order is checked.
        Servers.await(() -> "h01".equals(banners.getItem(0).getObjId()));
        assertEquals("h06", banners.getItem(1).getObjId());
        // Advances the main looper by two seconds so tasks posted with a delay within that time
        // run before the figures are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("11013", text(activity, R.id.house_resources_quotation_price));
        assertEquals("5", text(activity, R.id.house_resources_quotation_sale_num));

        // a banner without a house opens nothing; one with a house opens its detail
        gallery.performItemClick(null, 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        gallery.performItemClick(null, 0, 0);
        assertEquals("h01", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // The deals list has no header, so position 3 is adapter item 3, whose id the detail
        // screen receives.
        shadowOf((ListView) activity.findViewById(R.id.house_resurce_listView)).performItemClick(3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter.getItem(3).getId(), detail.getStringExtra("id"));
    }

    @Test
    public void chosenCityReloadsThePage() {
        HouseResourcesActivity activity = open();
        deals(activity, 10);
        activity.findViewById(R.id.house_resources_choose_city).performClick();
        // The chooser is started for a result with request code 100.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(100, chooser.requestCode);

        // The chooser is built from the intent the page started, and its result code is fed back
        // to the page with no data.
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, chooser.intent).setup().get();
        final ListView cities = choose.findViewById(R.id.city_listview);
        // Two cities are offered; position 1 is picked.
        Servers.await(() -> cities.getAdapter().getCount() == 2);
        shadowOf(cities).performItemClick(1);
        shadowOf(activity).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), null);

        jilinDeals(activity);
        assertEquals("吉林市", text(activity, R.id.house_city_text));
        assertEquals("吉林市场行情", text(activity, R.id.house_resources_quotation_city));
        final AreaAAdapter banners = (AreaAAdapter) ((FocusGallery) activity.findViewById(R.id.focus_gallery)).getAdapter();
        Servers.await(() -> "h18".equals(banners.getItem(0).getObjId()));
    }

    @Test
    public void locationWithoutServiceKeepsTheStoredCity() {
        share.setString(SharedPreferencesUtil.CITY, "吉林市");
        share.setString(SharedPreferencesUtil.CITYID, "220200");
        // Marking the city with id 220100 invalid makes the page keep the stored city and its id
        // 220200.
        JsonObject changchun = server.store.first("cities", "id", "220100");
        synchronized (server.store) {
            changchun.addProperty("isValid", "0");
        }
        try {
            HouseResourcesActivity activity = open();
            jilinDeals(activity);
            assertEquals("吉林市", text(activity, R.id.house_city_text));
            assertEquals("220200", share.getString(SharedPreferencesUtil.CITYID));
        } finally {
            synchronized (server.store) {
                changchun.addProperty("isValid", "1");
            }
        }
    }

    @Test
    public void entryTilesStartTheirScreens() {
        HouseResourcesActivity activity = open();
        deals(activity, 10);
        assertEquals(HousingActivity.class.getName(), tile(activity, R.id.house_resources_new_house).getComponent().getClassName());
        Intent school = tile(activity, R.id.house_resources_school_house);
        assertEquals(SchoolHousingActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("优质学区", school.getStringExtra("title"));
        for (int id : new int[]{R.id.house_resources_intermediary, R.id.house_resources_broker}) {
            Intent near = tile(activity, id);
            // Both nearby tiles pass the user's point under capitalised keys, compared within
            // 1e-9.
            assertEquals(43.8171, near.getDoubleExtra("Latitude", 0), 1e-9);
            assertEquals(125.3235, near.getDoubleExtra("Longitude", 0), 1e-9);
        }
        assertEquals(AgencyActivity.class.getName(), tile(activity, R.id.house_resources_intermediary).getComponent().getClassName());
        assertEquals(NearUserActivity.class.getName(), tile(activity, R.id.house_resources_broker).getComponent().getClassName());
        // Four tiles open the same empty screen; titles are matched to tiles by index.
        int[] empty = {R.id.house_resources_used_house, R.id.house_resources_sale_house, R.id.house_resources_rent_house,
                R.id.house_resources_finance};
        String[] titles = {"二手房源", "我要卖房", "房屋租赁", "房产金融"};
        for (int i = 0; i < empty.length; i++) {
            Intent intent = tile(activity, empty[i]);
            assertEquals(EmptyActivity2.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
    }

    private static Intent tile(HouseResourcesActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A click that starts nothing fails here instead of as a null dereference in the caller.
        assertNotNull(intent);
        return intent;
    }
}
