package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.CityAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Choosing the current city (房源 -> 选择城市, and 我的 -> 收藏 -> city filter). */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    private BackendServer server;
    private SharedPreferencesUtil share;

    @Before
    public void setUp() {
        // One shared backend serves every test; the picker's requests and these assertions both
        // read its store.
        server = Servers.backend();
        share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        // Blanking CITY and CITYID makes each test start with no chosen city; tests that need one
        // set it afterwards.
        share.setString(SharedPreferencesUtil.CITY, "");
        share.setString(SharedPreferencesUtil.CITYID, "");
    }

    /**
     * setup() drives the activity through create, start and resume, so the location request and
     * city request have already been issued when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Waits for the city list that follows the location fix. */
    private static CityAdapter cities(Activity activity) {
        final ListView list = activity.findViewById(R.id.city_listview);
        // The adapter fills only after the asynchronous fix and city reply, so counts are read
        // only once it holds at least one row.
        Servers.await(() -> list.getAdapter().getCount() > 0);
        return (CityAdapter) list.getAdapter();
    }

    @Test
    public void pickedCityIsStoredAndReturned() {
        ChooseCityActivity activity = open(ChooseCityActivity.class);
        CityAdapter adapter = cities(activity);
        assertEquals(2, adapter.getCount());
        assertEquals("长春市", adapter.getItem(0).getName());
        assertEquals("吉林市", adapter.getItem(1).getName());

        // Row 1 is 吉林市, so its id 220200 and its coordinates must replace the blank values.
        shadowOf((ListView) activity.findViewById(R.id.city_listview)).performItemClick(1);
        assertEquals("吉林市", share.getString(SharedPreferencesUtil.CITY));
        assertEquals("220200", share.getString(SharedPreferencesUtil.CITYID));
        assertEquals("43.837883", share.getString(SharedPreferencesUtil.CITYLAT));
        assertEquals("126.549576", share.getString(SharedPreferencesUtil.CITYLON));
        // The main picker answers with result code 100; the collection filter below uses 2101,
        // which tells the callers' flows apart.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locatedCityIsTakenFromTheLabel() {
        // A previously chosen city is preset to show that loading the list and the fix does not
        // overwrite it.
        share.setString(SharedPreferencesUtil.CITY, "吉林市");
        share.setString(SharedPreferencesUtil.CITYID, "220200");
        ChooseCityActivity activity = open(ChooseCityActivity.class);
        cities(activity);
        // the earlier city stays whole until the label is tapped
        assertEquals("吉林市", share.getString(SharedPreferencesUtil.CITY));
        // The label shows the located city, 长春市 (220100), and tapping it stores that city like a
        // row tap would.
        activity.findViewById(R.id.city_location_city).performClick();
        assertEquals("长春市", share.getString(SharedPreferencesUtil.CITY));
        assertEquals("220100", share.getString(SharedPreferencesUtil.CITYID));
        assertEquals("43.886938", share.getString(SharedPreferencesUtil.CITYLAT));
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void locatedCityWithoutServiceCannotBePicked() {
        JsonObject changchun = server.store.first("cities", "id", "220100");
        // The flag is changed under the store's lock, the same lock the backend's rows are guarded
        // by here.
        synchronized (server.store) {
            changchun.addProperty("isValid", "0");
        }
        try {
            ChooseCityActivity activity = open(ChooseCityActivity.class);
            CityAdapter adapter = cities(activity);
            // With 长春市 marked invalid, only 吉林市 remains in the list.
            assertEquals(1, adapter.getCount());
            TextView label = activity.findViewById(R.id.city_location_city);
            assertEquals("长春市(暂未开通服务)", label.getText().toString());
            label.performClick();
            assertFalse(activity.isFinishing());
            // The tap on an unserviced city leaves CITYID at the blank value from setUp.
            assertEquals("", share.getString(SharedPreferencesUtil.CITYID));
        } finally {
            synchronized (server.store) {
                changchun.addProperty("isValid", "1");
            }
        }
    }

    @Test
    public void withoutAFixTheCitiesCanStillBePicked() {
        System.setProperty("amap.error", "12");
        try {
            ChooseCityActivity activity = open(ChooseCityActivity.class);
            // getCount() - 1 picks the last row: with 2 cities, index 1, 吉林市 (220200).
            shadowOf((ListView) activity.findViewById(R.id.city_listview)).performItemClick(cities(activity).getCount() - 1);
            assertEquals("220200", share.getString(SharedPreferencesUtil.CITYID));
            assertEquals(2, cities(open(CollectionChooseCityActivity.class)).getCount());
        } finally {
            System.clearProperty("amap.error");
        }
    }

    @Test
    public void leftWhileTheCitiesLoadTheLoadingDialogCloses() {
        // The picker's whole life runs under the store's lock, so the dialog is checked while the
        // city list is still loading.
        synchronized (server.store) {
            ActivityController<CollectionChooseCityActivity> picker = Robolectric.buildActivity(CollectionChooseCityActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CollectionChooseCityActivity.class)).setup();
            Servers.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
            picker.pause().stop().destroy();
            // Destroying the screen must dismiss its LoadingDialog rather than leave it showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Once the lock is released, the pending request is let to finish so it cannot spill into
        // the next test.
        Servers.settle();
    }

    @Test
    public void collectionFilterReturnsTheCityAndStoresNothing() {
        // A preset CITYID proves the filter leaves stored choices untouched.
        share.setString(SharedPreferencesUtil.CITYID, "220100");
        CollectionChooseCityActivity activity = open(CollectionChooseCityActivity.class);
        cities(activity);
        shadowOf((ListView) activity.findViewById(R.id.city_listview)).performItemClick(1);
        // The filter returns the pick only through the result intent's city and cityId extras;
        // CITY stays blank from setUp.
        assertEquals(2101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("吉林市", result.getStringExtra("city"));
        assertEquals("220200", result.getStringExtra("cityId"));
        assertEquals("220100", share.getString(SharedPreferencesUtil.CITYID));
        assertEquals("", share.getString(SharedPreferencesUtil.CITY));
    }
}
