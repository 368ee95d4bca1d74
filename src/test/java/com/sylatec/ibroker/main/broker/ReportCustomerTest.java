/*
 * Exercises the customer report form under Robolectric, with the broker phone and city id stored
 * in setUp. ReportActivity2 starts ProjectChooseActivity for a result with request code 100. The
 * test builds the chooser from the captured intent, picks projects in it and hands its result
 * intent back through receiveResult. Submitting then writes one record per chosen project into the
 * backend store, which the tests look up by customer phone. Other tests fill the phone from a
 * contact through faked content-resolver cursors and check the order in which the form refuses
 * incomplete input.
 */
package com.sylatec.ibroker.main.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.ProjectChooseAdapter;
import com.sylatec.ibroker.adapter.StringAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** A broker reports a customer to projects chosen through the type filter, then uploads a photo for a record. */
@RunWith(RobolectricTestRunner.class)
public class ReportCustomerTest {

    /**
     * The signed-in broker; records made by a report carry it as managerPhone.
     */
    private static final String BROKER = "13900000201";

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, BROKER);
        // CITYID decides which city's projects the chooser lists.
        prefs.setString(SharedPreferencesUtil.CITYID, "220200");
    }

    private static ReportActivity2 report() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity2.class);
        return Robolectric.buildActivity(ReportActivity2.class, intent).setup().get();
    }

    /**
     * Only the three text fields are filled; gender is a separate click, and an empty string
     * leaves a field blank for the form's checks.
     */
    private static void fill(ReportActivity2 screen, String name, String phone, String area) {
        ((EditText) screen.findViewById(R.id.report_name)).setText(name);
        ((EditText) screen.findViewById(R.id.report_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.report_area)).setText(area);
    }

    /** The project names a list shows (the city may hold other areas' projects too). */
    private static List<String> names(ProjectChooseAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getCompanyName());
        }
        return names;
    }

    /**
     * Tests report different customer phones, so each one finds its own records by phone.
     */
    private List<JsonObject> recordsOf(String customerPhone) {
        return server.store.find("records", row -> customerPhone.equals(row.get("userPhone").getAsString()));
    }

    @Test
    public void customerIsReportedToEachChosenProjectAndAPhotoGoesUp() {
        ReportActivity2 screen = report();
        fill(screen, "钱客户", "13711110001", "120");
        // Gender is picked first because the form checks it before the project.
        screen.findViewById(R.id.perfect_man).performClick();

        // 意向楼盘: the cooperating projects of the city, narrowed to 住宅 by the type filter, both chosen
        screen.findViewById(R.id.report_choose_house).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(screen).getNextStartedActivityForResult();
        // The result below must come back with this same request code.
        assertEquals(100, toChoose.requestCode);
        ProjectChooseActivity choose = Robolectric.buildActivity(ProjectChooseActivity.class, toChoose.intent).setup().get();
        ListView list = ((PullToRefreshListView) choose.findViewById(R.id.report_listView)).getRefreshableView();
        final ProjectChooseAdapter projects = (ProjectChooseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Servers.await(() -> names(projects).contains("江城世纪写字楼"));
        // The type filter opens a popup window; choosing its first entry sets 住宅, and the office
        // project dropping out of the list confirms the filter applied.
        choose.findViewById(R.id.project_choose_search_type_container).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.type_popup_detail);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        assertEquals("住宅", ((TextView) choose.findViewById(R.id.project_choose_search_type_text)).getText().toString());
        Servers.await(() -> !names(projects).contains("江城世纪写字楼"));
        // Rows are found by name because the filtered list can hold other projects; each click
        // marks one project chosen.
        projects.getView(names(projects).indexOf("松花湖壹号"), null, list).performClick();
        projects.getView(names(projects).indexOf("江城华府"), null, list).performClick();
        choose.findViewById(R.id.report_choose_enter).performClick();
        assertTrue(choose.isFinishing());
        // The chooser's result intent is delivered to the form by hand, and the form then counts
        // the chosen projects in its label.
        shadowOf(screen).receiveResult(toChoose.intent, 100, shadowOf(choose).getResultIntent());
        assertEquals("意向楼盘2个", ((TextView) screen.findViewById(R.id.report_project)).getText().toString());

        screen.findViewById(R.id.report_enter).performClick();
        // Two chosen projects give two records for one customer, each in state "0" and linked to
        // the broker.
        Servers.await(() -> recordsOf("13711110001").size() == 2);
        List<JsonObject> records = recordsOf("13711110001");
        assertEquals("钱客户", records.get(0).get("userName").getAsString());
        assertEquals("0", records.get(0).get("state").getAsString());
        assertEquals(BROKER, records.get(1).get("managerPhone").getAsString());

        // the result dialog lists one reported record per project; each can get a photo
        final Dialog[] result = new Dialog[1];
        // The dialog is captured inside the condition, so the wait passes only when the latest
        // dialog is the result dialog with its list.
        Servers.await(() -> (result[0] = ShadowDialog.getLatestDialog()) != null
                && result[0].findViewById(R.id.report_dialog_listView) != null);
        ListView rows = result[0].findViewById(R.id.report_dialog_listView);
        StringAdapter outcome = (StringAdapter) rows.getAdapter();
        assertEquals(2, outcome.getCount());
        assertEquals("报备成功", outcome.getItem(0).getMessage());
        // The second row's photo button uploads for that row's record id, which is then used to
        // look up the record and find one file on it.
        outcome.getView(1, null, rows).findViewById(R.id.report_dialog_item_photo).performClick();
        Servers.await(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject photographed = server.store.first("records", "id", outcome.getItem(1).getId());
        assertEquals(1, photographed.getAsJsonArray("fhFileList").size());
    }

    @Test
    public void aPhonePickedFromTheContactsKeepsTheChosenProject() {
        ReportActivity2 screen = report();
        // The phone is left empty here because it is filled from a contact later.
        fill(screen, "周客户", "", "100");
        screen.findViewById(R.id.perfect_man).performClick();
        screen.findViewById(R.id.report_choose_house).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(screen).getNextStartedActivityForResult();
        ProjectChooseActivity choose = Robolectric.buildActivity(ProjectChooseActivity.class, toChoose.intent).setup().get();
        ListView list = ((PullToRefreshListView) choose.findViewById(R.id.report_listView)).getRefreshableView();
        final ProjectChooseAdapter projects = (ProjectChooseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Servers.await(() -> names(projects).contains("松花湖壹号"));
        projects.getView(names(projects).indexOf("松花湖壹号"), null, list).performClick();
        choose.findViewById(R.id.report_choose_enter).performClick();
        shadowOf(screen).receiveResult(toChoose.intent, 100, shadowOf(choose).getResultIntent());

        // the phone then comes from a contact
        Uri contact = Uri.parse("content://com.android.contacts/contacts/1");
        // The first cursor answers the query on the picked contact: one row that has a phone
        // number and the _ID "1".
        RoboCursor person = new RoboCursor();
        person.setColumnNames(Arrays.asList(ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID));
        person.setResults(new Object[][]{{1, "1"}});
        // The second cursor answers the phone lookup with one number and its type.
        RoboCursor numbers = new RoboCursor();
        numbers.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE));
        numbers.setResults(new Object[][]{{"13711110009", 2}});
        shadowOf(screen.getContentResolver()).setCursor(contact, person);
        shadowOf(screen.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, numbers);
        screen.findViewById(R.id.report_phone_contacts).performClick();
        ShadowActivity.IntentForResult toContacts = shadowOf(screen).getNextStartedActivityForResult();
        // The contact URI comes back as the result data, and the form reads the two cursors to
        // fill the phone field.
        shadowOf(screen).receiveResult(toContacts.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("13711110009", ((EditText) screen.findViewById(R.id.report_phone)).getText().toString());
        // The label still counting one project shows the contact round trip kept the earlier
        // choice.
        assertEquals("意向楼盘1个", ((TextView) screen.findViewById(R.id.report_project)).getText().toString());
        screen.findViewById(R.id.report_enter).performClick();
        Servers.await(() -> recordsOf("13711110009").size() == 1);
    }

    @Test
    public void formChecksRunInOrderAndNothingIsReportedUntilAProjectIsChosen() {
        ReportActivity2 screen = report();
        View enter = screen.findViewById(R.id.report_enter);
        // Each click on the incomplete form shows the toast for the first failing check: name,
        // then phone (the seven-digit 1371111 is refused), then gender, area and finally project.
        enter.performClick();
        assertEquals("请填写客户姓名", ShadowToast.getTextOfLatestToast());
        fill(screen, "孙客户", "1371111", "");
        enter.performClick();
        assertEquals("请确认客户电话", ShadowToast.getTextOfLatestToast());
        fill(screen, "孙客户", "13711110002", "");
        enter.performClick();
        assertEquals("请选择用户性别", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.perfect_woman).performClick();
        enter.performClick();
        assertEquals("请填写意向面积", ShadowToast.getTextOfLatestToast());
        fill(screen, "孙客户", "13711110002", "90");
        enter.performClick();
        assertEquals("请选择楼盘", ShadowToast.getTextOfLatestToast());
        // The store holds nothing for this phone because the last check failed.
        assertTrue(recordsOf("13711110002").isEmpty());
        // the phone can also come from the contacts
        screen.findViewById(R.id.report_phone_contacts).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
