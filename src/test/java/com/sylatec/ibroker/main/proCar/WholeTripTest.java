package com.sylatec.ibroker.main.proCar;

import static com.sylatec.ibroker.main.proCar.CallDriverTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.carutil.PassengerChannel;
import com.sylatec.ibroker.carutil.UserChannel;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.my.MyDriverQRCode;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/**
 * One trip from a passenger's call to the settlement, the passenger's screen and the driver's screens
 * side by side on the two channels of the dispatch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WholeTripTest {

    /** The app keeps one login, so one account plays both sides: a registered driver who also calls a car. */
    private static final String ACCOUNT = CallDriverTest.PASSENGER;
    /** A property consultant of 南湖春晓. */
    private static final String CONSULTANT = "13800000001";
    private final BackendServer server = Servers.backend();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leave() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        Servers.await(() -> UserChannel.pSocketChannel == null && PassengerChannel.pPassengerSocketChannel == null
                && CarTrip.noDriverOnDuty(server));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The consultant opens 专车到访二维码: MyDriverQRCode gets the code from upLookEndCode and saves its picture. */
    private String consultantsCode() {
        CarTrip.logIn(CONSULTANT);
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        ActivityController<MyDriverQRCode> qr = Robolectric.buildActivity(MyDriverQRCode.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDriverQRCode.class)).setup();
        Servers.await(() -> !share.getString(SharedPreferencesUtil.DRIVERQRCODE).isEmpty());
        qr.pause().stop().destroy();
        synchronized (server.store) {
            return Store.str(server.store.first("consultants", "phone", CONSULTANT), "code");
        }
    }

    /** The driver's camera reads the text, and the scanner hands it back to the trip screen. */
    private static void scan(ProCarDriverActivity driver, String text) {
        Intent scanner = shadowOf(driver).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        CaptureActivity.nextScan = text;
        ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class, scanner).setup();
        shadowOf(driver).receiveResult(scanner, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        camera.destroy();
    }

    /** A finger lifts from the star of the rating bar. */
    private static void rate(RatingBar bar, int stars) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void fromTheCallToTheSettlement() {
        String code = consultantsCode();
        CarTrip.logIn(ACCOUNT);
        CarTrip.online();

        // the driver goes on duty, and the passenger calls a car to 南湖春晓
        ProCarActivity console = open(ProCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProCarActivity.class));
        console.findViewById(R.id.pro_car_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gmdialog2_ensure).performClick();
        Servers.await(() -> CarTrip.onDuty(server, ACCOUNT));
        PcarUserCallDriver passenger = open(PcarUserCallDriver.class, CallDriverTest.callIntent());

        // the driver takes the order: the passenger sees the card, the trip screen opens
        Servers.await(() -> console.findViewById(R.id.pro_car_order).getVisibility() == View.VISIBLE);
        console.findViewById(R.id.pro_car_accept).performClick();
        Servers.await(() -> passenger.findViewById(R.id.pcar_user_calldriver_running).getVisibility() == View.VISIBLE);
        assertEquals("周北", text(passenger, R.id.pcar_user_driver_name));
        assertEquals("吉A50005", text(passenger, R.id.pcar_user_driver_carno));
        Servers.await(() -> shadowOf(console).peekNextStartedActivity() != null);
        ProCarDriverActivity driver = open(ProCarDriverActivity.class, shadowOf(console).getNextStartedActivity());
        String id = Store.str(server.store.find("carOrders", row -> ACCOUNT.equals(Store.str(row, "carUserPhone"))
                && "20".equals(Store.str(row, "state"))).get(0), "fhBespeakLookId");

        // the route from the pickup to the house is on the driver's map; the driver's position reaches the passenger
        Servers.await(() -> {
            LatLng target = ((MapView) driver.findViewById(R.id.pcar_driver_carcenter_map)).getMap().getCameraPosition().target;
            return target.latitude > 43.8171 && target.latitude < 43.8676;
        });
        Servers.await(() -> !text(passenger, R.id.pcar_user_order_sdistancenums).isEmpty());
        assertEquals("距您", text(passenger, R.id.pcar_user_order_sdistance));

        // 接到乘客 (354), 出发 (355): each step reaches the passenger, whom the driver can call
        assertEquals("接到乘客", text(driver, R.id.pcar_driver_carcenter_begin));
        driver.findViewById(R.id.pcar_driver_carcenter_call_user).performClick();
        assertEquals("tel:" + ACCOUNT, shadowOf(driver).getNextStartedActivity().getDataString());
        driver.findViewById(R.id.pcar_driver_carcenter_begin).performClick();
        Servers.await(() -> "全程".equals(text(passenger, R.id.pcar_user_order_sdistance)));
        Servers.await(() -> "南湖春晓".equals(text(driver, R.id.pcar_driver_carcenter_end_location)));
        assertEquals("出发", text(driver, R.id.pcar_driver_carcenter_begin));
        driver.findViewById(R.id.pcar_driver_carcenter_begin).performClick();
        Servers.await(() -> "正在向目的地行驶".equals(text(passenger, R.id.pcar_user_order_titlestate)));

        // 扫码结算 (356): the passenger has arrived and rates the driver
        assertEquals("扫码结算", text(driver, R.id.pcar_driver_carcenter_begin));
        driver.findViewById(R.id.pcar_driver_carcenter_begin).performClick();
        Servers.await(() -> "已到达目的地".equals(text(passenger, R.id.pcar_user_order_titlestate)));
        assertEquals(View.VISIBLE, passenger.findViewById(R.id.pcar_user_order_carevaluation).getVisibility());
        rate(passenger.findViewById(R.id.pcar_user_call_ratingBar), 4);
        Servers.await(() -> "用户评价成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4.0", Store.str(server.store.first("carOrders", "fhBespeakLookId", id), "evaluation"));

        // the driver scans: a code that is not the house's consultant's is refused, the consultant's settles the trip
        scan(driver, "ch99zz");
        Servers.await(() -> "二维码不正确，请扫描该楼盘置业顾问的二维码".equals(ShadowToast.getTextOfLatestToast()));
        driver.findViewById(R.id.pcar_driver_carcenter_begin).performClick();
        scan(driver, code);
        Servers.await(driver::isFinishing);
        assertEquals("扫码成功", ShadowToast.getTextOfLatestToast());
        // a tap on 完成 while the settled trip's screen closes
        driver.findViewById(R.id.pcar_user_home_call).performClick();
        JsonObject order = server.store.first("carOrders", "fhBespeakLookId", id);
        assertEquals("95", Store.str(order, "endState"));
        assertEquals(CONSULTANT, Store.str(order, "consultantPhone"));
        assertEquals("30", Store.str(server.store.first("drivers", "phone", ACCOUNT), "remainder"));
    }
}
