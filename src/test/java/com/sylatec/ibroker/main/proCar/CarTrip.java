package com.sylatec.ibroker.main.proCar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.carutil.GlobalUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;

/** The phone's side of the car screens' channels. */
final class CarTrip {

    private CarTrip() {
    }

    /**
     * The user of the phone, with what LoginActivity stores for the car screens. The app starts afresh: its channels'
     * message pools (statics) hold nothing from an earlier test.
     */
    static void logIn(String phone) {
        // The pools are static and outlive every activity, so without clearing them one test's
        // messages would reach the next.
        GlobalUtils.userSentPool.clear();
        GlobalUtils.userReceivePool.clear();
        GlobalUtils.passengerSentPool.clear();
        GlobalUtils.passengerReceivePool.clear();
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, phone);
        share.setString(SharedPreferencesUtil.CITYID, "220100");
        share.setString(SharedPreferencesUtil.CITYLON, "125.32465");
        share.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        share.setString(SharedPreferencesUtil.ISDRIVERFIRST, "0");
        // GPS is marked enabled on the shadow location manager for the car screens.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Whether the dispatch server has no driver on duty (a test's drivers are gone before the next test calls a car). */
    static boolean noDriverOnDuty(BackendServer server) {
        // The server's threads write to the store, so reads hold its lock too.
        synchronized (server.store) {
            return server.store.find("carDrivers", row -> "1".equals(Store.str(row, "onDuty"))).isEmpty();
        }
    }

    /** Whether the dispatch server has the driver on duty. */
    static boolean onDuty(BackendServer server, String driver) {
        synchronized (server.store) {
            JsonObject row = server.store.first("carDrivers", "phone", driver);
            // A driver with no row counts as off duty.
            return row != null && "1".equals(Store.str(row, "onDuty"));
        }
    }

    /**
     * The phone is online: the system keeps its connectivity broadcast sticky, so a screen's network receiver gets it as
     * soon as it registers, and the car screens open their channel from there.
     */
    static void online() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
