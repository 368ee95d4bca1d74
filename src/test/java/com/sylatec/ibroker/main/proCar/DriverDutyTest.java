/*
 * Drives the driver console ProCarActivity through going on and off duty, being offered a call,
 * accepting it, rejecting it and resuming an open trip, with a CarLine socket acting as the
 * passenger's phone and the shared BackendServer's store checked directly. console() logs a driver
 * in, builds the screen, records its controller and waits until no LoadingDialog shows; goOnDuty
 * taps the start button and confirms the rules dialog. Teardown destroys the recorded screens
 * newest first, then waits until the driver channel static is null and no driver is on duty.
 */
package com.sylatec.ibroker.main.proCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.carutil.UserChannel;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.GMDialog2;
import com.sylatec.ibroker.view.GeneralDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** 专车中心: the driver goes on and off duty, is offered an order, takes or rejects it, and comes back to an open trip. */
@RunWith(RobolectricTestRunner.class)
public class DriverDutyTest {

    private final BackendServer server = Servers.backend();
    /**
     * Every controller a test builds, in build order, so leave() can destroy them all even when a
     * test fails midway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leave() {
        // Newest first, so a trip screen opened from a console goes down before that console.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Waiting for no driver on duty keeps a driver from this test from being offered the next
        // test's call.
        Servers.await(() -> UserChannel.pSocketChannel == null && CarTrip.noDriverOnDuty(server));
    }

    /** 我的 → 司机 opens the console of a driver whose registration is approved. */
    private ProCarActivity console(String driver) {
        CarTrip.logIn(driver);
        ActivityController<ProCarActivity> controller = Robolectric.buildActivity(ProCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProCarActivity.class)).setup();
        screens.add(controller);
        // A console counts as ready only when its first requests have answered, which tests detect
        // by the loading dialog going away.
        Servers.await(DriverDutyTest::loaded);
        return controller.get();
    }

    /** The console's first requests (an open trip, the day's rejections) have come back. */
    private static boolean loaded() {
        // Any LoadingDialog still showing means not loaded; a console that never showed one counts
        // as loaded at once.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** Taps 出车 and reads the service rules it shows. */
    private static void goOnDuty(ProCarActivity console) {
        console.findViewById(R.id.pro_car_start).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        // The start tap must open the rules GMDialog2 first; only its ensure button goes on to
        // start duty.
        assertTrue(rules instanceof GMDialog2);
        rules.findViewById(R.id.gmdialog2_ensure).performClick();
    }

    private static GeneralDialog shownGeneralDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog && dialog.isShowing());
        return (GeneralDialog) dialog;
    }

    private static int startButton(ProCarActivity console) {
        // Reads which drawable resource the start image came from, so tests tell pro_car_start_1
        // from pro_car_start_2 without comparing bitmaps.
        return shadowOf(((ImageView) console.findViewById(R.id.pro_car_start)).getDrawable()).getCreatedFromResId();
    }

    /** A passenger's call to 南湖春晓 from 人民大街. */
    private static void call(CarLine passenger) {
        // Sends the passenger's 301 call with the same route CallDriverTest uses, and an empty
        // tophone.
        passenger.send("301", "area", "人民大街", "lon", "125.3235", "lat", "43.8171", "housenewId", "h01",
                "endArea", "南湖春晓", "endAreaLon", "125.3448", "endAreaLat", "43.8676", "tophone", "");
    }

    @Test
    public void onAndOffDutyThenAnOrderIsTaken() {
        ProCarActivity console = console("13900000122");
        try (CarLine passenger = new CarLine("13900000128")) {
            // on duty (351) and off again (358): a call then finds no driver
            goOnDuty(console);
            Servers.await(() -> CarTrip.onDuty(server, "13900000122"));
            console.findViewById(R.id.pro_car_start).performClick();
            GeneralDialog stop = shownGeneralDialog();
            assertEquals("您确定收车吗？", stop.getMessage());
            stop.findViewById(R.id.general_dialog_left).performClick();
            // Both the button image and the server's onDuty flag must change, since the icon can
            // update before the server has taken the driver off.
            Servers.await(() -> startButton(console) == R.mipmap.pro_car_start_1 && !CarTrip.onDuty(server, "13900000122"));
            call(passenger);
            // With the only driver off duty, the passenger's call is answered with 1361.
            passenger.await("1361");

            // on duty again: the next call is offered, with the countdown to answer it
            goOnDuty(console);
            // The icon switches to pro_car_start_2 right after the rules are confirmed, before the
            // server confirms duty.
            assertEquals(R.mipmap.pro_car_start_2, startButton(console));
            Servers.await(() -> CarTrip.onDuty(server, "13900000122"));
            call(passenger);
            Servers.await(() -> console.findViewById(R.id.pro_car_order).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, console.findViewById(R.id.pro_car_start).getVisibility());
            assertEquals("人民大街", CallDriverTest.text(console, R.id.pro_car_start_address));
            assertEquals("南湖春晓", CallDriverTest.text(console, R.id.pro_car_end_address));
            assertEquals("13900000128", CallDriverTest.text(console, R.id.pcar_driver_callcar_customtelephone));
            // The distance must read like "距你 2.4 km": digits, a dot, and exactly one decimal.
            assertTrue(CallDriverTest.text(console, R.id.pro_car_distance).matches("距你 \\d+\\.\\d km"));
            // "29\d" matches 290 to 299, so the answer countdown is running and has used at most
            // ten of its units.
            Servers.await(() -> CallDriverTest.text(console, R.id.pro_car_timer_task).matches("29\\d"));

            // 立即接单 (353): the passenger hears of it, and the trip screen opens with the order
            console.findViewById(R.id.pro_car_accept).performClick();
            // The passenger's 1301 bean names the accepting driver's phone and the order id
            // checked below.
            JsonObject accepted = passenger.awaitBean("1301");
            assertEquals("13900000122", accepted.get("carUserPhone").getAsString());
            // The trip screen starts after the server answers, so the started intent is polled
            // with peek before it is taken.
            Servers.await(() -> shadowOf(console).peekNextStartedActivity() != null);
            Intent trip = shadowOf(console).getNextStartedActivity();
            assertEquals(ProCarDriverActivity.class.getName(), trip.getComponent().getClassName());
            PcarUserOrderBean order = (PcarUserOrderBean) trip.getSerializableExtra("porb");
            assertEquals(accepted.get("fhBespeakLookId").getAsString(), order.getFhBespeakLookId());
            // The order handed to the trip screen is in state "20".
            assertEquals("20", order.getState());
        }
    }

    @Test
    public void aRejectionCountsAgainstTheDaysLimit() {
        // Changes the shared carRules row in place to allow one rejection; the finally block
        // restores the old value so later tests keep the usual limit.
        JsonObject rules = server.store.table("carRules").get(0);
        String max = rules.get("carRejectMaxNumber").getAsString();
        rules.addProperty("carRejectMaxNumber", "1");
        try (CarLine passenger = new CarLine("13900000130")) {
            ProCarActivity console = console("13900000129");
            goOnDuty(console);
            Servers.await(() -> CarTrip.onDuty(server, "13900000129"));
            call(passenger);
            Servers.await(() -> console.findViewById(R.id.pro_car_order).getVisibility() == View.VISIBLE);
            console.findViewById(R.id.pro_car_cancel).performClick();
            GeneralDialog reject = shownGeneralDialog();
            assertEquals("您确定拒单吗?", reject.getMessage());
            // The left button of the confirm dialog is the one that sends the rejection (359).
            reject.findViewById(R.id.general_dialog_left).performClick();
            // 359: no other driver is left for the passenger, and the console closes
            passenger.await("1003");
            Servers.await(console::isFinishing);

            // back in the console the day's one rejection is used up: going on duty is refused
            ProCarActivity again = console("13900000129");
            again.findViewById(R.id.pro_car_start).performClick();
            assertEquals("亲~您今天已经拒单1次，已被禁止接单，明天可以继续接单。", shownGeneralDialog().getMessage());
            // The refusal leaves the driver channel unopened, so the static stays null.
            assertNull(UserChannel.pSocketChannel);
        } finally {
            rules.addProperty("carRejectMaxNumber", max);
        }
    }

    @Test
    public void anOpenTripGoesStraightToTheTripScreen() {
        // 王西 is driving 冯客 to 南湖春晓 (order S104)
        ProCarActivity console = console("13900000125");
        // A driver with an open trip is already on duty when the console loads, before anything is
        // tapped.
        Servers.await(() -> CarTrip.onDuty(server, "13900000125"));
        GeneralDialog open = shownGeneralDialog();
        assertEquals("还有未完成订单，马上去处理！", open.getMessage());
        open.findViewById(R.id.general_dialog_left).performClick();
        Intent trip = shadowOf(console).getNextStartedActivity();
        assertEquals("S104", ((PcarUserOrderBean) trip.getSerializableExtra("porb")).getFhBespeakLookId());
        // The trip screen is built from the console's intent and recorded so leave() destroys it
        // first.
        ActivityController<ProCarDriverActivity> driving = Robolectric.buildActivity(ProCarDriverActivity.class, trip).setup();
        screens.add(driving);
        // "出发" shows the trip has not started yet, and the passenger on the card is the one of
        // order S104.
        assertEquals("出发", CallDriverTest.text(driving.get(), R.id.pcar_driver_carcenter_begin));
        assertEquals("冯客", CallDriverTest.text(driving.get(), R.id.pcar_driver_carcenter_user_name));
    }
}
