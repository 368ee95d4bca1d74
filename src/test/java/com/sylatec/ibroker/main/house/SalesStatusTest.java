/*
 * Robolectric tests of the sales status screen HouseStatusInfo, run against the backend stub that
 * Servers.backend returns. open and page are shared helpers that SalesTableTest also calls: open
 * starts the screen for house d-house-1 and blocks until building pins exist, and page finds a
 * pager child by the building number shown on it. The tests cover the buildings, pins and type
 * lists of each tab, and the intents started from a type row or a page. A last test starts from
 * the house list and checks that each detail offering the 房源 entry leads to buildings whose table
 * fills with units. One test edits a store row under the store's lock and restores it in finally.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.HouseSellBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ShowLoadImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesStatusTest {

    @Before
    public void setUp() {
        // Called for its effect before each test; the returned server is not kept here.
        Servers.backend();
        // A phone number is stored in shared preferences before any screen is started, since each
        // test starts its screens after setUp.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13800000452");
    }

    /** Opens the sales status as the detail's 房源 entry does, and waits for the buildings and their pins. */
    static HouseStatusInfo open() {
        // The screen gets only the id and houseName extras; the title assertion below expects
        // houseName followed by 楼盘信息.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseStatusInfo.class)
                .putExtra("id", "d-house-1").putExtra("houseName", "宏达·春风里");
        // setup() drives the activity through its lifecycle to the resumed state, so its views can
        // be looked up at once.
        final HouseStatusInfo activity = Robolectric.buildActivity(HouseStatusInfo.class, intent).setup().get();
        final ViewGroup pins = activity.findViewById(R.id.house_info_layouPoints);
        // Waits until at least one pin view has been added; callers then read pins, pager and type
        // list without waiting again.
        Servers.await(() -> pins.getChildCount() > 0);
        return activity;
    }

    /** The pager's page that shows the building. */
    static View page(HouseStatusInfo activity, String building) {
        // The condition already holds, so the call only lets await finish its own handling before
        // the pager is read.
        Servers.await(() -> true);
        ViewPager pager = activity.findViewById(R.id.house_info_layouPoints_viewpager);
        // Only the pager's attached child views are scanned, so a building whose page is not
        // currently a child is reported as missing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Matches on the page's id text view, which holds the building number such as 1号楼.
            if (building.equals(((TextView) page.findViewById(R.id.house_sell_viewpager_id)).getText().toString())) {
                return page;
            }
        }
        // Fails the calling test instead of returning null.
        throw new AssertionError("no page for " + building);
    }

    @Test
    public void buildingsOfEachTabWithPinsAndTypes() {
        HouseStatusInfo activity = open();
        assertEquals("宏达·春风里楼盘信息",
                ((TextView) activity.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.house_info_layouPoints_viewpager);
        ViewGroup pins = activity.findViewById(R.id.house_info_layouPoints);
        ListView types = activity.findViewById(R.id.house_info_layouPoints_listview);
        // 在售: 1号楼 with its two types, and 2号楼
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pins.getChildCount());
        // The second pin carries the label 2号楼.
        assertEquals("2号楼", ((TextView) pins.getChildAt(1).findViewById(R.id.imgPointText)).getText().toString());
        assertEquals(2, types.getAdapter().getCount());
        // The page is looked up by its text rather than by index, then its price view is read.
        assertEquals("8500元/㎡", ((TextView) page(activity, "1号楼").findViewById(R.id.house_sell_viewpager_price)).getText().toString());

        // the pin of 2号楼 turns the pager to its page, which has no types
        pins.getChildAt(1).findViewById(R.id.imgPointText).performClick();
        // The pin's click moves the pager to item 1, and the type list is rebuilt for that
        // building, which has no types.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, types.getAdapter().getCount());

        // The for-sale tab replaces pager and pins with its single building, 3号楼.
        activity.findViewById(R.id.house_status_home_forsale_ll).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("3号楼", ((TextView) pins.getChildAt(0).findViewById(R.id.imgPointText)).getText().toString());
        // The sold tab holds only 5号楼; getView builds the first type row straight from the adapter
        // to read B户型.
        activity.findViewById(R.id.house_status_home_sold_ll).performClick();
        assertEquals(1, pins.getChildCount());
        assertEquals("5号楼", ((TextView) pins.getChildAt(0).findViewById(R.id.imgPointText)).getText().toString());
        assertEquals("B户型", ((TextView) types.getAdapter().getView(0, null, types)
                .findViewById(R.id.house_info_type_type)).getText().toString());
    }

    @Test
    public void aBuildingThatComesWithoutTypesEmptiesTheTypeList() {
        BackendServer server = Servers.backend();
        // Under the store's lock, the 2号楼 row of house d-house-1 loses its house field, so that
        // building arrives without types.
        JsonObject building;
        JsonElement house;
        synchronized (server.store) {
            building = server.store.find("buildings", row -> "d-house-1".equals(Store.str(row, "houseId"))
                    && "2号楼".equals(Store.str(row, "buildingNum"))).get(0);
            house = building.remove("house");
        }
        // try/finally puts the field back even when an assertion fails, so the store row is as
        // before for later tests.
        try {
            HouseStatusInfo activity = open();
            ViewGroup pins = activity.findViewById(R.id.house_info_layouPoints);
            ListView types = activity.findViewById(R.id.house_info_layouPoints_listview);
            // The first building still shows its two types; the second pin's click must then clear
            // them rather than keep the old rows.
            assertEquals(2, types.getAdapter().getCount());
            pins.getChildAt(1).findViewById(R.id.imgPointText).performClick();
            assertEquals(0, types.getAdapter().getCount());
        } finally {
            synchronized (server.store) {
                building.add("house", house);
            }
        }
    }

    @Test
    public void aTypeShowsItsPicturesAndAPageOpensTheSalesTable() {
        HouseStatusInfo activity = open();
        ListView types = activity.findViewById(R.id.house_info_layouPoints_listview);
        // Clicks row 1 of the type list; ShowLoadImage is expected with two pictures in datas and
        // a flag of 1.
        types.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowLoadImage.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((List<?>) intent.getSerializableExtra("datas")).size());
        assertEquals(1, intent.getIntExtra("flag", -1));

        // A click on the 1号楼 page starts HouseSellTable with the house id and name, page position
        // 0 and the tab's building list, whose index 1 is 2号楼.
        page(activity, "1号楼").performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseSellTable.class.getName(), intent.getComponent().getClassName());
        assertEquals("d-house-1", intent.getStringExtra("houseId"));
        assertEquals("宏达·春风里", intent.getStringExtra("houseName"));
        assertEquals(0, intent.getIntExtra("position", -1));
        List<HouseSellBean> data = (List<HouseSellBean>) intent.getSerializableExtra("data");
        assertEquals("2号楼", data.get(1).getBuildingNum());
    }

    /** Each house of the 房源 list that shows the detail's 房源 entry has buildings to show, and rooms in their table. */
    @Test
    public void listedHousesShowTheEntryOnlyWithTheirBuildings() {
        // A city id is stored before the list screen starts.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.CITYID, "220100");
        HouseResourcesListActivity houses = Robolectric.buildActivity(HouseResourcesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseResourcesListActivity.class)
                        .putExtra("hTypeId", "9f26dc24c323498890c21b5694aac610")).setup().get();
        ListView list = ((PullToRefreshListView) houses.findViewById(R.id.house_resources_list)).getRefreshableView();
        // The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter because of
        // its header, so the wrapped adapter is taken to read items.
        final HouseResourcesListAdapter adapter = (HouseResourcesListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits for ten items, then opens each item's detail by its id.
        Servers.await(() -> adapter.getCount() == 10);
        int withEntry = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            final HouseDetailActivity detail = Robolectric.buildActivity(HouseDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class)
                            .putExtra("id", adapter.getItem(i).getId())).setup().get();
            // A non-empty title is taken as the detail having loaded before its entry flag is
            // checked.
            Servers.await(() -> ((TextView) detail.findViewById(R.id.house_detail_tittle__tv)).getText().length() > 0);
            // Houses whose 房源 flag is not visible are skipped and not counted.
            if (detail.findViewById(R.id.house_detail_houseresource_flag).getVisibility() != View.VISIBLE) {
                continue;
            }
            withEntry++;
            detail.findViewById(R.id.house_detail_houseresource).performClick();
            // The status screen is built from the very intent the detail started, so it carries
            // the detail's own extras.
            HouseStatusInfo status = Robolectric.buildActivity(HouseStatusInfo.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            final ViewGroup pins = status.findViewById(R.id.house_info_layouPoints);
            Servers.await(() -> pins.getChildCount() > 0);
            // page fails the test if the house has no 1号楼 page.
            page(status, "1号楼").performClick();
            HouseSellTable table = Robolectric.buildActivity(HouseSellTable.class,
                    shadowOf(status).getNextStartedActivity()).setup().get();
            final ViewGroup units = table.findViewById(R.id.house_sell_flag_unitorientation);
            // A house passes once its table shows at least one unit column.
            Servers.await(() -> units.getChildCount() > 0);
        }
        // At least two listed houses must offer the entry, so more than one house went through the
        // full path.
        assertTrue(withEntry >= 2);
    }
}
