/*
 * Drives the passenger's waiting screen PcarUserCallDriver under Robolectric against the shared
 * dispatch BackendServer, with a CarLine socket acting as the driver's phone. Each test logs the
 * passenger in, builds the screen through call(), then uses Servers.await until the server's
 * carOrders rows, the driver line's replies and the screen's views agree. Teardown destroys the
 * screen, then waits until the passenger channel static is null and no driver is on duty, so the
 * next test does not start with a leftover channel or driver.
 */
package com.sylatec.ibroker.main.proCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.carutil.PassengerChannel;
import com.sylatec.ibroker.carutil.PcarPassenderInfo;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.view.GeneralDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import backend.Store;

/** The passenger waits for a driver (none, or one who takes the call), cancels, and comes back to an open order. */
@RunWith(RobolectricTestRunner.class)
public class CallDriverTest {

    /** The passenger of these rides (also the account of the whole trip: the cancel line is built once per run). */
    static final String PASSENGER = "13900000121";
    /**
     * A phone separate from PASSENGER, so the driver line and the passenger are different accounts
     * on the server.
     */
    private static final String DRIVER = "13900000123";
    /**
     * Its store is read directly; reads synchronize on server.store, the same lock CarTrip's
     * helpers take.
     */
    private final BackendServer server = Servers.backend();
    /**
     * Set by each test so leave() can tear it down; JUnit makes a new instance per test, so it is
     * null when a test fails before building a screen, hence the null check.
     */
    private ActivityController<PcarUserCallDriver> screen;

    @Before
    public void logIn() {
        // Clears the static message pools and stores the phone and city before any screen reads
        // them; the last test logs in again with another phone.
        CarTrip.logIn(PASSENGER);
    }

    @After
    public void leave() {
        if (screen != null) {
            // Runs the lifecycle down in order so the screen's own teardown code runs before the
            // wait below.
            screen.pause().stop().destroy();
        }
        // Blocks until the passenger channel is gone and no driver is on duty, so this test's
        // driver cannot be offered the next test's call.
        Servers.await(() -> PassengerChannel.pPassengerSocketChannel == null && CarTrip.noDriverOnDuty(server));
    }

    /** The booking's call from 人民大街 to 南湖春晓, as PCarUserActivity passes it. */
    static Intent callIntent() {
        // Every value, coordinates included, goes in as a string; driverphone is empty and
        // pcarOrderState is "0", where a returning open order carries "30".
        return new Intent(RuntimeEnvironment.getApplication(), PcarUserCallDriver.class)
                .putExtra("address", "人民大街").putExtra("lon", "125.3235").putExtra("lat", "43.8171")
                .putExtra("housename", "南湖春晓").putExtra("driverphone", "").putExtra("housenewId", "h01")
                .putExtra("endAreaLon", "125.3448").putExtra("endAreaLat", "43.8676").putExtra("pcarOrderState", "0");
    }

    /** The waiting screen on a phone that is online. */
    private static ActivityController<PcarUserCallDriver> call() {
        // The sticky broadcast is sent before setup(), so the screen's network receiver gets it as
        // soon as it registers and opens its channel from there.
        CarTrip.online();
        return Robolectric.buildActivity(PcarUserCallDriver.class, callIntent()).setup();
    }

    static String text(Activity screen, int id) {
        // Casts unchecked, so the id must name a TextView; DriverDutyTest reuses this helper for
        // the console.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The passenger's newest order that the dispatch server keeps. */
    private JsonObject newestOrder() {
        synchronized (server.store) {
            List<JsonObject> orders = server.store.find("carOrders", row -> PASSENGER.equals(Store.str(row, "userPhone")));
            // The last matching row counts as newest; with no order yet an empty object comes back
            // instead of null, so callers can read fields without a check.
            return orders.isEmpty() ? new JsonObject() : orders.get(orders.size() - 1);
        }
    }

    @Test
    public void withNoDriverOnlineTheCallEnds() {
        // The id before calling lets the wait below notice when the call has produced a new order
        // row.
        String before = Store.str(newestOrder(), "fhBespeakLookId");
        screen = call();
        PcarUserCallDriver waiting = screen.get();
        // A timer reading 04:xx shows the countdown has started, so the call is out.
        Servers.await(() -> text(waiting, R.id.pcu_call_timer).startsWith("04:"));
        // the call went out; the server found no driver, and the screen stops waiting and closes its channel
        Servers.await(() -> !Store.str(newestOrder(), "fhBespeakLookId").equals(before));
        JsonObject order = newestOrder();
        // The test expects state -10 once no driver is found, together with the passenger channel
        // being closed.
        Servers.await(() -> "-10".equals(Store.str(order, "state")) && PassengerChannel.pPassengerSocketChannel == null);
        // The app's static order id must equal the id the server gave the new order.
        assertEquals(Store.str(order, "fhBespeakLookId"), PcarPassenderInfo.PcarPassenderOrderId);
        // The waiting panel stays visible after the call ends; the screen does not switch to the
        // running card.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.pcar_user_calldriver_waiting).getVisibility());
    }

    @Test
    public void aDriverTakesTheCallThenThePassengerCancels() {
        try (CarLine driver = new CarLine(DRIVER)) {
            // Putting the driver on duty near the pickup and waiting for 1351 before the passenger
            // calls ensures the call can find this driver.
            driver.send("351", "lon", "125.3300", "lat", "43.8200");
            driver.await("1351");
            screen = call();
            PcarUserCallDriver ride = screen.get();
            // 1360 is the offer to the driver; its fhBespeakLookId ties the driver's later lines
            // to this order.
            JsonObject offer = driver.awaitBean("1360");
            assertEquals("南湖春晓", offer.get("endArea").getAsString());
            String id = offer.get("fhBespeakLookId").getAsString();

            // the driver takes it: the card shows
            driver.send("353", "lon", "125.3300", "lat", "43.8200", "fhBespeakLookId", id);
            // Accepting is asynchronous, so the running card is polled for rather than checked at
            // once.
            Servers.await(() -> ride.findViewById(R.id.pcar_user_calldriver_running).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, ride.findViewById(R.id.pcar_user_calldriver_waiting).getVisibility());
            assertEquals("专车师傅已接单", text(ride, R.id.pcar_user_order_titlestate));
            // Name, plate, brand and stars come from the server's record for DRIVER; the driver
            // line only sent a position and the order id.
            assertEquals("郑南", text(ride, R.id.pcar_user_driver_name));
            assertEquals("吉A70007", text(ride, R.id.pcar_user_driver_carno));
            assertEquals("现代 名图", text(ride, R.id.pcar_user_driver_carbrand));
            assertEquals("3.0", text(ride, R.id.pcar_user_driver_writestarnum));

            // its position: how far it is and how long it takes
            driver.send("352", "lon", "125.3260", "lat", "43.8180", "fhBespeakLookId", id);
            // The reply to the driver holds mileage and planSecond; the passenger screen must show
            // exactly these strings.
            JsonObject way = driver.awaitBean("1352");
            // Waits for the distance to be filled before comparing, since the passenger hears of
            // the position later than the driver.
            Servers.await(() -> !text(ride, R.id.pcar_user_order_sdistancenums).isEmpty());
            assertEquals("距您", text(ride, R.id.pcar_user_order_sdistance));
            assertEquals(way.get("mileage").getAsString(), text(ride, R.id.pcar_user_order_sdistancenums));
            assertEquals(way.get("planSecond").getAsString(), text(ride, R.id.pcar_user_order_runtimes));

            // the passenger cancels: 304, answered with 1304; the driver loses the order
            ride.findViewById(R.id.pcu_call_cancel).performClick();
            // The cancel tap only opens a confirm dialog; the ensure button in it does the cancel.
            ShadowDialog.getLatestDialog().findViewById(R.id.gmdialog_ensure).performClick();
            // Finishing is checked right after the click, so the screen starts closing
            // synchronously with the confirm.
            assertTrue(ride.isFinishing());
            // The driver's 1357 message is a plain text, not a bean, so await's string is compared
            // directly.
            assertEquals("乘客已取消订单", driver.await("1357"));
            Servers.await(() -> "您上车前取消订单".equals(text(ride, R.id.pcar_user_order_titlestate)));
            // After a cancel before boarding the server keeps the order with state -15, unlike the
            // -10 of an unanswered call.
            assertEquals("-15", Store.str(server.store.first("carOrders", "fhBespeakLookId", id), "state"));
        }
    }

    @Test
    public void theCountdownGoesOnWhenTheNetworkComesBack() {
        try (CarLine driver = new CarLine(DRIVER)) {
            driver.send("351", "lon", "125.3300", "lat", "43.8200");
            driver.await("1351");
            screen = call();
            PcarUserCallDriver waiting = screen.get();
            String id = driver.awaitBean("1360").get("fhBespeakLookId").getAsString();
            Servers.await(() -> text(waiting, R.id.pcu_call_timer).startsWith("04:"));

            // the network goes: the channel and the countdown stop; it comes back: the countdown goes on
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // With no active network the next broadcast reads as offline, so the screen drops its
            // channel and pauses the countdown.
            shadowOf(manager).setActiveNetworkInfo(null);
            CarTrip.online();
            Servers.await(() -> PassengerChannel.pPassengerSocketChannel == null);
            // The timer text is captured while stopped; any change after the network returns
            // proves the countdown resumed.
            String stopped = text(waiting, R.id.pcu_call_timer);
            shadowOf(manager).setActiveNetworkInfo(network);
            CarTrip.online();
            Servers.await(() -> !text(waiting, R.id.pcu_call_timer).equals(stopped));

            // the driver turns it down and no other is on duty: the call ends
            driver.send("359", "fhBespeakLookId", id);
            Servers.await(() -> "-10".equals(Store.str(server.store.first("carOrders", "fhBespeakLookId", id), "state")));
        }
    }

    @Test
    public void anOpenOrderIsOfferedOnReturn() {
        // 冯客's car is on its way to 南湖春晓 (order S104, the passenger aboard)
        CarTrip.logIn("13900000124");
        ActivityController<PCarUserActivity> tab = Robolectric.buildActivity(PCarUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PCarUserActivity.class).putExtra("title", "免费看房专车")).setup();
        Servers.await(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog);
        GeneralDialog offer = (GeneralDialog) ShadowDialog.getLatestDialog();
        assertEquals("还有未完成订单，马上去处理！", offer.getMessage());
        offer.findViewById(R.id.general_dialog_left).performClick();
        Intent back = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(PcarUserCallDriver.class.getName(), back.getComponent().getClassName());
        // "30" is the state of an order with the passenger aboard, unlike the "0" of a new call.
        assertEquals("30", back.getStringExtra("pcarOrderState"));
        assertEquals("S104", ((PcarUserOrderBean) back.getSerializableExtra("porb")).getFhBespeakLookId());
        tab.pause().stop().destroy();

        // The returning screen is built from the intent the tab produced, so it shows the order
        // without sending a new call.
        screen = Robolectric.buildActivity(PcarUserCallDriver.class, back).setup();
        PcarUserCallDriver ride = screen.get();
        assertEquals(View.VISIBLE, ride.findViewById(R.id.pcar_user_calldriver_running).getVisibility());
        assertEquals("王西", text(ride, R.id.pcar_user_driver_name));
        assertEquals("全程", text(ride, R.id.pcar_user_order_sdistance));
        assertEquals("6.0", text(ride, R.id.pcar_user_order_sdistancenums));
    }
}
