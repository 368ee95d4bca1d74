/*
 * Covers the saved-houses list reached from 我的收藏. open() stores the phone in
 * SharedPreferencesUtil, clicks the house row of Collection, and builds HouseCollectionActivity
 * from the intent that click started. The list is a PullToRefreshListView whose adapter wraps the
 * data in a HeaderViewListAdapter. houses() counts only the wrapped items, while name() builds the
 * view at item + 1 to skip the header. The tests read and edit rows of the shared backend store,
 * restoring any edit they make.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.house.CollectionChooseCityActivity;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** 我的 → 我的收藏 → 房源收藏: my saved houses, by city; open one, remove one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * One backend reference per test instance, used to read and change rows of its store.
     */
    private final BackendServer server = Servers.backend();

    /** From 我的收藏, taps 房源收藏 and opens the list it starts. */
    private static HouseCollectionActivity open(String phone) {
        // The phone is written before Collection is built, so it is already in the preferences
        // when the screens set up.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, phone);
        Collection collection = Robolectric.buildActivity(Collection.class,
                new Intent(RuntimeEnvironment.getApplication(), Collection.class)).setup().get();
        collection.findViewById(R.id.collection_house).performClick();
        Intent intent = shadowOf(collection).getNextStartedActivity();
        // Checks the click targeted HouseCollectionActivity before the intent is used to build
        // one.
        assertEquals(HouseCollectionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HouseCollectionActivity.class, intent).setup().get();
    }

    private static ListView list(HouseCollectionActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.my_collection_house)).getRefreshableView();
    }

    private static ListAdapter houses(HouseCollectionActivity screen) {
        // Counts only the houses: the list's own adapter count also includes any header and footer
        // views, so three houses read as 3 here.
        return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    /** The name line of the item-th house as the list shows it (the header is row 0). */
    private static String name(HouseCollectionActivity screen, int item) {
        ListView list = list(screen);
        // Worked offset: item 0 is built at list position 1, because position 0 is the header.
        return ((TextView) list.getAdapter().getView(item + 1, null, list).findViewById(R.id.house_list_item_name)).getText().toString();
    }

    @Test
    public void aSavedHouseWithoutAPictureIsListed() {
        JsonObject house = server.store.first("houses", "id", "h02");
        // JsonObject.remove hands back the removed element so that finally can put it back. The
        // restore runs even when an assertion fails, so later tests see the row with its
        // thumbnail.
        JsonElement thumbnail = house.remove("thumbnail");
        try {
            HouseCollectionActivity screen = open("13900000911");
            // The phone 13900000911 has three saved houses in the store, so the list is full once
            // the count reaches 3.
            Servers.await(() -> houses(screen).getCount() == 3);
            assertEquals("桂林名苑", name(screen, 0));
        } finally {
            house.add("thumbnail", thumbnail);
        }
    }

    @Test
    public void savedHousesShowNewestFirstAndByTheChosenCity() {
        HouseCollectionActivity screen = open("13900000911");
        Servers.await(() -> houses(screen).getCount() == 3);
        assertEquals("桂林名苑", name(screen, 0));
        assertEquals("江城明珠", name(screen, 1));
        assertEquals("南湖春晓", name(screen, 2));
        // Before any city is chosen the title bar shows 全国, and all three houses are listed.
        assertEquals("全国", ((TextView) screen.findViewById(R.id.normal_tittle_blue_right_tv)).getText().toString());

        screen.findViewById(R.id.normal_tittle_blue_right_iv).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CollectionChooseCityActivity.class.getName(), choose.intent.getComponent().getClassName());
        // The picker is started for a result under request code 2101; the result below is
        // delivered under that same code.
        assertEquals(2101, choose.requestCode);
        // the picker answers with the chosen city (as it does on a tap on 吉林市)
        shadowOf(screen).receiveResult(choose.intent, 2101, new Intent(choose.intent)
                .putExtra("city", "吉林市").putExtra("cityId", "220200"));
        Servers.await(() -> houses(screen).getCount() == 1);
        assertEquals("吉林", ((TextView) screen.findViewById(R.id.normal_tittle_blue_right_tv)).getText().toString());
        assertEquals("江城明珠", name(screen, 0));

        // Position 1 is the first house after the header, 江城明珠, whose detail is opened with id
        // h18.
        list(screen).performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h18", detail.getStringExtra("id"));
    }

    @Test
    public void removingAHouseAsksFirstThenReloadsTheList() {
        HouseCollectionActivity screen = open("13900000912");
        Servers.await(() -> houses(screen).getCount() == 2);
        ListView list = list(screen);
        // The listener is called directly at position 1, the first house, instead of simulating a
        // long press on a view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the cancel click posted before the store is
        // counted, so a delete posted by mistake would show here.
        shadowOf(Looper.getMainLooper()).idle();
        // Both saved rows of 13900000912 must still be in the store after the negative button.
        assertEquals(2, server.store.find("storeUp", row -> "13900000912".equals(row.get("phone").getAsString())).size());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button the reload leaves one house. The first house was h04, whose
        // row the next assertion expects gone.
        Servers.await(() -> houses(screen).getCount() == 1);
        assertEquals("宽城新城", name(screen, 0));
        assertTrue(server.store.find("storeUp", row -> "13900000912".equals(row.get("phone").getAsString())
                && "h04".equals(row.get("houseId").getAsString())).isEmpty());
    }

    @Test
    public void noSavedHousesShowsTheEmptyText() {
        HouseCollectionActivity screen = open("13900000913");
        View empty = screen.findViewById(R.id.my_collection_no_data);
        // Waits for the empty text to show, then the list itself must be GONE rather than merely
        // empty.
        Servers.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.my_collection_house).getVisibility());
    }
}
