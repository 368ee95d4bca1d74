/*
 * Robolectric tests of the sales table HouseSellTable, each table opened the way the status screen
 * opens it, through SalesStatusTest.open and a click on a building's page. The table lays out one
 * column per unit, with a header row followed by one row per floor. Tests check the room cells and
 * their clickability, the type dialog and picture viewer, the type and building popups, a unit
 * with a floor removed from the store, and saving a picture from ShowLoadImage. The store edit is
 * made under the store's lock and undone in finally.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ShowLoadImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SalesTableTest {

    @Before
    public void setUp() {
        // Called for its effect before each test; a phone number is then stored before any screen
        // starts.
        Servers.backend();
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13800000453");
    }

    /** The sales table as the sales status starts it: a tap on the building's page. */
    private static HouseSellTable table(String building) {
        // Reuses the status helpers, so the table gets exactly the extras HouseStatusInfo puts
        // into its intent.
        HouseStatusInfo status = SalesStatusTest.open();
        SalesStatusTest.page(status, building).performClick();
        Intent intent = shadowOf(status).getNextStartedActivity();
        return Robolectric.buildActivity(HouseSellTable.class, intent).setup().get();
    }

    private static String text(View view) {
        // The cast throws ClassCastException for a view that is not a TextView; trim drops leading
        // and trailing whitespace before comparison.
        return ((TextView) view).getText().toString().trim();
    }

    @Test
    public void unitsFloorsAndRoomsOfTheBuilding() {
        HouseSellTable activity = table("1号楼");
        assertEquals("宏达·春风里楼盘销控表", text(activity.findViewById(R.id.normal_tittle_blue_center_tv)));
        assertEquals("1号楼", text(activity.findViewById(R.id.house_sell_table_housenum_title)));
        final ViewGroup units = activity.findViewById(R.id.house_sell_flag_unitorientation);
        // Waits for two unit columns; the floor column then holds one view per floor, the third
        // reading 3.
        Servers.await(() -> units.getChildCount() == 2);
        ViewGroup floors = activity.findViewById(R.id.house_sell_flag_orientation);
        assertEquals(3, floors.getChildCount());
        assertEquals("3", text(floors.getChildAt(2)));

        ViewGroup unit1 = (ViewGroup) units.getChildAt(0);
        assertEquals("1单元", text(unit1.getChildAt(0)));
        // row j + 1 is floor j + 1; on the first floor of unit 1 the rooms are sold
        TextView sold = (TextView) ((ViewGroup) unit1.getChildAt(1)).getChildAt(0);
        // Row 2 is the second floor; its first cell is an unsold A room and its second a B room,
        // as the type filter below shows.
        TextView room = (TextView) ((ViewGroup) unit1.getChildAt(2)).getChildAt(0);
        TextView roomB = (TextView) ((ViewGroup) unit1.getChildAt(2)).getChildAt(1);
        assertEquals("101", text(sold));
        // Sold rooms take no clicks.
        assertFalse(sold.isClickable());
        assertTrue(room.isClickable());

        // a room: its type, then its picture large
        room.performClick();
        // The room's click opens a dialog showing its type and area.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A户型", text(dialog.findViewById(R.id.house_table_type_type)));
        assertEquals("89m2", text(dialog.findViewById(R.id.house_table_type_area)));
        ((View) dialog.findViewById(R.id.house_table_type_type).getParent()).performClick();
        // Clicking the parent of the type text starts ShowLoadImage with the type as title and its
        // picture path first in datas.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowLoadImage.class.getName(), intent.getComponent().getClassName());
        assertEquals("A户型", intent.getStringExtra("title"));
        assertEquals("upload/type/d-a.png", ((List<?>) intent.getSerializableExtra("datas")).get(0));

        // choosing B户型 leaves only the B rooms that are not sold clickable
        activity.findViewById(R.id.house_sell_table_housetype).performClick();
        // The type chooser is a PopupWindow, reached through the application shadow's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.house_sell_popup_listview_housenum);
        assertEquals(2, types.getAdapter().getCount());
        // Row 1 of the two types is B户型; after picking it the A room turns unclickable while the B
        // room keeps its click.
        types.performItemClick(null, 1, 1);
        assertEquals("B户型", text(activity.findViewById(R.id.house_sell_table_housetype_title)));
        assertFalse(room.isClickable());
        assertTrue(roomB.isClickable());
    }

    @Test
    public void aUnitWithFewerFloorsLeavesItsTopRowEmpty() {
        BackendServer server = Servers.backend();
        JsonArray floors;
        JsonElement top;
        // Under the store's lock, the floor at index 2 is taken from unit 2 of building d-b-1 and
        // kept for restoring.
        synchronized (server.store) {
            floors = server.store.find("buildingUnits", row -> "d-b-1".equals(Store.str(row, "buildingId"))
                    && row.get("entranceNum").getAsInt() == 2).get(0).getAsJsonArray("floor");
            top = floors.remove(2);
        }
        try {
            HouseSellTable activity = table("1号楼");
            final ViewGroup units = activity.findViewById(R.id.house_sell_flag_unitorientation);
            Servers.await(() -> units.getChildCount() == 2);
            ViewGroup unit2 = (ViewGroup) units.getChildAt(1);
            // Unit 2's floor-2 row still shows 201, while its floor-3 row stays in place with an
            // INVISIBLE cell instead of being dropped, keeping it level with unit 1's floors.
            assertEquals("201", text(((ViewGroup) unit2.getChildAt(2)).getChildAt(0)));
            assertEquals(View.INVISIBLE, ((ViewGroup) unit2.getChildAt(3)).getChildAt(0).getVisibility());
        } finally {
            synchronized (server.store) {
                // add appends, putting the removed floor back at the end of the array.
                floors.add(top);
            }
        }
    }

    @Test
    public void anotherBuildingWithoutRoomsOrTypesSaysSo() {
        HouseSellTable activity = table("1号楼");
        final ViewGroup units = activity.findViewById(R.id.house_sell_flag_unitorientation);
        Servers.await(() -> units.getChildCount() == 2);
        // The building chooser lists both buildings; picking index 1 switches this same table to
        // 2号楼.
        activity.findViewById(R.id.house_sell_table_housenum).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView buildings = popup.getContentView().findViewById(R.id.house_sell_popup_listview_housenum);
        assertEquals(2, buildings.getAdapter().getCount());
        buildings.performItemClick(null, 1, 1);
        assertEquals("2号楼", text(activity.findViewById(R.id.house_sell_table_housenum_title)));
        // For a building without rooms a toast appears and the unit columns are emptied; the wait
        // is on the toast text because it shows after loading.
        Servers.await(() -> "没有房源信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, units.getChildCount());
        activity.findViewById(R.id.house_sell_table_housetype).performClick();
        // With no types, the type button only shows a toast.
        assertEquals("没有户型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLargePictureCanBeSaved() {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add("pictures/ldy-d-house-1.png");
        // Starts the viewer directly with one picture path, flag 0 and a title, without going
        // through the table.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLoadImage.class)
                .putExtra("datas", pictures).putExtra("flag", 0).putExtra("title", "A户型");
        ShowLoadImage activity = Robolectric.buildActivity(ShowLoadImage.class, intent).setup().get();
        assertEquals("A户型", text(activity.findViewById(R.id.normal_tittle_blue_center_tv)));
        ViewPager pager = activity.findViewById(R.id.show_load_image_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // The download button sits on the page view, the pager's child 0.
        pager.getChildAt(0).findViewById(R.id.show_load_image_download).performClick();
        Servers.await(() -> ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        // The toast text after its fixed prefix is the saved file's path; its length must equal
        // the stub picture's, read relative to the working directory.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
        assertEquals(new File("stubs/data/pictures/ldy-d-house-1.png").length(), saved.length());
    }
}
