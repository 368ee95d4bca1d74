package com.sylatec.ibroker.main.proCar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;
import com.sylatec.ibroker.adapter.AddressAdapter;
import com.sylatec.ibroker.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** 专车 → 您在哪上车: the map centre's place, or a searched one, goes back to the booking as the pickup. */
@RunWith(RobolectricTestRunner.class)
public class PickupAddressTest {

    private PCarUserAddressActivity screen;
    private ListView list;

    @Before
    public void openTheMap() {
        // The places must be set before `open`, because the screen reads them as it starts. p1 and
        // p2 lie about 40 m apart, while p3 lies more than 10 km away.
        StandInData.setPois(Arrays.asList(
                new PoiItem("p1", new LatLonPoint(43.8172, 125.3236), "人民广场", "人民大街1号"),
                new PoiItem("p2", new LatLonPoint(43.8175, 125.3238), "金色家园售楼处", "人民大街88号"),
                new PoiItem("p3", new LatLonPoint(43.9001, 125.4102), "金色小学", "北湖路6号")));
        open();
    }

    private void open() {
        screen = Robolectric.buildActivity(PCarUserAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PCarUserAddressActivity.class)).setup().get();
        // Running the queued main-looper work lets the screen's posted place lookups finish before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        list = screen.findViewById(R.id.pcar_map_home_userlist);
    }

    /** A finger drags the map 300 pixels to the left, so that the map shows what lies east. */
    private void dragEast() {
        View map = screen.findViewById(R.id.pcar_map_home_useraddress);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 310, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 100, 0));
        // The looper is idled so that the lookup for the new centre completes before the caller
        // reads the name.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String addressName() {
        return ((TextView) screen.findViewById(R.id.pcar_user_address_addressname)).getText().toString();
    }

    @After
    public void forgetThePlaces() {
        // StandInData is static, so the places are cleared to keep other tests on the map's own
        // places.
        StandInData.setPois(null);
    }

    private AddressAdapter places() {
        return (AddressAdapter) list.getAdapter();
    }

    @Test
    public void theMapCentreIsThePickup() {
        // The centre takes p1's title, and the list shows two places.
        assertEquals("人民广场", ((TextView) screen.findViewById(R.id.pcar_user_address_addressname)).getText().toString());
        assertEquals(2, places().getCount());
        screen.findViewById(R.id.pcar_user_address_sure).performClick();
        assertEquals(101, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("人民广场", result.getStringExtra("address"));
        // The coordinates come back as strings and match StandInData's position within 1e-6
        // degrees.
        assertEquals(StandInData.longitude(), Double.parseDouble(result.getStringExtra("lon")), 1e-6);
        assertEquals(StandInData.latitude(), Double.parseDouble(result.getStringExtra("lat")), 1e-6);
    }

    @Test
    public void aSearchedPlaceIsThePickup() {
        EditText where = screen.findViewById(R.id.pcar_user_address_where);
        where.performClick();
        where.setText("无此地");
        shadowOf(Looper.getMainLooper()).idle();
        // No place title contains "无此地", so the list is empty.
        assertEquals(0, places().getCount());
        where.setText("金色");
        shadowOf(Looper.getMainLooper()).idle();
        // Both "金色家园售楼处" and "金色小学" contain "金色", and the one at index 1 is the school.
        assertEquals(2, places().getCount());
        assertEquals("金色小学", places().getItem(1).getTitle());
        list.performItemClick(places().getView(1, null, list), 1, 1);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals("金色小学", result.getStringExtra("address"));
        // The searched place's own coordinates are returned as the strings given to its
        // LatLonPoint.
        assertEquals("43.9001", result.getStringExtra("lat"));
        assertEquals("125.4102", result.getStringExtra("lon"));
    }

    @Test
    public void theMapsOwnPlacesNameWhereThePickupIs() {
        StandInData.setPois(null);
        open();
        // at the device's place: the places within 200 m, nearest first
        assertEquals("人民大街公交站", addressName());
        assertEquals(3, places().getCount());
        // a name finds the places of the city that hold it
        EditText where = screen.findViewById(R.id.pcar_user_address_where);
        where.setText("南湖");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, places().getCount());
        // 500 m east no place is within 200 m: the street address of the nearest one
        dragEast();
        assertEquals(0, places().getCount());
        assertEquals("吉林省长春市朝阳区人民大街25号", addressName());
        // 1500 m east no place is near: only the city
        dragEast();
        // After three drags, 1500 m east, no place is near, and only the city is named.
        dragEast();
        assertEquals("吉林省长春市", addressName());
    }
}
