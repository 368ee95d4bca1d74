/*
 * Tests the paged, filterable list of new homes of one house type, opened with the hTypeId extra.
 * setUp opens the screen, unwraps the list's adapter from the pull-to-refresh header wrapper and
 * waits for the first page of 10. Tests then pull up for the next page, open a row, or change the
 * area, price, type and more filters through their popups, waiting after each step for the adapter
 * to reach an exact count. popup() only returns a popup that opened after its click, so a filter
 * never reads an earlier one.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The filtered, paged new-home list (新房特惠 map -> 列表). */
@RunWith(RobolectricTestRunner.class)
public class HouseResourcesListTest {

    /**
     * The type id passed to the screen as hTypeId.
     */
    private static final String RESIDENCE = "9f26dc24c323498890c21b5694aac610";

    private HouseResourcesListActivity activity;
    private HouseResourcesListAdapter adapter;

    @Before
    public void setUp() {
        Servers.backend();
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, "13811114001");
        share.setString(SharedPreferencesUtil.CITYID, "220100");
        activity = Robolectric.buildActivity(HouseResourcesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseResourcesListActivity.class)
                        .putExtra("hTypeId", RESIDENCE)).setup().get();
        // The refreshable ListView wraps the real adapter with its header; getWrappedAdapter gives
        // the house adapter, whose counts and positions exclude the header.
        adapter = (HouseResourcesListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        houses(10);
    }

    private ListView list() {
        return ((PullToRefreshListView) activity.findViewById(R.id.house_resources_list)).getRefreshableView();
    }

    private void houses(final int count) {
        // An exact count, so the wait passes only once a page load or filter has replaced or
        // extended the rows to that size.
        Servers.await(() -> adapter.getCount() == count);
    }

    /** Opens a filter and waits for its popup. */
    private View popup(int container) {
        // The popup that was latest before the click is kept, so the wait only accepts a different
        // one that is showing.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(container).performClick();
        Servers.await(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest != before && latest.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pullUpLoadsTheNextPageAndARowOpensItsHouse() {
        final ListView list = list();
        // Selecting the last row and idling the main looper brings the list to its end, where
        // pulling up loads more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = activity.findViewById(R.id.house_resources_list);
        long now = SystemClock.uptimeMillis();
        // A synthetic drag: down at y 300, move to 100, up at 20, an upward pull of 280 pixels at
        // the end of the list.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 20, 0));
        // 14 = the first page of 10 + 4 rows from the next page.
        houses(14);

        // ListView position 11 counts the header row, so it is adapter item 10, the first row of
        // the second page.
        shadowOf(list).performItemClick(11);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adapter.getItem(10).getId(), detail.getStringExtra("id"));
    }

    @Test
    public void areaAndCustomPriceNarrowTheList() {
        ListView areas = popup(R.id.house_resources_list_search_area_container).findViewById(R.id.area_popup_detail);
        // Five area entries; choosing the one at position 2 narrows the list to 3 houses.
        assertEquals(5, areas.getAdapter().getCount());
        shadowOf(areas).performItemClick(2);
        houses(3);
        assertEquals("朝阳区", text(R.id.house_resources_list_search_area_text));

        View price = popup(R.id.house_resources_list_search_price_container);
        ((EditText) price.findViewById(R.id.price_popup_layout_price_min)).setText("10000");
        // With only a minimum the confirm is refused with a toast read at once, so the check
        // happens before any request.
        price.findViewById(R.id.price_popup_layout_ensure).performClick();
        assertEquals("请输入自定义价格最大值", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.price_popup_layout_price_min)).setText("");
        ((EditText) price.findViewById(R.id.price_popup_layout_price_max)).setText("12000");
        price.findViewById(R.id.price_popup_layout_ensure).performClick();
        assertEquals("请输入自定义价格最小值", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.price_popup_layout_price_min)).setText("10000");
        price.findViewById(R.id.price_popup_layout_ensure).performClick();
        // With both bounds the list narrows to 2 houses and the label shows the range.
        houses(2);
        assertEquals("桂林名苑", adapter.getItem(0).getCompanyName());
        assertEquals("长影世纪", adapter.getItem(1).getCompanyName());
        assertEquals("10000 - 12000元/平米", text(R.id.house_resources_list_search_price_text));
    }

    @Test
    public void typeAndMoreFilters() {
        ListView types = popup(R.id.house_resources_list_search_type_container).findViewById(R.id.type_popup_detail);
        // Type position 4 narrows the list to 2 houses.
        shadowOf(types).performItemClick(4);
        houses(2);
        assertEquals("别墅", text(R.id.house_resources_list_search_type_text));

        ListView groups = popup(R.id.house_resources_list_search_more_container).findViewById(R.id.more_popup_layout_content);
        // Idling lays out the group rows and their grids; before that getChildAt finds no child
        // views to click.
        shadowOf(Looper.getMainLooper()).idle();
        // 居室 -> 五居及以上: only the villa of 净月 and 莲花山庄 have five rooms; 装修 -> 精装 leaves 净月
        ((GridView) groups.getChildAt(0).findViewById(R.id.house_filter_label_detail)).getChildAt(4)
                .findViewById(R.id.house_resources_popup_grid_view_item_tv).performClick();
        // Idle after each choice so the popup has applied it before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) groups.getChildAt(1).findViewById(R.id.house_filter_label_detail)).getChildAt(0)
                .findViewById(R.id.house_resources_popup_grid_view_item_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row holding the confirm button is the groups list's last child.
        View footer = groups.getChildAt(groups.getChildCount() - 1);
        footer.findViewById(R.id.more_popup_layout_ensure).performClick();
        houses(1);
        assertEquals("净月别墅区", adapter.getItem(0).getCompanyName());

        // another type drops the villas' options: all the residences again
        types = popup(R.id.house_resources_list_search_type_container).findViewById(R.id.type_popup_detail);
        // Picking type position 0 resets the more options chosen for the other type, so its 10
        // houses come back unfiltered.
        shadowOf(types).performItemClick(0);
        houses(10);
        assertEquals("住宅", text(R.id.house_resources_list_search_type_text));
    }
}
