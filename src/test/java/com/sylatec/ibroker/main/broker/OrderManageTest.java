/*
 * Checks the broker's order screen under Robolectric. The open helper stores a broker phone and
 * then builds OrderManageActivity, and each test waits on the order_count label before looking at
 * rows. One broker has orders on both the pending and settled tabs, whose rows show status,
 * commission and settlement time; the other has none and sees the empty layout in place of the
 * list.
 */
package com.sylatec.ibroker.main.broker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.OrderAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A broker's orders: pending and settled settlements. */
@RunWith(RobolectricTestRunner.class)
public class OrderManageTest {

    @Before
    public void setUp() {
        // Only the backend's start matters here; no test reads its store.
        Servers.backend();
    }

    /**
     * The phone is written before the activity is built and set up, so the screen starts with this
     * broker signed in.
     */
    private static OrderManageActivity open(String broker) {
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, broker);
        return Robolectric.buildActivity(OrderManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class)).setup().get();
    }

    private static String count(OrderManageActivity screen) {
        return ((TextView) screen.findViewById(R.id.order_count)).getText().toString();
    }

    @Test
    public void pendingAndSettledTabsListTheBrokersOrders() {
        final OrderManageActivity screen = open("13900000202");
        ListView list = screen.findViewById(R.id.order_listView);
        // This is a plain ListView, so its adapter is read directly, without unwrapping a header
        // adapter.
        OrderAdapter orders = (OrderAdapter) list.getAdapter();
        Servers.await(() -> count(screen).equals("待结算: 2单"));
        assertEquals(2, orders.getCount());
        View row = orders.getView(0, null, list);
        assertEquals("未结算", ((TextView) row.findViewById(R.id.order_item_jiesuan_zhuangtai)).getText().toString());
        assertEquals("8000元", ((TextView) row.findViewById(R.id.order_item_yongjin)).getText().toString());

        // The settled tab refills the same adapter; the label switching to 已结算 marks when the new
        // rows are in.
        screen.findViewById(R.id.order_yijie_layout).performClick();
        Servers.await(() -> count(screen).equals("已结算: 2单"));
        row = orders.getView(1, null, list);
        assertEquals("已结算", ((TextView) row.findViewById(R.id.order_item_jiesuan_zhuangtai)).getText().toString());
        assertEquals("结算时间2026-02-25 10:00", ((TextView) row.findViewById(R.id.order_item_jiesuan_date_text)).getText().toString());
    }

    @Test
    public void brokerWithoutOrdersSeesTheEmptyPage() {
        final OrderManageActivity screen = open("13900000203");
        // Even with no orders the label shows a zero count, and that is what tells the load has
        // finished before visibility is checked.
        Servers.await(() -> count(screen).equals("待结算: 0单"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_empty_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.order_listView).getVisibility());
    }
}
