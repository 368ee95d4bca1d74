/*
 * Robolectric tests of the channel manager's screens. setUp stores the manager's phone, city, city
 * id and coordinates, which the forms read; fromChannelMain opens a screen through its row on the
 * channel centre, and pick runs a picker screen started for a result and passes its result back to
 * the form. The create tests fill a company or a store form through these pickers and dialogs,
 * then check the row saved in the server's store; the other tests check the password reset and the
 * first error each form shows for a missing field.
 */
package com.sylatec.ibroker.main.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.ChannelAreaBean;
import com.sylatec.ibroker.bean.ChannelCompanyBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        // The forms read these values: the city id becomes the new row's areaId and the phone its
        // creator.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, "13900008000");
        prefs.setString(SharedPreferencesUtil.CITY, "长春市");
        prefs.setString(SharedPreferencesUtil.CITYID, "220100");
        prefs.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        prefs.setString(SharedPreferencesUtil.CITYLON, "125.32465");
    }

    /** The screen a row of the channel centre opens. */
    private static <T extends Activity> T fromChannelMain(int row, Class<T> screen) {
        // Opens the channel centre, clicks the row and checks which screen it starts before
        // building that screen from the intent.
        ChannelMainActivity main = Robolectric.buildActivity(ChannelMainActivity.class).setup().get();
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the row, runs the picker it starts through the given steps, and hands its result back. */
    private static <T extends Activity> void pick(Activity form, int row, Class<T> picker, PickerSteps<T> steps) {
        // The form must start the picker for a result; the picker is built from that intent,
        // driven by the steps and waited on until it finishes, and its result code and intent go
        // back to the form as if the system had delivered them.
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        steps.run(screen);
        Servers.await(screen::isFinishing);
        shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The work a test does inside one picker screen, written as a lambda at the call.
     */
    private interface PickerSteps<T> {
        void run(T screen);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void chooseInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Waits until the list holds at least atLeast rows, since lists fill asynchronously.
     */
    private static ListView awaitList(Activity screen, int id, final int atLeast) {
        final ListView list = screen.findViewById(id);
        Servers.await(() -> list.getAdapter().getCount() >= atLeast);
        return list;
    }

    @Test
    public void managerCreatesABrokerageCompanyThroughThePickers() {
        final CreateBrokerCompany form = fromChannelMain(R.id.channel_create_broker_company, CreateBrokerCompany.class);
        // The parent city company is loaded from the server; the form is filled only once its name
        // is shown.
        Servers.await(() -> "长春城市运营公司".equals(text(form, R.id.channel_company_citycompany_name)));
        // The area name comes from the city stored in setUp.
        assertEquals("长春市", text(form, R.id.channel_company_area_name));
        type(form, R.id.channel_company_company_fullname, "长春新居房地产经纪有限公司");
        type(form, R.id.channel_company_company_shortname, "新居经纪");
        type(form, R.id.channel_company_company_person, "吴经理");
        type(form, R.id.channel_company_company_phone, "13900008010");
        pick(form, R.id.channel_company_company_content_flag, BrokerCompanyContent.class, screen -> {
            type(screen, R.id.channel_company_content, "专注新房代理");
            screen.findViewById(R.id.channel_company_content_save).performClick();
        });
        pick(form, R.id.channel_company_company_address_flag, BrokerCompanyAddress.class, screen -> {
            type(screen, R.id.channel_company_address, "人民大街100号");
            screen.findViewById(R.id.channel_company_address_save).performClick();
        });
        // the map picker starts at the device's place, named by the nearest place the map knows, and hands back its
        // coordinates
        pick(form, R.id.channel_company_company_latlan_flag, ChannelLocalAddress.class, screen -> {
            assertEquals("人民大街公交站", text(screen, R.id.channel_local_address_addressname1));
            // each coordinate after its own word (tv_lat is the view of id ..._lon)
            assertEquals("纬度：43.817100, 经度：125.323500",
                    text(screen, R.id.channel_local_address_lon) + text(screen, R.id.channel_local_address_lat));
            screen.findViewById(R.id.channel_local_address_sure).performClick();
        });
        // The form shows the longitude first, then the latitude, each with six decimals.
        assertEquals("125.323500, 43.817100", text(form, R.id.channel_company_company_latlan));
        form.findViewById(R.id.channel_company_cooperation_flag).performClick();
        chooseInDialog(R.id.channel_cooperation_set_yes);
        form.findViewById(R.id.channel_company_cooperation_starttime_flag).performClick();
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so index 2 is the third month; the form writes month and
        // day without zero padding.
        start.updateDate(2024, 2, 5);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Servers.await(() -> "2024-3-5".equals(text(form, R.id.channel_company_cooperation_starttime)));

        form.findViewById(R.id.channel_company_create_save).performClick();
        Servers.await(form::isFinishing);
        // The saved row is found by its full name; parentId is the city company loaded above,
        // areaId the stored city id, and creator the phone from setUp.
        JsonObject company = server.store.first("companies", "name", "长春新居房地产经纪有限公司");
        assertEquals("ch-cc-1", company.get("parentId").getAsString());
        assertEquals("220100", company.get("areaId").getAsString());
        assertEquals("新居经纪", company.get("shortName").getAsString());
        assertEquals("专注新房代理", company.get("content").getAsString());
        assertEquals("人民大街100号", company.get("address").getAsString());
        assertEquals("43.817100", company.get("latitude").getAsString());
        assertEquals("1", company.get("cooperation").getAsString());
        assertEquals("2024-3-5", company.get("beginTime").getAsString());
        assertEquals("13900008000", company.get("creator").getAsString());

        // the store picker now offers it beside the city's other brokerages
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckBrokerCompany.class).putExtra("indexFlag", "0");
        CheckBrokerCompany check = Robolectric.buildActivity(CheckBrokerCompany.class, intent).setup().get();
        ListView list = awaitList(check, R.id.channel_check_company_search_list, 3);
        boolean offered = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered |= "长春新居房地产经纪有限公司".equals(((ChannelCompanyBean) list.getAdapter().getItem(i)).getName());
        }
        assertTrue(offered);
    }

    @Test
    public void managerCreatesAStoreOfACompanyInADistrict() {
        final CreateBrokerShop form = fromChannelMain(R.id.channel_create_broker_shop, CreateBrokerShop.class);
        // Picks company ch-co-2 by id and stops at the first match; performItemClick takes a view,
        // a position and an id, and the view may be null here.
        pick(form, R.id.channel_shop_company, CheckBrokerCompany.class, screen -> {
            ListView list = awaitList(screen, R.id.channel_check_company_search_list, 2);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("ch-co-2".equals(((ChannelCompanyBean) list.getAdapter().getItem(i)).getId())) {
                    list.performItemClick(null, i, i);
                    return;
                }
            }
        });
        assertEquals("长春宏达不动产经纪有限公司", text(form, R.id.channel_shop_company_content));
        pick(form, R.id.channel_shop_area, CheckBrokerArea.class, screen -> {
            ListView list = awaitList(screen, R.id.channel_check_company_search_list, 2);
            // The city has five districts; the third is chosen, and its area id 220104 must reach
            // the saved row.
            assertEquals(5, list.getAdapter().getCount());
            assertEquals("朝阳区", ((ChannelAreaBean) list.getAdapter().getItem(2)).getName());
            list.performItemClick(null, 2, 2);
        });
        assertEquals("朝阳区", text(form, R.id.channel_shop_area_content));
        type(form, R.id.channel_shop_shop_fullname, "长春宏达不动产经纪有限公司红旗街店");
        type(form, R.id.channel_shop_shop_shortname, "宏达红旗街店");
        type(form, R.id.channel_shop_shop_person, "郑店长");
        // the map picker finds the places it knows by name; choosing one moves the map there and names it
        pick(form, R.id.channel_shop_shop_latlan_flag, ChannelLocalAddress.class, screen -> {
            // Typing the search text finds two known places; choosing the second moves the map
            // there and names it.
            type(screen, R.id.channel_local_address_search_title, "银行");
            ListView places = awaitList(screen, R.id.channel_local_home_userlist, 2);
            assertEquals(2, places.getAdapter().getCount());
            places.performItemClick(null, 1, 1);
            Servers.await(() -> "城市银行南湖支行".equals(text(screen, R.id.channel_local_address_addressname1)));
            screen.findViewById(R.id.channel_local_address_sure).performClick();
        });
        form.findViewById(R.id.channel_shop_cooperation_flag).performClick();
        chooseInDialog(R.id.channel_cooperation_set_no);

        form.findViewById(R.id.channel_shop_create_save).performClick();
        Servers.await(form::isFinishing);
        // The saved store is found by short name; its coordinates are those of the chosen place,
        // and "0" comes from choosing no in the cooperation dialog.
        JsonObject office = server.store.first("offices", "shortName", "宏达红旗街店");
        assertEquals("长春宏达不动产经纪有限公司红旗街店", office.get("name").getAsString());
        assertEquals("ch-co-2", office.get("parentId").getAsString());
        assertEquals("220104", office.get("areaId").getAsString());
        assertEquals("郑店长", office.get("master").getAsString());
        assertEquals("43.865000", office.get("latitude").getAsString());
        assertEquals("125.351000", office.get("longitude").getAsString());
        assertEquals("0", office.get("cooperation").getAsString());
    }

    @Test
    public void managerResetsAUsersLoginCode() {
        // The phone must have an smsCodes row before the reset, so its removal below shows the
        // reset ran.
        assertTrue(server.store.first("smsCodes", "phone", "13900008001") != null);
        ChannelPasswordReset reset = fromChannelMain(R.id.channel_broker_password_reset, ChannelPasswordReset.class);
        // a phone that no user has is refused
        type(reset, R.id.channel_password_reset_phone, "13900008099");
        reset.findViewById(R.id.channel_password_reset_submit).performClick();
        // An unknown phone is refused with a toast and the screen stays open.
        Servers.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        type(reset, R.id.channel_password_reset_phone, "13900008001");
        reset.findViewById(R.id.channel_password_reset_submit).performClick();
        Servers.await(reset::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        // The store is read while holding its lock.
        synchronized (server.store) {
            assertNull(server.store.first("smsCodes", "phone", "13900008001"));
        }
    }

    @Test
    public void formsRefuseTheFirstMissingField() {
        // The row count before the refused save; it must not change.
        int offices = server.store.table("offices").size();
        CreateBrokerShop shop = Robolectric.buildActivity(CreateBrokerShop.class).setup().get();
        type(shop, R.id.channel_shop_shop_shortname, "无公司门店");
        shop.findViewById(R.id.channel_shop_create_save).performClick();
        assertEquals("请输入上级公司！", ShadowToast.getTextOfLatestToast());
        assertEquals(offices, server.store.table("offices").size());

        // The company form stops at the short name once the full name is filled.
        final CreateBrokerCompany company = Robolectric.buildActivity(CreateBrokerCompany.class).setup().get();
        Servers.await(() -> "长春城市运营公司".equals(text(company, R.id.channel_company_citycompany_name)));
        type(company, R.id.channel_company_company_fullname, "只有全称的公司");
        company.findViewById(R.id.channel_company_create_save).performClick();
        assertEquals("请输入经纪公司简称！", ShadowToast.getTextOfLatestToast());
        assertFalse(company.isFinishing());

        // The content, address and reset screens each refuse an empty field with their own toast
        // and save nothing.
        BrokerCompanyContent content = Robolectric.buildActivity(BrokerCompanyContent.class).setup().get();
        content.findViewById(R.id.channel_company_content_save).performClick();
        assertEquals("请输入简介内容", ShadowToast.getTextOfLatestToast());
        BrokerCompanyAddress address = Robolectric.buildActivity(BrokerCompanyAddress.class).setup().get();
        address.findViewById(R.id.channel_company_address_save).performClick();
        assertEquals("请输入公司地址", ShadowToast.getTextOfLatestToast());
        ChannelPasswordReset reset = Robolectric.buildActivity(ChannelPasswordReset.class).setup().get();
        reset.findViewById(R.id.channel_password_reset_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }
}
