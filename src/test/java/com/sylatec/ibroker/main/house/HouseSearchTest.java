/*
 * Drives the estate search screen under Robolectric against the local backend. setUp writes a
 * phone and a city id into shared preferences before it builds the activity, because the screen
 * reads them as it loads its hot words and history. Each test types into the search field or taps
 * a hot word, then waits on the results or history helpers, which poll the list adapters until the
 * expected visibility and row count appear. keyword() reads the server's stored history row, so a
 * test can check the screen and the server's own record of the same action.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.HistoryAdapter;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Searching estates by name, with the user's history and the city's hot words (列表 -> 搜索). */
@RunWith(RobolectricTestRunner.class)
public class HouseSearchTest {

    private static final String PHONE = "13811115001";

    private BackendServer server;
    private HouseSearchActivity activity;
    private ListView results;
    private ListView history;

    @Before
    public void setUp() {
        // The server is kept so that keyword() can look into its store.
        server = Servers.backend();
        // These preferences must be written before the activity is built, since the screen reads
        // the phone and city as it opens.
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, PHONE);
        share.setString(SharedPreferencesUtil.CITYID, "220100");
        activity = Robolectric.buildActivity(HouseSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseSearchActivity.class)).setup().get();
        results = activity.findViewById(R.id.house_search_listView);
        history = activity.findViewById(R.id.house_search_history_listView);
        // The first hot word appearing shows that the hot-word reply has been drawn; settle() then
        // lets any other pending replies finish, so that later waits do not race with them.
        Servers.await(() -> "南湖春晓".equals(text(R.id.house_search_top1)));
        Servers.settle();
    }

    /** The user's first stored keyword (the server writes on its own threads). */
    private JsonObject keyword() {
        // The lock on the store is held while reading, because the server fills the store from its
        // own threads.
        synchronized (server.store) {
            // This returns null once the history is cleared, which the first test checks at its
            // end.
            return server.store.first("houseKeywords", "userPhone", PHONE);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text alone starts the search; no button is pressed. The method returns the
     * results adapter once count rows are shown.
     */
    private HouseResourcesListAdapter search(String name, int count) {
        ((EditText) activity.findViewById(R.id.tittle_with_search_et)).setText(name);
        return results(count);
    }

    private HouseResourcesListAdapter results(final int count) {
        // Both conditions must hold together. For a count of 0, the visibility check ties the
        // match to the result list actually being shown.
        Servers.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == count);
        return (HouseResourcesListAdapter) results.getAdapter();
    }

    private HistoryAdapter history(final int count) {
        // The history list carries a footer, the clear button, so its adapter is a
        // HeaderViewListAdapter. Unwrapping it gives the HistoryAdapter, whose count leaves the
        // footer out.
        final HistoryAdapter adapter = (HistoryAdapter) ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter();
        Servers.await(() -> history.getVisibility() == View.VISIBLE && adapter.getCount() == count);
        return adapter;
    }

    @Test
    public void openedResultIsRememberedUntilTheHistoryIsCleared() {
        // The keyword "城" matches three estates, and this is the order the screen lists them in.
        HouseResourcesListAdapter found = search("城", 3);
        assertEquals("宽城新城", found.getItem(0).getCompanyName());
        assertEquals("万科城", found.getItem(1).getCompanyName());
        assertEquals("自由城", found.getItem(2).getCompanyName());
        // Clicking position 1 (万科城) opens its detail with id h12 and makes the server store a
        // keyword.
        shadowOf(results).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h12", detail.getStringExtra("id"));
        // The test waits for the server to store the keyword before it clears the field; otherwise
        // the history could still be empty.
        Servers.await(() -> keyword() != null);

        ((EditText) activity.findViewById(R.id.tittle_with_search_et)).setText("");
        assertEquals("万科城", history(1).getItem(0).getCompanyName());
        // The last child of the history list is the footer that clears the history.
        View footer = history.getChildAt(history.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        history(0);
        assertEquals(View.GONE, footer.getVisibility());
        // Clearing the history removes the server's row as well as the list rows.
        assertNull(keyword());
    }

    @Test
    public void hotWordSearchesAndUnknownNameFindsNothing() {
        // Hot words two to five are only checked for being non-empty, because their values are not
        // fixed by this test.
        for (int id : new int[]{R.id.house_search_top2, R.id.house_search_top3, R.id.house_search_top4, R.id.house_search_top5}) {
            assertTrue(text(id).length() > 0);
        }
        // Tapping a hot word copies it into the field and searches for it, which finds exactly
        // estate h01.
        activity.findViewById(R.id.house_search_top1).performClick();
        assertEquals("南湖春晓", text(R.id.tittle_with_search_et));
        assertEquals("h01", results(1).getItem(0).getId());
        // Pending replies are let finish before the next search, so a late one cannot be taken for
        // the empty result.
        Servers.settle();
        // An unknown name gives zero rows, and search() waits for the list to be visible with a
        // count of 0.
        search("没有这个楼盘", 0);
    }
}
