/*
 * Covers the broker home and the new-house project screens, each started with an empty intent or
 * with the extras its caller passes. The helpers read what the screens expose: started intents
 * through the shadow activity, labels by id, and the Estate items behind a pull-to-refresh list.
 * That list's ListView wraps the real adapter in a HeaderViewListAdapter. The lists fill only
 * after server responses arrive, so each check first polls with Servers.await until the expected
 * data appears. setUp stores a phone, a city id and an empty chat code, and the last of these
 * makes the detail screen refuse forwarding.
 */
package com.sylatec.ibroker.main.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhCouponCompanyR;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The broker home (carousel, ranking) and the new-house projects: the projects the broker has customers at, the
 * cooperating projects by type and by name, a project's commission detail, coupons and bonus image.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerProjectsTest {

    /**
     * Prefix stripped by next, so most screens are compared by their simple class name.
     */
    private static final String SCREENS = "com.sylatec.ibroker.main.broker.";

    @Before
    public void setUp() {
        Servers.backend();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, "13900000202");
        prefs.setString(SharedPreferencesUtil.CITYID, "220200");
        // An empty chat code means the user has no chat account, and the forwarding check in the
        // detail test depends on it.
        prefs.setString(SharedPreferencesUtil.MXCODE, "");
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started screens in order. If nothing was started, it returns null and getComponent
        // throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName().replace(SCREENS, "");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Adapter projects(Activity screen, int id) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // Unwrapping skips the header views, so the adapter's positions index the Estate items
        // directly.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The project names a list shows (the city may hold other areas' projects too). */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be an Estate, or the cast throws ClassCastException. The name read
            // is getCompanyName.
            names.add(((Estate) adapter.getItem(i)).getCompanyName());
        }
        return names;
    }

    private static Estate find(Adapter adapter, String name) {
        // indexOf gives -1 for a name that is not listed, and getItem(-1) then fails. Call this
        // only after a wait that has seen the name.
        return (Estate) adapter.getItem(names(adapter).indexOf(name));
    }

    @Test
    public void homeShowsCarouselAndRankingAndOpensNewHouseManagement() {
        final Activity home = start(BrokerActivity.class, new Intent());
        final AdapterView<?> gallery = home.findViewById(R.id.broker_focus_gallery);
        final AdapterView<?> top = home.findViewById(R.id.broker_grid);
        // Three separate loads are awaited together: the carousel's first item having an id, two
        // ranking entries, and a non-empty rank label.
        Servers.await(() -> ((FhFile) gallery.getAdapter().getItem(0)).getObjId() != null
                && top.getAdapter().getCount() == 2 && text(home, R.id.broker_rank).length() > 0);
        // the carousel turns endlessly; the city's pictures include both of these projects
        List<String> pictured = new ArrayList<>();
        // Reading ten positions finds both ids, as long as each of them appears within the first
        // ten positions.
        for (int i = 0; i < 10; i++) {
            pictured.add(((FhFile) gallery.getAdapter().getItem(i)).getObjId());
        }
        assertTrue(pictured.containsAll(Arrays.asList("b-est-1", "b-est-2")));
        assertEquals("吉林市第1名  李经纪  [1套]江城房产", text(home, R.id.broker_rank));
        TextView first = top.getAdapter().getView(0, null, top).findViewById(R.id.broker_grid_name);
        assertEquals("1  李经纪[1套]", first.getText().toString());

        int second = pictured.indexOf("b-est-2");
        // Clicks the carousel at the position where the second project's picture appeared. The
        // started house detail must carry that project's id.
        gallery.performItemClick(gallery.getAdapter().getView(second, null, gallery), second, second);
        Intent house = shadowOf(home).getNextStartedActivity();
        assertEquals("com.sylatec.ibroker.main.house.HouseDetailActivity", house.getComponent().getClassName());
        assertEquals("b-est-2", house.getStringExtra("id"));
        home.findViewById(R.id.broker_new_house_manage).performClick();
        assertEquals("NewHouseManegeActivity", next(home));
    }

    @Test
    public void newHouseManagementListsTheProjectsWithMyCustomersAndOpensTheTools() {
        final Activity screen = start(NewHouseManegeActivity.class, new Intent());
        final Adapter mine = projects(screen, R.id.broker_my_record_listView);
        // Two projects hold this broker's customers. The second one must report 3 of them.
        Servers.await(() -> mine.getCount() == 2);
        assertEquals(Arrays.asList("松花湖壹号", "江城华府"), names(mine));
        assertEquals("3", ((Estate) mine.getItem(1)).getMyRecordCount());
        // Each tool starts its own screen. next consumes one started intent per click, so every
        // check must follow its click.
        screen.findViewById(R.id.project_manage).performClick();
        assertEquals("ProjectManageActivity", next(screen));
        screen.findViewById(R.id.customer_manage).performClick();
        assertEquals("CustomerManageActivity", next(screen));
        screen.findViewById(R.id.order_manage).performClick();
        assertEquals("OrderManageActivity", next(screen));
        screen.findViewById(R.id.normal_tittle_right_tv).performClick();
        assertEquals("ReportActivity2", next(screen));
    }

    @Test
    public void cooperatingProjectsByTypeTabAndByName() {
        final Activity manage = start(ProjectManageActivity.class, new Intent());
        final Adapter byType = projects(manage, R.id.project_manage_list);
        // Residential projects load first. Each tab click reloads the same adapter object, so
        // byType stays valid across tabs.
        Servers.await(() -> names(byType).containsAll(Arrays.asList("松花湖壹号", "江城华府")));
        manage.findViewById(R.id.project_manage_office_layout).performClick();
        Servers.await(() -> names(byType).contains("江城世纪写字楼"));
        assertFalse(names(byType).contains("江城华府"));
        // 北山别墅 does not cooperate
        manage.findViewById(R.id.project_manage_villa_layout).performClick();
        // The office project disappearing shows that the villa tab has loaded. Only then is the
        // villa project's absence meaningful.
        Servers.await(() -> !names(byType).contains("江城世纪写字楼"));
        assertFalse(names(byType).contains("北山别墅"));
        manage.findViewById(R.id.normal_tittle_right_iv).performClick();
        assertEquals("ProjectSearchActivity", next(manage));

        Activity search = start(ProjectSearchActivity.class, new Intent());
        ListView list = search.findViewById(R.id.project_search_listView);
        // This list has no header, so its adapter is used directly.
        final Adapter found = list.getAdapter();
        ((EditText) search.findViewById(R.id.tittle_with_search_et)).setText("江城");
        // Typing triggers the search: both names containing the typed text must appear, and the
        // other project must not.
        Servers.await(() -> names(found).containsAll(Arrays.asList("江城华府", "江城世纪写字楼")));
        assertFalse(names(found).contains("松花湖壹号"));
        ((EditText) search.findViewById(R.id.tittle_with_search_et)).setText("松花湖壹号");
        // The full name narrows the results to exactly this one project.
        Servers.await(() -> names(found).equals(Arrays.asList("松花湖壹号")));
        // The click goes to the row view itself, whose listener starts the detail with the Estate
        // as a serializable extra.
        found.getView(0, null, list).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(SCREENS + "ProjectDetailActivity", detail.getComponent().getClassName());
        assertEquals("b-est-1", ((Estate) detail.getSerializableExtra("estate")).getId());
    }

    @Test
    public void projectDetailShowsTheCommissionCouponsAndBonusImage() {
        final Activity manage = start(ProjectManageActivity.class, new Intent());
        final Adapter byType = projects(manage, R.id.project_manage_list);
        Servers.await(() -> names(byType).contains("松花湖壹号"));
        // The Estate is taken from the loaded list, so the detail receives the same object a real
        // caller passes.
        Estate project = find(byType, "松花湖壹号");

        final Activity detail = start(ProjectDetailActivity.class, new Intent().putExtra("estate", project));
        final ListView coupons = detail.findViewById(R.id.project_detail_listView);
        // Both the title and the two coupons arrive only after loading, so the wait covers both.
        Servers.await(() -> text(detail, R.id.normal_tittle_center_tv).equals("佣金详情") && coupons.getAdapter().getCount() == 2);
        assertEquals("成交总价1%", text(detail, R.id.project_detail_commission_3));
        assertEquals("秒结:2000元", text(detail, R.id.project_detail_miaojie_3));
        assertEquals("现场专案/赵专案", text(detail, R.id.project_detail_project_name));

        // Row 1 is the second coupon, yet the position extra is 2, one more than the row index.
        coupons.performItemClick(coupons.getAdapter().getView(1, null, coupons), 1, 1);
        Intent toCoupon = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, toCoupon.getIntExtra("position", 0));
        // setClass makes the captured intent explicit, so the coupon screen is built with the
        // extras the detail put in it.
        ProjectCouponActivity coupon = Robolectric.buildActivity(ProjectCouponActivity.class,
                toCoupon.setClass(detail, ProjectCouponActivity.class)).setup().get();
        assertEquals("成交总价1.5%", text(coupon, R.id.project_coupon_text3));
        assertEquals("b-cp-2", ((FhCouponCompanyR) toCoupon.getSerializableExtra("coupon")).getId());

        // The bonus image opens a zoom screen, and its title must be the project's name.
        detail.findViewById(R.id.company_activeimg).performClick();
        Intent toBonus = shadowOf(detail).getNextStartedActivity();
        ZoomImageViewActivity bonus = Robolectric.buildActivity(ZoomImageViewActivity.class,
                toBonus.setClass(detail, ZoomImageViewActivity.class)).setup().get();
        assertEquals("松花湖壹号", text(bonus, R.id.normal_tittle_center_tv));

        detail.findViewById(R.id.project_detail_project_phone_layout).performClick();
        // The phone row starts a dial intent whose data is a tel: URI built from the project
        // contact's number.
        assertEquals("tel:13900000299", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.project_detail_Report_layout).performClick();
        // The report screen receives the project as the bean extra.
        Intent toReport = shadowOf(detail).getNextStartedActivity();
        assertEquals(SCREENS + "ReportActivity2", toReport.getComponent().getClassName());
        assertEquals("b-est-1", ((Estate) toReport.getSerializableExtra("bean")).getId());
        // forwarding needs a chat account
        detail.findViewById(R.id.normal_tittle_right_iv).performClick();
        assertEquals("您无权转发信息，请与系统管理员联系！", ShadowToast.getTextOfLatestToast());
    }
}
