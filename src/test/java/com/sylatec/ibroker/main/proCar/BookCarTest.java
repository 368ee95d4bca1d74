/*
 * Drives the free viewing car booking form PCarUserActivity against the backend: the pickup comes
 * back from the map picker as result 101, and the estate from the estate search as result 201.
 * Once the form is complete, the call button starts PcarUserCallDriver with the pickup and the
 * estate as extras. Otherwise it shows a message read through CarForms.checkMessage, and the
 * checks are tried in a fixed order: location, estate, phone number, then the server's quotas. The
 * quota test inserts today's orders into the server's store to use up the daily limit.
 */
package com.sylatec.ibroker.main.proCar;

import static com.sylatec.ibroker.main.proCar.CallDriverTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.StandInData;
import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

/** Tab 专车 books a free viewing car: the pickup, a car estate, the quotas and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class BookCarTest {

    private static final String PASSENGER = "13900000126";
    /** A passenger who has used up the day's calls to 南湖春晓. */
    private static final String FREQUENT = "13900000127";
    /**
     * Used directly only to insert the quota orders; the screens reach the same backend on their
     * own.
     */
    private final BackendServer server = Servers.backend();

    @Before
    public void logIn() {
        // Each test starts as PASSENGER; the quota test logs in again as FREQUENT before opening
        // the tab.
        CarTrip.logIn(PASSENGER);
    }

    /** The 专车 tab's screen, as MainActivity's tab starts it. */
    private static PCarUserActivity openTab() {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), PCarUserActivity.class).putExtra("title", "免费看房专车");
        PCarUserActivity screen = Robolectric.buildActivity(PCarUserActivity.class, tab).setup().get();
        // The tab may show a loading dialog or none, so both a null dialog and a hidden one count
        // as ready.
        Servers.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** Taps the estate and gets back what the estate search hands back for a car estate (result 201); waits for its quotas. */
    private static void pickEstate(PCarUserActivity booking, String name, String id, String lon, String lat) {
        booking.findViewById(R.id.pcar_user_home_housesname).performClick();
        // The started search intent is answered as if the search had returned result 201; carState
        // "1" marks an estate with the car service.
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivity(), 201, new Intent()
                .putExtra("housename", name).putExtra("housenewId", id)
                .putExtra("endAreaLon", lon).putExtra("endAreaLat", lat).putExtra("carState", "1"));
        // Picking an estate opens a dialog while the quotas are fetched; the wait ends when it
        // closes.
        Servers.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookWithAHandPickedPickupAndACarEstate() {
        PCarUserActivity booking = openTab();
        // the pickup is the phone's place until the user picks one on the map (result 101)
        assertEquals(StandInData.POI_NAME, text(booking, R.id.pcar_user_home_startaddress));
        booking.findViewById(R.id.pcar_user_home_startaddress).performClick();
        Intent picker = shadowOf(booking).getNextStartedActivity();
        assertEquals(PCarUserAddressActivity.class.getName(), picker.getComponent().getClassName());
        // Result 101 replaces the phone's place with the picked address and coordinates.
        shadowOf(booking).receiveResult(picker, 101, new Intent()
                .putExtra("address", "人民广场").putExtra("lon", "125.3236").putExtra("lat", "43.8172"));
        assertEquals("人民广场", text(booking, R.id.pcar_user_home_startaddress));

        // the estate: one without the car service is refused, a car estate is picked and kept in the history
        booking.findViewById(R.id.pcar_user_home_housesname).performClick();
        Intent search = shadowOf(booking).getNextStartedActivity();
        // The controller is kept so the search screen can be destroyed before its result is
        // delivered.
        ActivityController<PcarUserHouseSearchActivity> searching = Robolectric.buildActivity(PcarUserHouseSearchActivity.class, search).setup();
        PcarUserHouseSearchActivity houses = searching.get();
        ListView list = houses.findViewById(R.id.pcar_user_house_search_listView);
        ((EditText) houses.findViewById(R.id.tittle_with_search_blue_et)).setText("桂林");
        // Typing filters the list through the server; "桂林" matches a single estate without the car
        // service.
        Servers.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("亲~此楼盘暂未开通专车服务，请您选择其它楼盘继续呼叫。", CarForms.checkMessage());
        // Dismissed so that later waits on the latest dialog do not find it still showing.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) houses.findViewById(R.id.tittle_with_search_blue_et)).setText("南湖");
        Servers.await(() -> "南湖春晓".equals(((Estate) list.getAdapter().getItem(0)).getCompanyName()));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(201, shadowOf(houses).getResultCode());
        Intent picked = shadowOf(houses).getResultIntent();
        assertEquals("h01", picked.getStringExtra("housenewId"));
        // The newest row of the search history table, by descending houses_id, has the estate's
        // name in column 1.
        try (Cursor history = GMApplication.mPulibcSQLiteData.rawQuery(
                "select * from searchhouse_history order by houses_id desc limit 0,1", null)) {
            history.moveToFirst();
            assertEquals("南湖春晓", history.getString(1));
        }
        searching.destroy();
        // The intent the search returned is delivered as the result of the search intent, as
        // Android would on return.
        shadowOf(booking).receiveResult(search, 201, picked);
        assertEquals("南湖春晓", text(booking, R.id.pcar_user_home_housesname));

        // the call opens the waiting screen with what the form holds
        Servers.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        booking.findViewById(R.id.pcar_user_home_call).performClick();
        Intent call = shadowOf(booking).getNextStartedActivity();
        assertEquals(PcarUserCallDriver.class.getName(), call.getComponent().getClassName());
        // Pickup fields come from result 101, estate fields from result 201; pcarOrderState "0"
        // marks a new order.
        assertEquals("人民广场", call.getStringExtra("address"));
        assertEquals("125.3236", call.getStringExtra("lon"));
        assertEquals("43.8172", call.getStringExtra("lat"));
        assertEquals("南湖春晓", call.getStringExtra("housename"));
        assertEquals("h01", call.getStringExtra("housenewId"));
        // The same longitude pickEstate passes for "南湖春晓" in the other tests.
        assertEquals("125.3448", call.getStringExtra("endAreaLon"));
        assertEquals("0", call.getStringExtra("pcarOrderState"));
    }

    @Test
    public void theFormIsCheckedInOrder() {
        // a tap before the phone has found its place
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), PCarUserActivity.class).putExtra("title", "免费看房专车");
        // Only created, not resumed, so no place has been found yet and the location check fails
        // first.
        ActivityController<PCarUserActivity> early = Robolectric.buildActivity(PCarUserActivity.class, tab).create();
        early.get().findViewById(R.id.pcar_user_home_call).performClick();
        assertEquals("亲~未获取到当前位置！", CarForms.checkMessage());
        early.destroy();

        PCarUserActivity booking = openTab();
        // With a place but no estate, the estate check comes next.
        booking.findViewById(R.id.pcar_user_home_call).performClick();
        assertEquals("亲~请您输入楼盘名称！", CarForms.checkMessage());
        pickEstate(booking, "南湖春晓", "h01", "125.3448", "43.8676");
        ((EditText) booking.findViewById(R.id.pcar_user_home_driverphoneno)).setText("1390000");
        booking.findViewById(R.id.pcar_user_home_call).performClick();
        assertEquals("亲~您输入的手机号码不正确，请重新输入！", CarForms.checkMessage());
        // No refused call starts the waiting screen.
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void theServersQuotasStayInForce() {
        CarTrip.logIn(FREQUENT);
        PCarUserActivity booking = openTab();
        // 宽城新城's money for the service is used up
        pickEstate(booking, "宽城新城", "h03", "125.328", "43.9387");
        booking.findViewById(R.id.pcar_user_home_call).performClick();
        assertEquals("亲~此楼盘服务已到期，请您选择其它楼盘继续呼叫。", CarForms.checkMessage());

        // three calls today to 南湖春晓 use up the day
        for (int i = 0; i < 3; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("fhBespeakLookId", "Q" + i);
            order.addProperty("state", "90");
            order.addProperty("createDate", Store.now());
            order.addProperty("userPhone", FREQUENT);
            order.addProperty("houseNewId", "h01");
            // Inserted while holding the store's monitor, so the insert does not interleave with
            // other code that locks the store.
            synchronized (server.store) {
                server.store.insert("carOrders", order);
            }
        }
        pickEstate(booking, "南湖春晓", "h01", "125.3448", "43.8676");
        booking.findViewById(R.id.pcar_user_home_call).performClick();
        assertEquals("亲~一个楼盘一天只能呼叫3次，请您明天再继续呼叫。", CarForms.checkMessage());
        assertNull(shadowOf(booking).getNextStartedActivity());
    }
}
