/*
 * Drives the broker's customer screens under Robolectric against the backend returned by
 * Servers.backend. Signing in only means writing a broker phone into SharedPreferencesUtil before
 * the activity is built. The first test walks the state tabs of the management list, checking the
 * count label, the rows in the wrapped adapter, the empty page and the intent a row starts. The
 * second types keys into the search screen, and the third opens one record's detail to check the
 * call and SMS intents and that a visit photo adds a visit log to the stored record. Every screen
 * result is read only after Servers.await has seen the expected label or count.
 */
package com.sylatec.ibroker.main.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.CustomerManageAdapter;
import com.sylatec.ibroker.adapter.CustomerSearchAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A broker's customers: state tabs, search by name or phone, the detail with call, SMS and the visit photo. */
@RunWith(RobolectricTestRunner.class)
public class ManageCustomersTest {

    /**
     * Backend whose store the tests read and edit directly; it is replaced in setUp before each
     * test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
    }

    /**
     * The phone has to be stored before the activity is built, so that the screen starts with this
     * broker signed in.
     */
    private static void signIn(String phone) {
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, phone);
    }

    /**
     * The pull-to-refresh list's inner ListView wraps the screen's adapter in a
     * HeaderViewListAdapter, so the adapter is reached through getWrappedAdapter before its items
     * are read.
     */
    private static Object wrapped(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Callers use this inside await conditions to tell when a tab's load has landed.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheCustomersOfEachStateAndOpenTheirDetail() {
        signIn("13900000202");
        final CustomerManageActivity screen = Robolectric.buildActivity(CustomerManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerManageActivity.class)).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.customer_manage_list);
        final CustomerManageAdapter customers = (CustomerManageAdapter) wrapped(list);
        // Waiting for the count label before reading the adapter keeps getCount from seeing the
        // list before the first tab's rows arrive.
        Servers.await(() -> text(screen, R.id.customer_manage_count).equals("已报备: 2人"));
        assertEquals(2, customers.getCount());
        assertEquals("陈二", customers.getItem(0).getUserName());

        // Switching tabs keeps the same adapter object, so the `customers` reference captured
        // above sees each tab's rows.
        screen.findViewById(R.id.customer_manage_arrive_layout).performClick();
        Servers.await(() -> text(screen, R.id.customer_manage_count).equals("已到访: 2人"));
        assertEquals("15", customers.getItem(1).getState());
        // A null convertView makes the adapter build a fresh row, so its bound state text can be
        // read without laying out the list.
        View row = customers.getView(0, null, list.getRefreshableView());
        assertEquals("到访2次", ((TextView) row.findViewById(R.id.customer_state)).getText().toString());

        screen.findViewById(R.id.customer_manage_ensure_layout).performClick();
        // A state with zero records shows the empty layout with a message for that state.
        Servers.await(() -> text(screen, R.id.customer_manage_count).equals("已认筹: 0人"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customer_empty_layout).getVisibility());
        assertEquals("暂无认筹客户！", text(screen, R.id.customer_empty_text));

        screen.findViewById(R.id.customer_manage_null_layout).performClick();
        Servers.await(() -> text(screen, R.id.customer_manage_count).equals("无效客户: 1人"));
        row = customers.getView(0, null, list.getRefreshableView());
        assertEquals("无效客户", ((TextView) row.findViewById(R.id.customer_state)).getText().toString());
        // Clicking the row starts the detail screen with the record id as the "id" extra;
        // getNextStartedActivity takes that intent off the shadow's queue.
        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b-rec-6", detail.getStringExtra("id"));

        // The right title icon opens the search screen.
        screen.findViewById(R.id.normal_tittle_blue_right_iv).performClick();
        assertEquals(CusromerSearchActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsCustomersByPhoneOrName() {
        signIn("13900000202");
        CusromerSearchActivity screen = Robolectric.buildActivity(CusromerSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CusromerSearchActivity.class)).setup().get();
        final CustomerSearchAdapter found = (CustomerSearchAdapter)
                wrapped((PullToRefreshListView) screen.findViewById(R.id.cusromer_search_listView));
        EditText key = screen.findViewById(R.id.tittle_with_search_blue_et);
        key.setText("1370000000");
        // The number key matches six customers and the name key below matches one; both waits go
        // by the adapter count.
        Servers.await(() -> found.getCount() == 6);
        key.setText("张三");
        Servers.await(() -> found.getCount() == 1);
        assertEquals("13700000003", found.getItem(0).getUserPhone());

        // a record without a count-down (the detail shows "" as blank) is listed too
        JsonObject record = server.store.first("records", "id", "b-rec-3");
        record.addProperty("countDown", "");
        try {
            key.setText("张");
            // Both checks sit in one condition, so the wait passes only once the reply carrying
            // the edited record is in the adapter.
            Servers.await(() -> found.getCount() == 1 && "".equals(found.getItem(0).getCountDown()));
            View row = found.getView(0, null, ((PullToRefreshListView) screen.findViewById(R.id.cusromer_search_listView)).getRefreshableView());
            assertEquals("张三", ((TextView) row.findViewById(R.id.customer_name)).getText().toString());
        } finally {
            record.addProperty("countDown", "-1");
        }
    }

    @Test
    public void detailCallsAndTextsTheCustomerAndAVisitPhotoRecordsTheVisit() {
        // A different broker, whose record b-rec-7 is opened directly with type "10" in the
        // extras.
        signIn("13900000203");
        final CustomerDetailActivity screen = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                        .putExtra("id", "b-rec-7").putExtra("type", "10")).setup().get();
        // The title names the record's state; it reads as the reported-customer detail once the
        // record has loaded.
        Servers.await(() -> text(screen, R.id.normal_tittle_blue_center_tv).equals("报备客户详情"));
        assertEquals("孙七", text(screen, R.id.customer_name));
        assertEquals("松花湖壹号[住宅]", text(screen, R.id.report_project));
        assertEquals("赵专案", text(screen, R.id.pro_manage_name));

        // The call and SMS buttons use the record's customer phone, as tel: and smsto: URIs.
        screen.findViewById(R.id.call_customer).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000007", call.getDataString());
        screen.findViewById(R.id.send_message_to_customer).performClick();
        assertEquals("smsto:13700000007", shadowOf(screen).getNextStartedActivity().getDataString());
        // the customer now on the record has no phone: no call is placed
        screen.findViewById(R.id.call_now_customer).performClick();
        // Null means no activity was started at all.
        assertNull(shadowOf(screen).getNextStartedActivity());

        View photo = screen.findViewById(R.id.photograph_bottom_button);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // One click both uploads and reloads the record: after the upload toast, the title turning
        // to the visited-customer detail, one visit, one log entry in the store and one row in
        // arrive_data all come from that single visit.
        photo.performClick();
        Servers.await(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Servers.await(() -> text(screen, R.id.normal_tittle_blue_center_tv).equals("到访客户详情"));
        assertEquals("1次", text(screen, R.id.arrive_times));
        JsonObject record = server.store.first("records", "id", "b-rec-7");
        assertEquals(1, record.getAsJsonArray("fhRecordLogList").size());
        assertEquals(1, ((ListView) screen.findViewById(R.id.arrive_data)).getAdapter().getCount());
    }
}
