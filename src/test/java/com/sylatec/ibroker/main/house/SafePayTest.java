/*
 * Tests the voucher payment screen and the QR-code payment form against the local backend and the
 * payment SDK classes, which report the last request they received. setUp logs a customer in with
 * a stored sex. openVoucher() builds SafePayActivity with the extras the house detail passes and
 * waits for the coupons. payWith() fills in a name and a manager phone, confirms, and taps a pay
 * option in the dialog that opens. awaitOrder() scans the server's payOrders rows under the
 * store's lock, so assertions check the server's record. The tests cover UnionPay, Alipay and
 * WeChat orders, form validation, and a consultant's WeChat QR code.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SafePayTest {

    /**
     * This is the agency's company id, passed as the companyId extra.
     */
    private static final String AGENCY = "pay-co-1";
    /**
     * This phone is a consultant of the agency's estate. Any other logged-in phone gets the
     * refusal toast when it asks for a QR code.
     */
    private static final String CONSULTANT = "13900005002";

    /**
     * The server is kept so that its payOrders table can be read and counted.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        // A customer phone is logged in by default, and the consultant test logs in again before
        // it opens the screen.
        login("13900005020");
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.SEX, "1");
    }

    private static void login(String phone) {
        // Only the phone is written, and screens read it when they are built, so login must come
        // before openVoucher().
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, phone);
    }

    /** The voucher screen of an agency, as the house detail starts it, once its coupons are shown. */
    private static SafePayActivity openVoucher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafePayActivity.class)
                .putExtra("htype", "1").putExtra("companyId", AGENCY);
        SafePayActivity activity = Robolectric.buildActivity(SafePayActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.safe_pay_listView);
        // The coupons arrive from the server, so the test waits until the list has rows.
        Servers.await(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    private static void payWith(Activity activity, String managerPhone, int option) {
        ((EditText) activity.findViewById(R.id.safe_pay_userName)).setText("张三");
        ((EditText) activity.findViewById(R.id.safe_pay_phone)).setText(managerPhone);
        activity.findViewById(R.id.safe_pay_enter).performClick();
        // The latest dialog is the pay-type chooser that the confirm button opened, and option is
        // the id of a button in it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
    }

    /** The last order of that pay type whose field has that value, once the server has stored it. */
    private JsonObject awaitOrder(final String payType, final String field, final String value) {
        // A one-element array lets the lambda hand the row back to the method.
        final JsonObject[] found = new JsonObject[1];
        Servers.await(() -> {
            synchronized (server.store) {
                // The loop does not stop at the first match, so the last matching row in the table
                // is returned.
                for (JsonObject row : server.store.table("payOrders")) {
                    if (payType.equals(row.get("payType").getAsString())
                            && value.equals(row.get(field).getAsString())) {
                        found[0] = row;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void unionPayOrderStaysUnpaidUntilThePluginAnswersSuccess() {
        SafePayActivity activity = openVoucher();
        ListView list = activity.findViewById(R.id.safe_pay_listView);
        // The agency has two coupons. Clicking position 1 selects the second one, worth 30000.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("￥30000元", ((TextView) activity.findViewById(R.id.safe_pay_money)).getText().toString());

        payWith(activity, "13900005021", R.id.pay_type_yl);
        final JsonObject order = awaitOrder("yl", "consultantPhone", "13900005021");
        // The test waits until the UnionPay plugin has been handed this order's tn.
        Servers.await(() -> order.get("tn").getAsString().equals(UPPayAssistEx.getLastTn()));
        // The order records the second coupon, and state "0" means unpaid.
        assertEquals("pay-cp-2", order.get("couponId").getAsString());
        assertEquals("0", order.get("state").getAsString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the plugin answers "fail": still unpaid, no receipt
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        Servers.await(() -> true);
        // After the "fail" answer, the order is still unpaid and no receipt opens.
        assertEquals("0", order.get("state").getAsString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the test, as the plugin, answers "success": the server confirms the order and the receipt opens
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        final Intent[] next = new Intent[1];
        // The intent is assigned inside the condition so that the one taken by
        // getNextStartedActivity is kept for the checks below.
        Servers.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("1", order.get("state").getAsString());
        assertEquals(SafePaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        SafePayBean bean = (SafePayBean) next[0].getSerializableExtra("result");
        // The receipt's bean carries the same id as the server's order.
        assertEquals(order.get("id").getAsString(), bean.getId());

        // The receipt screen is built from the same intent, to check what it shows.
        SafePaySuccessActivity receipt = Robolectric.buildActivity(SafePaySuccessActivity.class, next[0]).setup().get();
        assertEquals("支付成功", ((TextView) receipt.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        assertEquals("长春南湖置业洋房抵用券", ((TextView) receipt.findViewById(R.id.pay_success_subject)).getText().toString());
        assertEquals("￥30000元", ((TextView) receipt.findViewById(R.id.estate_pay_success_price1)).getText().toString());
        assertEquals(order.get("id").getAsString(), ((TextView) receipt.findViewById(R.id.estate_pay_success_order_id)).getText().toString());
        assertEquals("张三", ((TextView) receipt.findViewById(R.id.estate_pay_success_user_name)).getText().toString());
    }

    @Test
    public void alipayAndWeChatGetTheOrderButPayNothing() {
        SafePayActivity activity = openVoucher();
        payWith(activity, "13900005022", R.id.pay_type_zfb);
        JsonObject alipayOrder = awaitOrder("zfb", "consultantPhone", "13900005022");
        // The Alipay result shows the failure toast, yet the order info given to PayTask contains
        // the order's out_trade_no.
        Servers.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.getLastOrderInfo().contains(alipayOrder.get("out_trade_no").getAsString()));
        assertEquals("0", alipayOrder.get("state").getAsString());

        payWith(activity, "13900005022", R.id.pay_type_wx);
        final JsonObject weChatOrder = awaitOrder("wx", "consultantPhone", "13900005022");
        // The null check comes first because no WeChat pay request may have been sent yet.
        Servers.await(() -> WXAPIFactory.getLastPayReq() != null
                && weChatOrder.get("prepayid").getAsString().equals(WXAPIFactory.getLastPayReq().prepayId));
        assertEquals("0", weChatOrder.get("state").getAsString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payingNeedsTheManagersPhoneAndQrCodesNeedAConsultant() {
        SafePayActivity activity = openVoucher();
        // The row count is taken before the attempts, so the test can show that neither one adds
        // an order.
        int before = server.store.table("payOrders").size();
        // An empty manager phone stops the order with a toast before any request is made.
        payWith(activity, "", R.id.pay_type_zfb);
        assertEquals("请填写客户经理电话", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.safe_pay_wx).performClick();
        // The consultant check is answered by the server, so the test waits for the toast.
        Servers.await(() -> "您不是该楼盘的置业顾问".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(before, server.store.table("payOrders").size());
    }

    @Test
    public void consultantMakesAWeChatQrCodeForACustomer() {
        login(CONSULTANT);
        SafePayActivity activity = openVoucher();
        activity.findViewById(R.id.safe_pay_wx).performClick();
        final Intent[] next = new Intent[1];
        Servers.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // When no coupon has been clicked, the QR screen receives the first coupon, pay-cp-1.
        assertEquals("pay-cp-1", next[0].getStringExtra("id"));

        QRCodePayActivity qr = Robolectric.buildActivity(QRCodePayActivity.class, next[0]).setup().get();
        assertEquals("微信扫码支付", ((TextView) qr.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        ((EditText) qr.findViewById(R.id.qrCode_pay_name)).setText("孙女士");
        // Choosing the woman option is stored as userGender "2" on the order.
        qr.findViewById(R.id.perfect_woman).performClick();
        ((EditText) qr.findViewById(R.id.qrCode_pay_phone)).setText("13900005030");
        qr.findViewById(R.id.qrcode_pay_ensure).performClick();

        JsonObject order = awaitOrder("wx", "userPhone", "13900005030");
        // A QR order uses the NATIVE trade type and records the consultant who made it.
        assertEquals("NATIVE", order.get("tradeType").getAsString());
        assertEquals(CONSULTANT, order.get("consultantPhone").getAsString());
        assertEquals("2", order.get("userGender").getAsString());
        final ImageView img = qr.findViewById(R.id.qrCode_img);
        // The QR image appears once the server's reply is drawn.
        Servers.await(() -> img.getDrawable() != null);
    }

    @Test
    public void qrCodeFormAsksForNameThenGenderThenPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodePayActivity.class)
                .putExtra("id", "pay-cp-1").putExtra("type", "zfb");
        QRCodePayActivity qr = Robolectric.buildActivity(QRCodePayActivity.class, intent).setup().get();
        int before = server.store.table("payOrders").size();
        // The form checks its fields in order (name, then gender, then phone), showing one toast
        // per missing field.
        qr.findViewById(R.id.qrcode_pay_ensure).performClick();
        assertEquals("请填写客户姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) qr.findViewById(R.id.qrCode_pay_name)).setText("周先生");
        qr.findViewById(R.id.qrcode_pay_ensure).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        qr.findViewById(R.id.perfect_man).performClick();
        qr.findViewById(R.id.qrcode_pay_ensure).performClick();
        assertEquals("请填写客户电话", ShadowToast.getTextOfLatestToast());
        // No order is stored while the form is incomplete.
        assertEquals(before, server.store.table("payOrders").size());
    }
}
