/*
 * Checks the coupon lists opened from MyBill, for a consultant who sees customers' coupons and a
 * customer who sees only their own. Coupons follow the state of the two SEEDED rows in the
 * payOrders table of the backend store. payTheSeededOrders marks them paid with state "1" and a
 * time, and tearDown sets them back to "0" with an empty time, so each test starts from unpaid
 * orders. Both edits hold the store's monitor while changing rows. openBill and openCoupons each
 * wait until the dialog shown at setup is no longer showing.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.house.SafePaySuccessActivity;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Ids of the payOrders rows that the tests pay and that tearDown resets.
     */
    private static final String[] SEEDED = {"pay-o-1", "pay-o-2"};

    /**
     * Set in setUp for each test; read in tearDown to reset the same store.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
    }

    /** The seeded orders are unpaid again for the next test. */
    @After
    public void tearDown() {
        synchronized (server.store) {
            for (String id : SEEDED) {
                JsonObject order = server.store.first("payOrders", "id", id);
                // "0" with an empty success time is the unpaid state that the first check of the
                // consultant test relies on.
                order.addProperty("state", "0");
                order.addProperty("paySuccessTime", "");
            }
        }
    }

    /** The payment service confirms the seeded orders: the test's own call, as no payment stand-in pays. */
    private void payTheSeededOrders() {
        synchronized (server.store) {
            for (String id : SEEDED) {
                JsonObject order = server.store.first("payOrders", "id", id);
                order.addProperty("state", "1");
                // Store.now() supplies the success time written with the paid state "1".
                order.addProperty("paySuccessTime", Store.now());
            }
        }
    }

    /** My wallet for that user, once the server has said whether the user is a consultant. */
    private static MyBill openBill(String phone) {
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, phone);
        MyBill bill = Robolectric.buildActivity(MyBill.class).setup().get();
        // Taken right after setup, the latest dialog is the loading dialog that screen opened; the
        // wait ends when it closes.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Servers.await(() -> !loading.isShowing());
        return bill;
    }

    /** The coupon list the row opens, once it has loaded. */
    private static CouponActivity openCoupons(MyBill bill, int row) {
        // row is a view id of MyBill, not a list position.
        bill.findViewById(row).performClick();
        Intent intent = shadowOf(bill).getNextStartedActivity();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        final Dialog loading = ShadowDialog.getLatestDialog();
        Servers.await(() -> !loading.isShowing());
        return coupons;
    }

    @Test
    public void consultantSeesCustomersPaidCouponsAndOpensAReceipt() {
        MyBill bill = openBill("13900005002");
        assertEquals(View.VISIBLE, bill.findViewById(R.id.bill_customer_coupon).getVisibility());
        // no order is paid yet
        CouponActivity unpaid = openCoupons(bill, R.id.bill_customer_coupon);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.coupon_no_data).getVisibility());

        payTheSeededOrders();
        // A second CouponActivity is built after paying, so the list reflects the paid state.
        CouponActivity coupons = openCoupons(bill, R.id.bill_customer_coupon);
        assertEquals("我的客户抵用券", ((TextView) coupons.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        ListView list = coupons.findViewById(R.id.coupon_data);
        // Both seeded orders are paid and belong to this consultant's customers, so both are
        // listed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("赵先生", ((SafePayBean) list.getAdapter().getItem(0)).getUserName());
        assertEquals("李女士", ((SafePayBean) list.getAdapter().getItem(1)).getUserName());

        // Position 1 is the second coupon. The receipt must carry order pay-o-1 and the title
        // 抵用券详情.
        list.performItemClick(null, 1, 1);
        Intent receipt = shadowOf(coupons).getNextStartedActivity();
        assertEquals(SafePaySuccessActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("抵用券详情", receipt.getStringExtra("tittle"));
        assertEquals("pay-o-1", ((SafePayBean) receipt.getSerializableExtra("result")).getId());
    }

    @Test
    public void customerSeesOnlyOwnPaidCouponsAndNoCustomerRow() {
        // Paid before the bill opens, so the first and only load already sees paid orders.
        payTheSeededOrders();
        MyBill bill = openBill("13900005010");
        assertEquals(View.GONE, bill.findViewById(R.id.bill_customer_coupon).getVisibility());
        CouponActivity coupons = openCoupons(bill, R.id.bill_coupon);
        assertEquals("我的抵用券", ((TextView) coupons.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        ListView list = coupons.findViewById(R.id.coupon_data);
        // Only one of the two paid orders belongs to 13900005010, so one coupon is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("pay-o-1", ((SafePayBean) list.getAdapter().getItem(0)).getId());
    }
}
