/*
 * Robolectric tests of the school district screens, run against the backend stub with a city id,
 * coordinates and a phone stored in preferences before each test. Map markers are read from the
 * activity's private markers field through ReflectionHelpers, filtered by the object each marker
 * carries, and clicked through the map's performMarkerClick. List and history contents are read
 * the same way from private fields. The tests step from districts to schools to a school's houses
 * on the map, page and filter the school list through popups and a simulated pull, and check the
 * search screen's hot schools, history, clearing and remembered picks, some of them in the stub's
 * schoolKeywords rows.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.SchoolArea;
import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.bean.SchoolKeyWord;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.XCFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.Store;

/** School districts: the map, the filtered list, the name search, a school's houses. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    /**
     * The stub returned in setUp, kept so tests can query its store after acting on a screen.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, "13900000050");
        // The city id and its latitude and longitude are set here, since every screen is started
        // after setUp.
        prefs.setString(SharedPreferencesUtil.CITYID, "220100");
        prefs.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        prefs.setString(SharedPreferencesUtil.CITYLON, "125.32465");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass sets the intent's component to screen, so a blank Intent works and an intent
        // taken from getNextStartedActivity keeps its extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static <T> List<T> markerObjects(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Reads the activity's private markers list; markers whose object is of another type, or
        // null, are skipped, since isInstance is false for null.
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(activity, "markers")) {
            if (type.isInstance(marker.getObject())) {
                found.add(type.cast(marker.getObject()));
            }
        }
        return found;
    }

    private static void clickMarker(Activity activity, MapView map, Object object) {
        for (Marker marker : ReflectionHelpers.<List<Marker>>getField(activity, "markers")) {
            // Matches by identity, so object must be the very instance carried by a marker, as
            // markerObjects and find return it.
            if (marker.getObject() == object) {
                map.getMap().performMarkerClick(marker);
                return;
            }
        }
        // Fails the test when no marker carries the object, instead of clicking nothing.
        throw new AssertionError("no marker for " + object);
    }

    private static <T> T find(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        // Returns null when nothing matches, which the map test uses to assert that a district or
        // school is absent.
        return null;
    }

    @Test
    public void mapShowsDistrictsThenSchoolsThenTheHousesOfOne() {
        final SchoolHousingActivity activity = start(SchoolHousingActivity.class, new Intent().putExtra("title", "优质学区"));
        MapView map = activity.findViewById(R.id.school_house_map);
        // the districts, asked on opening and again when the opening camera move is reported
        Servers.settle();
        Servers.await(() -> !markerObjects(activity, SchoolArea.class).isEmpty());
        List<SchoolArea> districts = markerObjects(activity, SchoolArea.class);
        // 南关区 reports a school total of 3, and 昌邑区 has no marker at all.
        SchoolArea nanguan = find(districts, d -> "南关区".equals(d.getAreaName()));
        assertEquals(3, nanguan.getSchoolTotal());
        assertEquals(null, find(districts, d -> "昌邑区".equals(d.getAreaName())));

        // a district zooms in to the schools
        clickMarker(activity, map, nanguan);
        // After the district click the camera zooms past 12, district markers give way to school
        // markers, and sch-21 is not among them.
        Servers.await(() -> !markerObjects(activity, SchoolBean.class).isEmpty());
        assertTrue(map.getMap().getCameraPosition().zoom > 12);
        assertTrue(markerObjects(activity, SchoolArea.class).isEmpty());
        List<SchoolBean> schools = markerObjects(activity, SchoolBean.class);
        assertEquals(null, find(schools, s -> "sch-21".equals(s.getId())));

        // a school lists its houses under the map
        clickMarker(activity, map, find(schools, s -> "sch-01".equals(s.getId())));
        // The school click shows the bottom panel with name, district with address, and house
        // count.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.school_bottom_layout).getVisibility());
        assertEquals("解放大路小学", ((TextView) activity.findViewById(R.id.school_map_name)).getText().toString());
        assertEquals("南关区 解放大路1号", ((TextView) activity.findViewById(R.id.school_map_addr)).getText().toString());
        assertEquals("2个楼盘", ((TextView) activity.findViewById(R.id.school_map_total)).getText().toString());
        final ListView houses = activity.findViewById(R.id.school_map_list);
        // The house list fills after loading; its count matches the 2 in the panel text.
        Servers.await(() -> houses.getAdapter().getCount() == 2);
        assertEquals("自由城", ((Estate) houses.getAdapter().getItem(1)).getCompanyName());

        // Row 0 opens HouseDetailActivity with that house's id.
        houses.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sh-01", next.getStringExtra("id"));
    }

    private static void pullUp(PullToRefreshListView view) {
        // All three events share one timestamp; the touch moves from y 400 to y 0, a 400-pixel
        // upward drag, which the list test uses to load the next page.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(int position) {
        PopupWindow popup = latestPopup();
        // The popup must be open before the click and closed by it, so a pick that leaves it
        // showing fails.
        assertTrue(popup.isShowing());
        findList(popup.getContentView()).performItemClick(null, position, position);
        assertFalse(popup.isShowing());
    }

    /**
     * Depth-first search returning the first ListView at or under root, or null if none; a null
     * makes pick throw NullPointerException.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void listPagesByTenAndFiltersByDistrictAndType() {
        final SchoolListActivity activity = start(SchoolListActivity.class, new Intent());
        final PullToRefreshListView list = activity.findViewById(R.id.school_list);
        // The activity's private schoolData list is read by reference, and the waits poll its
        // size.
        final List<SchoolBean> shown = ReflectionHelpers.getField(activity, "schoolData");
        // The first page holds ten schools.
        Servers.await(() -> shown.size() == 10);
        // scrolled to the end, a pull up loads the next page
        list.getRefreshableView().setSelection(shown.size());
        Servers.await(() -> !list.getRefreshableView().canScrollVertically(1));
        pullUp(list);
        // The second page adds two schools, making twelve.
        Servers.await(() -> shown.size() == 12);

        // 区域 -> 南关区, then 类型 -> 小学
        activity.findViewById(R.id.school_list_search_area_container).performClick();
        // Waits for an area popup to be present and showing before picking from it.
        Servers.await(() -> latestPopup() != null
                && latestPopup().isShowing());
        // Area option 0 is 南关区, leaving three schools; type option 0 is then 小学, leaving two in
        // the order checked below.
        pick(0);
        Servers.await(() -> shown.size() == 3);
        assertEquals("南关区", ((TextView) activity.findViewById(R.id.school_list_search_area_text)).getText().toString());
        activity.findViewById(R.id.school_list_search_type_container).performClick();
        pick(0);
        Servers.await(() -> shown.size() == 2);
        assertEquals("小学", ((TextView) activity.findViewById(R.id.school_list_search_type_text)).getText().toString());
        assertEquals("长春市解放大路小学", shown.get(0).getName());
        assertEquals("长春市自由大路实验小学", shown.get(1).getName());

        // below the refresh header, the second row opens the second school, which lists its house
        list.getRefreshableView().performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sch-02", next.getStringExtra("id"));
        // The detail is started from the very intent the list sent.
        SchoolDetailActivity detail = start(SchoolDetailActivity.class, next);
        assertEquals("自由大路实验小学", ((TextView) detail.findViewById(R.id.near_broker_tittle)).getText().toString());
        final ListView houses = detail.findViewById(R.id.school_detail_listView);
        Servers.await(() -> houses.getAdapter().getCount() == 1);
        houses.performItemClick(null, 0, 0);
        assertEquals("sh-02", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void searchShowsHotSchoolsAndHistoryWhichCanBeCleared() {
        // A phone other than setUp's, so the history read and cleared here belongs to this test.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13900000051");
        final SchoolSearchActivity activity = start(SchoolSearchActivity.class, new Intent());
        Servers.settle();
        final XCFlowLayout hot = activity.findViewById(R.id.flowlayout);
        final ListView history = activity.findViewById(R.id.house_search_history_listView);
        // The private list2 holds the shown history; the wait needs both hot schools and two
        // history entries.
        final List<SchoolKeyWord> picked = ReflectionHelpers.getField(activity, "list2");
        Servers.await(() -> hot.getChildCount() > 0 && picked.size() == 2);
        // the most picked school of the city first; another city's schools are not among them
        assertEquals("长春市解放大路小学", ((TextView) hot.getChildAt(0)).getText().toString());
        for (int i = 0; i < hot.getChildCount(); i++) {
            assertFalse(((TextView) hot.getChildAt(i)).getText().toString().startsWith("吉林市"));
        }
        // newest first
        assertEquals("长春市自由大路实验小学", picked.get(0).getSchoolName());
        assertEquals("长春市宽城区实验小学", picked.get(1).getSchoolName());

        // Clicking the history footer empties the list and hides the footer, and afterwards the
        // store has no schoolKeywords rows for this phone while the history list stays visible.
        ReflectionHelpers.<View>getField(activity, "footerView").performClick();
        Servers.await(() -> picked.isEmpty());
        assertEquals(View.GONE, ReflectionHelpers.<View>getField(activity, "footerView").getVisibility());
        assertTrue(server.store.find("schoolKeywords", row -> "13900000051".equals(Store.str(row, "phone"))).isEmpty());
        assertEquals(View.VISIBLE, history.getVisibility());
    }

    @Test
    public void typedNameFindsTheCitysSchoolsAndThePickIsRemembered() {
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13900000052");
        final SchoolSearchActivity activity = start(SchoolSearchActivity.class, new Intent());
        Servers.settle();
        // The search field carries the school-name hint before anything is typed.
        assertEquals("请输入学校名称", ((EditText) activity.findViewById(R.id.tittle_with_search_et)).getHint().toString());
        ((EditText) activity.findViewById(R.id.tittle_with_search_et)).setText("实验");
        final ListView results = activity.findViewById(R.id.house_search_listView);
        // Typing shows the result list once results arrive; four match in 长春.
        Servers.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
        // 4 in 长春; 吉林市第一实验小学 is in another city
        assertEquals(4, results.getAdapter().getCount());

        // Row 0 opens SchoolDetailActivity with sch-02's id and name; the pick is then written to
        // the store for this phone, which the wait checks.
        results.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sch-02", next.getStringExtra("id"));
        assertEquals("自由大路实验小学", next.getStringExtra("name"));
        Servers.await(() -> server.store.first("schoolKeywords", "phone", "13900000052") != null);

        // an empty field shows the history again, with the pick
        ((EditText) activity.findViewById(R.id.tittle_with_search_et)).setText("");
        // Clearing the field brings the history back, now holding the one pick.
        final List<SchoolKeyWord> picked = ReflectionHelpers.getField(activity, "list2");
        Servers.await(() -> picked.size() == 1);
        assertEquals("长春市自由大路实验小学", picked.get(0).getSchoolName());
    }
}
