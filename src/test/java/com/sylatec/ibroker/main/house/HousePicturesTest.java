/*
 * Opens the two picture screens directly with an Estate built the way the detail screen passes one
 * on, and checks what they load from the backend. The tabbed screen splits the house's pictures by
 * type into four adapters, one per ViewPager page. The long-picture screen lists its pictures and
 * finishes when a row is tapped.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.EstateAdvertisingAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HousePicturesTest {

    /** The house as the detail screen passes it on: the bean that findHouseOne answered. */
    private static final Estate HOUSE = new Gson().fromJson("{id:'d-house-1', companyName:'宏达·春风里',"
            + " htype:'9f26dc24c323498890c21b5694aac610', latitude:43.83, longitude:125.30}", Estate.class);

    @Before
    public void setUp() {
        Servers.backend();
    }

    @Test
    public void picturesAreShownByTypeInFourTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreImageActivity.class).putExtra("estate", HOUSE);
        final MoreImageActivity activity = Robolectric.buildActivity(MoreImageActivity.class, intent).setup().get();
        assertEquals("宏达·春风里", ((TextView) activity.findViewById(R.id.estate_pics_title)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.estate_pics_vp);
        // Four pages, one per picture type; page 1 is titled with the floor-plan type.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("户型图", pager.getAdapter().getPageTitle(1));

        // Only adapter1 is awaited; the other three are read directly after it, so they must be
        // filled no later.
        Servers.await(() -> activity.adapter1.getCount() > 0);
        // imgType 1 to 4: 效果图 3, 户型图 2, 样板间 1, 实景图 2
        assertEquals(3, activity.adapter1.getCount());
        assertEquals(2, activity.adapter2.getCount());
        assertEquals(1, activity.adapter3.getCount());
        assertEquals(2, activity.adapter4.getCount());
        assertEquals("upload/house/d-house-1-2-2.jpg", activity.adapter2.getItem(1).getFilePath());
        // The first page's list shows adapter1, so it has the same 3 rows.
        assertEquals(3, activity.lv1.getAdapter().getCount());
    }

    @Test
    public void longPictureShowsTheHouseAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongImageActivity.class).putExtra("est", HOUSE);
        final LongImageActivity activity = Robolectric.buildActivity(LongImageActivity.class, intent).setup().get();
        assertEquals("宏达·春风里", ((TextView) activity.findViewById(R.id.normal_tittle_center_tv)).getText().toString());
        final EstateAdvertisingAdapter adapter = activity.adapter;
        // The pictures arrive from the backend, so the count is awaited before it is checked.
        Servers.await(() -> adapter.getCount() > 0);
        assertEquals(2, adapter.getCount());
        assertEquals("upload/house/d-house-1-0-1.jpg", adapter.getItem(0).getFilePath());

        ListView list = activity.findViewById(R.id.long_image_listView);
        // A tap on any row, here position 1, must finish the screen.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
    }
}
