/*
 * Checks the house detail screen against the backend store: the fields it shows for a loaded
 * house, the screens its entries start and their extras, storing a favourite once, and the manager
 * popup with its call. Every test opens the screen through open(), which waits for the title so
 * later reads see a loaded house; next() clicks a view and returns the intent that click started,
 * or null. Comments are seeded into server.store directly, and favourites and call notes are read
 * back from it by the phone put in preferences.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.my.GMTermDetail;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.FocusGallery;
import com.sylatec.ibroker.view.ObservableScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HouseDetailTest {

    /**
     * Written to preferences in setUp and used as the key to find this user's favourite rows and
     * call notes.
     */
    private static final String PHONE = "13800000451";

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, PHONE);
    }

    /** Opens the detail as the lists do (extra id) and waits until the house has loaded. */
    private HouseDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class).putExtra("id", id);
        final HouseDetailActivity activity = Robolectric.buildActivity(HouseDetailActivity.class, intent).setup().get();
        // A non-empty title is the sign that the house loaded; fields read afterwards without
        // waiting rely on being filled no later than the title.
        Servers.await(() -> text(activity, R.id.house_detail_tittle__tv).length() > 0);
        return activity;
    }

    private static String text(HouseDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(HouseDetailActivity activity, int clicked) {
        activity.findViewById(clicked).performClick();
        // getNextStartedActivity hands each started intent out once, so successive calls see
        // successive screens, and it gives null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheHouseItsGallerySameSeriesAndLatestComment() {
        // Two comments on d-house-1 of objType "1" are inserted in order, each carrying a user row
        // copied from the users table; the later one is the comment the screen must show as
        // latest.
        for (String content : new String[]{"交通方便", "户型方正"}) {
            JsonObject comment = new JsonObject();
            comment.addProperty("objId", "d-house-1");
            comment.addProperty("objType", "1");
            comment.addProperty("content", content);
            comment.add("fhUser", server.store.first("users", "loginPhone", "13800000001"));
            server.store.insert("discuss", comment);
        }
        final HouseDetailActivity activity = open("d-house-1");
        assertEquals("宏达·春风里", text(activity, R.id.house_detail_tittle__tv));
        assertEquals("8500元/㎡", text(activity, R.id.house_detail_price));
        assertEquals("5000元抵20000元", text(activity, R.id.house_detail_voucher_money));
        assertEquals("12人已兑换", text(activity, R.id.house_detail_voucher_count));
        assertEquals("长春宏达置业有限公司", text(activity, R.id.house_detail_kaifagongsi));
        assertEquals("高层[产权70年]", text(activity, R.id.house_detail_chanpinleixing));
        assertEquals("68-142.5平米", text(activity, R.id.house_detail_mianjiqujian));
        assertEquals("学区房", text(activity, R.id.house_detail_label3));
        assertEquals(View.GONE, activity.findViewById(R.id.house_detail_label_img4).getVisibility());
        // The exact text puts two spaces before each school name.
        assertEquals("  东师附小  长春十一高", text(activity, R.id.house_detail_school));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.house_detail_houseresource_flag).getVisibility());
        // 住宅 is red
        assertEquals(0xFFF85360, ((android.graphics.drawable.ColorDrawable)
                activity.findViewById(R.id.house_detail_zhuanan).getBackground()).getColor());

        // the same developer's other two houses
        final ListView same = activity.findViewById(R.id.house_detail_same_houses);
        // Exactly two: the developer's other houses, without the one on screen.
        Servers.await(() -> same.getAdapter().getCount() == 2);
        // the gallery shows 6 of the house's 10 pictures: one dot per picture
        final FocusGallery gallery = activity.findViewById(R.id.focus_gallery);
        // The gallery shows 6 of the 10 pictures, so it must end with 6 dots, not 10.
        Servers.await(() -> dots(gallery) == 6);

        // The comment block fills from its own request, so the latest text is awaited before the
        // count and name are read.
        Servers.await(() -> "户型方正".equals(text(activity, R.id.house_detail_comment_text)));
        assertEquals("用户评论(2)", text(activity, R.id.house_detail_comment_count));
        assertEquals("小金", text(activity, R.id.house_detail_comment_name));
        Intent intent = next(activity, R.id.house_detail_comment_other);
        assertEquals(OtherCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-1", intent.getStringExtra("id"));
    }

    private static int dots(FocusGallery gallery) {
        // Builds the gallery's first item with no recycled view and counts the children of its
        // indicator container, one per picture shown.
        View item = gallery.getAdapter().getView(0, null, gallery);
        return ((LinearLayout) item.findViewById(R.id.indicator_container)).getChildCount();
    }

    @Test
    public void houseWithoutCouponOrManagerSaysSo() {
        HouseDetailActivity activity = open("d-house-2");
        assertEquals("暂无优惠", text(activity, R.id.house_detail_voucher_money));
        assertEquals("0人已兑换", text(activity, R.id.house_detail_voucher_count));
        assertEquals(View.GONE, activity.findViewById(R.id.house_detail_houseresource_flag).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.house_detail_xuequ_layout).getVisibility());
        // With no coupon the voucher entry starts no screen, so next() returns null.
        assertNull(next(activity, R.id.house_detail_voucher));
        activity.findViewById(R.id.house_detail_zhuanan).performClick();
        // The manager lookup goes through the backend, so the toast is awaited.
        Servers.await(() -> "该楼盘暂无专案经理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void entriesOpenTheirScreensWithTheHouse() {
        final HouseDetailActivity activity = open("d-house-1");
        // Clicks run in sequence and each next() takes only the intent its own click started.
        Intent intent = next(activity, R.id.house_detail_tittle_right_iv);
        assertEquals(MoreImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-1", ((Estate) intent.getSerializableExtra("estate")).getId());
        intent = next(activity, R.id.house_detail_peitao);
        assertEquals(MapActivity2.class.getName(), intent.getComponent().getClassName());
        // The map screen gets the whole Estate bean, whose latitude is compared within 1e-9.
        assertEquals(43.83, ((Estate) intent.getSerializableExtra("estate")).getLatitude(), 1e-9);
        intent = next(activity, R.id.house_detail_houseresource);
        assertEquals(HouseStatusInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-1", intent.getStringExtra("id"));
        assertEquals("宏达·春风里", intent.getStringExtra("houseName"));
        intent = next(activity, R.id.house_detail_voucher);
        assertEquals(SafePayActivity.class.getName(), intent.getComponent().getClassName());
        // The payment screen gets the developer company's id, not the house id.
        assertEquals("d-company-1", intent.getStringExtra("companyId"));
        intent = next(activity, R.id.house_detail_coupon_term);
        assertEquals(GMTermDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("抵用券使用规则", intent.getStringExtra("tittle"));
        intent = next(activity, R.id.house_detail_xuequ_layout);
        assertEquals(SchoolActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("school").contains("东师附小"));
        activity.findViewById(R.id.house_detail_zhibo).performClick();
        assertEquals("该项目暂无项目直播", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.house_detail_calculator).performClick();
        // The calculator entry opens a dialog instead of a screen; its confirm button must dismiss
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("数据更新", ((TextView) dialog.findViewById(R.id.gmdialog_message)).getText().toString());
        dialog.findViewById(R.id.gmdialog_ensure).performClick();
        assertFalse(dialog.isShowing());
        intent = next(activity, R.id.house_detail_comment);
        assertEquals(WriteCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-1", intent.getStringExtra("id"));

        final ListView same = activity.findViewById(R.id.house_detail_same_houses);
        Servers.await(() -> same.getAdapter().getCount() == 2);
        // Row 0 of the same-developer list opens the detail of d-house-2, the first of the two
        // others.
        same.performItemClick(null, 0, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-2", intent.getStringExtra("id"));

        // scrolled to the end of the page: the long picture
        ObservableScrollView scroll = activity.findViewById(R.id.house_detail_scroll);
        // Scrolling by the full height of the scroll view's child reaches the bottom, and that
        // alone must start the long-picture screen, which takes the bean under "est", not
        // "estate".
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LongImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-1", ((Estate) intent.getSerializableExtra("est")).getId());
    }

    @Test
    public void favouriteIsStoredOnce() {
        HouseDetailActivity activity = open("d-house-3");
        activity.findViewById(R.id.house_detail_collection).performClick();
        Servers.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Favourite rows are matched on both phone and house id; one click must leave exactly one.
        assertEquals(1, server.store.find("storeUp", row -> PHONE.equals(Store.str(row, "phone"))
                && "d-house-3".equals(Store.str(row, "houseId"))).size());

        // A second click must answer with the already-favourited toast and still leave one row, so
        // a repeat adds no duplicate.
        activity.findViewById(R.id.house_detail_collection).performClick();
        Servers.await(() -> "您已收藏过该楼盘".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.find("storeUp", row -> PHONE.equals(Store.str(row, "phone"))
                && "d-house-3".equals(Store.str(row, "houseId"))).size());
    }

    @Test
    public void managerPopupCallsAfterTheNote() {
        final HouseDetailActivity activity = open("d-house-1");
        activity.findViewById(R.id.house_detail_zhuanan).performClick();
        // The popup appears after the manager is fetched, so it is awaited before being read.
        Servers.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("王专案", ((TextView) content.findViewById(R.id.estate_broker_name)).getText().toString());
        assertEquals("13900000401", ((TextView) content.findViewById(R.id.estate_broker_number)).getText().toString());

        content.findViewById(R.id.estate_broker_tel).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a local it captures
        // must be effectively final.
        final Intent[] call = new Intent[1];
        Servers.await(() -> (call[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:13900000401", call[0].getData().toString());
        // The call must also leave a note keyed by the user's phone, with the manager's number and
        // the developer company's id.
        JsonObject note = server.store.first("callNotes", "userPhone", PHONE);
        assertEquals("13900000401", Store.str(note, "postPhone"));
        assertEquals("d-company-1", Store.str(note, "companyId"));
    }

    @Test
    public void aListedHouseNamesTheManagerOfItsRecord() {
        // Opens a house whose id is not one of the d-house rows, to check the popup names the
        // manager from that house's own record.
        HouseDetailActivity activity = open("h02");
        activity.findViewById(R.id.house_detail_zhuanan).performClick();
        Servers.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("专案桂林", ((TextView) content.findViewById(R.id.estate_broker_name)).getText().toString());
        assertEquals("13900000002", ((TextView) content.findViewById(R.id.estate_broker_number)).getText().toString());
    }
}
