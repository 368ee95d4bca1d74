/*
 * Tests the driver's trip-order screen against the backend test server through its list adapter.
 * Setup stores the driver's phone, builds the activity and waits for rows, and `row` and `text`
 * read one order's rendered views. The main test checks the first tab, switches tabs with
 * `pending`, and uploads a proof photo for an open order. It then checks both the stored order and
 * the refreshed row. The other test taps the photo view of a settled order that has none.
 */
package com.sylatec.ibroker.main.proCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jph.takephoto.app.TakePhotoImpl;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.PcarOrderAdapter;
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

/** 专车管理 → 行程订单: the driver's settled and open trips, and a proof photo for an open one. */
@RunWith(RobolectricTestRunner.class)
public class DriverOrdersTest {

    /**
     * The assertions read order rows from this server's store.
     */
    private final BackendServer server = Servers.backend();
    private PcarDriverOrderManageActivity screen;
    private ListView list;

    @Before
    public void openTheOrders() {
        // The phone is stored before the activity is built, so it is already in place when
        // `setup()` runs the lifecycle.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13900000102");
        // `setup()` drives the activity through create, start and resume, so the list view exists
        // right after this line.
        screen = Robolectric.buildActivity(PcarDriverOrderManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PcarDriverOrderManageActivity.class)).setup().get();
        list = screen.findViewById(R.id.pcar_driver_order_listView);
        // The rows arrive after setup, and every test assumes the list is non-empty.
        Servers.await(() -> list.getAdapter().getCount() > 0);
    }

    private PcarOrderAdapter adapter() {
        return (PcarOrderAdapter) list.getAdapter();
    }

    /**
     * Searches the adapter linearly by order code. It inflates a fresh row with a null
     * convertView, so each call yields a new snapshot of the current data. An unknown code fails
     * the test with the code in the message.
     */
    private View row(String code) {
        for (int i = 0; i < adapter().getCount(); i++) {
            if (code.equals(adapter().getItem(i).getCode())) {
                return adapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no order " + code);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Shows the 待结算 tab. */
    private void pending() {
        // Right after the click the old tab's rows may still be shown. So the wait also requires
        // the first row's state to differ from "95", not just a non-empty list.
        screen.findViewById(R.id.pcar_driver_order_daijie_layout).performClick();
        Servers.await(() -> adapter().getCount() > 0 && !"95".equals(adapter().getItem(0).getState()));
    }

    @Test
    public void settledTripsShowFirstAndOpenOnesTakeAProofPhoto() {
        // The first tab holds exactly one order, S102.
        assertEquals(1, adapter().getCount());
        View settled = row("S102");
        assertEquals("审核通过", text(settled, R.id.pcar_dirver_order_item_state));
        assertEquals("30", text(settled, R.id.pcar_dirver_order_item_money));
        assertEquals("南湖春晓", text(settled, R.id.pcar_driver_order_item_endaddress));

        pending();
        assertEquals("S103", adapter().getItem(0).getCode());
        assertEquals("审核不通过", text(row("S103"), R.id.pcar_dirver_order_item_state));
        View open = row("S101");
        assertEquals("未完成", text(open, R.id.pcar_dirver_order_item_state));
        // The picture is preset before the click, because the click on the camera view is what
        // takes it.
        TakePhotoImpl.nextPicture = CarForms.picture();
        open.findViewById(R.id.pcar_driver_order_item_callphoto).performClick();
        Servers.await(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The upload shows in the store as endState "10" and an endPhoto path under "carpic/".
        JsonObject order = server.store.first("carOrders", "fhBespeakLookId", "S101");
        assertEquals("10", order.get("endState").getAsString());
        assertTrue(order.get("endPhoto").getAsString().startsWith("carpic/"));
        // The wait ends once the list's last row has state "10", which is where S101 then sits.
        // Only after that does the re-read row show the in-review text with the camera view
        // hidden.
        Servers.await(() -> "10".equals(adapter().getItem(adapter().getCount() - 1).getState()));
        View inReview = row("S101");
        assertEquals("待审核", text(inReview, R.id.pcar_dirver_order_item_state));
        assertEquals(View.GONE, inReview.findViewById(R.id.pcar_driver_order_item_callphoto).getVisibility());
    }

    @Test
    public void aTripWithoutAPhotoHasNoneToShow() {
        // S102 has no stored photo, so tapping its photo view only raises the "photo does not
        // exist" toast.
        row("S102").findViewById(R.id.pcar_driver_order_item_photograph).performClick();
        assertEquals("照片不存在", ShadowToast.getTextOfLatestToast());
    }
}
