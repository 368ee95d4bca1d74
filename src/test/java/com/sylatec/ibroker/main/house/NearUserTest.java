/*
 * Covers the nearby-users map and list screens. setUp stores the user's phone and the city centre,
 * and initialises the shared image loader if it is not yet set up. The map test reads the screen's
 * private markers list by reflection, waits for the city-centred load, moves to the user's own
 * position with the location button, and checks which users appear. It then taps a broker's info
 * window to reach the add-friend screen. The list test checks a broker row's badge and company
 * line, then taps a user without a chat account and expects the user detail screen.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatAddFriendVerify;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby users and brokers (within 3 km, not the user himself), and adding one as a chat friend. */
@RunWith(RobolectricTestRunner.class)
public class NearUserTest {

    // the user 13900000009 stands here; 赵经纪 is 12 km away
    private static final double LAT = 43.8800;
    /**
     * The map screen receives these coordinates under "Latitude"/"Longitude", and the list screen
     * under lowercase keys.
     */
    private static final double LON = 125.3300;

    @Before
    public void setUp() {
        Servers.backend();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, "13900000009");
        prefs.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        prefs.setString(SharedPreferencesUtil.CITYLON, "125.32465");
        // ImageLoader is a process-wide singleton, so it is initialised only when no earlier test
        // has already done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    private static List<String> phones(List<UserBean> users) {
        List<String> phones = new ArrayList<>();
        for (UserBean user : users) {
            phones.add(user.getLoginPhone());
        }
        return phones;
    }

    @Test
    public void mapShowsNearbyBrokersAndOneIsAddedAsFriend() {
        // The map screen is given the user's position as extras. Until the location button is
        // pressed, it shows the city centre from the preferences.
        final NearUserActivity activity = Robolectric.buildActivity(NearUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearUserActivity.class)
                        .putExtra("Latitude", LAT).putExtra("Longitude", LON)).setup().get();
        // on opening, the map goes to the city and the users around its centre load
        final List<Marker> markers = ReflectionHelpers.getField(activity, "markers");
        // The test waits for at least three markers rather than an exact count, because the
        // city-centred load may include users besides the three checked below.
        Servers.await(() -> markers.size() >= 3);
        // the location button brings the map to the user, and the users around it load
        activity.findViewById(R.id.near_broker_location).performClick();
        // settle() lets the load around the user's position finish. The markers list read by
        // reflection is the screen's own list, so it shows the result.
        Servers.settle();
        List<UserBean> shown = new ArrayList<>();
        Marker broker = null;
        for (Marker marker : markers) {
            UserBean user = (UserBean) marker.getObject();
            shown.add(user);
            // The broker is picked out by phone so that his marker can be clicked below.
            if ("13900000001".equals(user.getLoginPhone())) {
                broker = marker;
            }
        }
        assertTrue(phones(shown).containsAll(Arrays.asList("13900000001", "13900000002", "13900000003")));
        // 13900000004 is outside the 3 km range and 13900000009 is the user himself, so neither
        // may appear.
        assertFalse(phones(shown).contains("13900000004"));
        assertFalse(phones(shown).contains("13900000009"));

        final MapView map = activity.findViewById(R.id.near_broker_map);
        map.getMap().performMarkerClick(broker);
        // The info window's views can only be found once the map has drawn it, so the test waits
        // for the name view.
        Servers.await(() -> map.findViewById(R.id.broker_window_name) != null);
        assertEquals("王经纪", ((TextView) map.findViewById(R.id.broker_window_name)).getText().toString());
        assertEquals("金桥地产", ((TextView) map.findViewById(R.id.broker_window_company)).getText().toString());
        // The date container is shown in a broker's window.
        assertEquals(View.VISIBLE, map.findViewById(R.id.broker_window_date_container).getVisibility());

        // The parent of the name view is the window's root. Only an ACTION_UP at (0, 0) is sent,
        // and the wait below shows that this is enough for the screen to react.
        View window = (View) map.findViewById(R.id.broker_window_name).getParent();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The test uses peek so that the wait does not use up the started intent, which is then
        // taken with getNextStartedActivity.
        Servers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatAddFriendVerify.class.getName(), next.getComponent().getClassName());
        // The add-friend screen receives the broker's chat code.
        assertEquals("80900001", next.getStringExtra("mxCode"));
    }

    @Test
    public void listShowsNearbyUsersAndOneWithoutChatAccountOpensTheDetail() {
        final NearUserListActivity activity = Robolectric.buildActivity(NearUserListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearUserListActivity.class)
                        .putExtra("latitude", LAT).putExtra("longitude", LON)).setup().get();
        assertEquals("金牌经纪", ((TextView) activity.findViewById(R.id.normal_tittle_center_tv)).getText().toString());
        final ListView list = activity.findViewById(R.id.near_user_list_data);
        // The test waits for at least three rows for the same reason as on the map.
        Servers.await(() -> list.getAdapter().getCount() >= 3);
        // The index found in this reflected list is used as the row position below, which relies
        // on the adapter listing users in this list's order.
        List<UserBean> users = ReflectionHelpers.getField(activity, "users");
        assertFalse(phones(users).contains("13900000004"));
        int li = phones(users).indexOf("13900000002");
        // a broker shows the badge and the company[store] line
        View row = list.getAdapter().getView(li, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.near_user_item_s).getVisibility());
        assertEquals("安居房产[南湖店]", ((TextView) row.findViewById(R.id.near_user_item_address)).getText().toString());

        // 李经纪 has no chat account: the server finds no chat user
        list.performItemClick(null, li, li);
        // The server's chat-user lookup happens asynchronously, so the test waits for a started
        // activity before checking it.
        Servers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatUserDetail.class.getName(), next.getComponent().getClassName());
    }
}
