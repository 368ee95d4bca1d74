/*
 * Walks the broker application across BrokerRegisterActivity and its two pickers by hand. Each
 * intent a screen starts for a result is read from its shadow, and the target screen is built from
 * that intent. The target's result code and intent are then fed back with receiveResult, one level
 * at a time from the store picker up to the form. The ID photos are set through the form's
 * bottom-sheet dialog, and the application row is read from the server's store to check what was
 * sent. A second test checks the order in which the form reports missing fields, and that it sends
 * nothing meanwhile.
 */
package com.sylatec.ibroker.main.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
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

/** Applying to be a broker: company and store pickers, ID photos, the application and the waiting page. */
@RunWith(RobolectricTestRunner.class)
public class BrokerApplyTest {

    /**
     * Put into preferences as the user's phone. The form must display it, and the application row
     * is looked up by it.
     */
    private static final String APPLICANT = "13900000209";

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, APPLICANT);
        prefs.setString(SharedPreferencesUtil.CITYID, "220200");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the given intent, often one captured from a calling screen, at the
        // screen to build, keeping its extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps a row of the bottom sheet the way a finger does (the sheet acts on touch, not on click). */
    private static void touch(View view) {
        // Both events share one timestamp and the point (0,0) in the view's own coordinates, so
        // the pair reads as a tap with no movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void click(ListView list, int position) {
        // getView with a null convertView builds a fresh row view. The position is passed as the
        // row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void applicationWithCompanyStoreAndPhotosIsStoredAndTheWaitingPageOpens() {
        BrokerRegisterActivity register = start(BrokerRegisterActivity.class, new Intent());
        // The phone field is already filled from preferences when the form starts.
        assertEquals(APPLICANT, ((TextView) register.findViewById(R.id.broker_register_phone)).getText().toString());
        ((EditText) register.findViewById(R.id.broker_register_name)).setText("韩申请");
        ((EditText) register.findViewById(R.id.broker_register_cardNum)).setText("220201199001011234");
        // This gender choice is the one stored as "2" in the row checked below.
        register.findViewById(R.id.perfect_woman).performClick();

        // 经纪公司: the company list of the city, searched live, then the company's stores
        register.findViewById(R.id.broker_register_city).performClick();
        // The company picker is started for a result with request code 100, and 100 is also the
        // result code the picker returns to the form.
        ShadowActivity.IntentForResult toCompany = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(100, toCompany.requestCode);
        final ChooseEconomicCorporationActivity companies = start(ChooseEconomicCorporationActivity.class, toCompany.intent);
        final ListView companyList = companies.findViewById(R.id.choose_corporation_listView);
        // The city's two companies load first. Typing into the search field then narrows the list
        // to one without any further click.
        Servers.await(() -> companyList.getAdapter().getCount() == 2);
        ((EditText) companies.findViewById(R.id.choose_corporation_search)).setText("置业");
        Servers.await(() -> companyList.getAdapter().getCount() == 1);
        click(companyList, 0);
        ShadowActivity.IntentForResult toStore = shadowOf(companies).getNextStartedActivityForResult();
        assertEquals("吉林置业经纪有限公司", toStore.intent.getStringExtra("companyName"));
        final ChooseEconomicStoreActivity stores = start(ChooseEconomicStoreActivity.class, toStore.intent);
        final ListView storeList = stores.findViewById(R.id.choose_store_listView);
        Servers.await(() -> storeList.getAdapter().getCount() == 2);
        // Row 1 is the second store, and the store screen finishes as soon as it is picked.
        click(storeList, 1);
        assertTrue(stores.isFinishing());
        // Results travel outward by hand: the store screen's result goes to the company picker,
        // which then finishes with 100. That result is delivered to the form on the next line.
        shadowOf(companies).receiveResult(toStore.intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertTrue(companies.isFinishing());
        assertEquals(100, shadowOf(companies).getResultCode());
        shadowOf(register).receiveResult(toCompany.intent, 100, shadowOf(companies).getResultIntent());
        // The chosen company appears in the field that opened the picker, and the store appears in
        // the area field.
        assertEquals("吉林置业经纪有限公司", ((TextView) register.findViewById(R.id.broker_register_city)).getText().toString());
        assertEquals("船营店", ((TextView) register.findViewById(R.id.broker_register_quyu)).getText().toString());

        // the two ID photos, from the camera and from the gallery
        final ImageView photo1 = register.findViewById(R.id.broker_register_cardPhoto1);
        // The placeholder is kept so the wait can tell, by object identity, when a new picture has
        // replaced it.
        final Drawable placeholder1 = photo1.getDrawable();
        photo1.performClick();
        // The first photo comes from the camera row and the second from the gallery row. Each wait
        // ends when its image view holds a different drawable.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.icon_set_take_photo));
        Servers.await(() -> photo1.getDrawable() != placeholder1);
        final ImageView photo2 = register.findViewById(R.id.broker_register_cardPhoto2);
        final Drawable placeholder2 = photo2.getDrawable();
        photo2.performClick();
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.icon_set_browser_gallery));
        Servers.await(() -> photo2.getDrawable() != placeholder2);

        register.findViewById(R.id.broker_register_enter).performClick();
        // Finishing marks the end of the submit round trip. Only then are the started screen and
        // the stored row checked.
        Servers.await(register::isFinishing);
        assertEquals(BrokerWaitRegisterActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The row must carry the picked company and office ids, non-empty values for both photo
        // fields, and state "2".
        JsonObject application = server.store.first("managerApplications", "phone", APPLICANT);
        assertEquals("韩申请", application.get("name").getAsString());
        assertEquals("2", application.get("gender").getAsString());
        assertEquals("b-co-1", application.get("companyId").getAsString());
        assertEquals("b-of-2", application.get("officeId").getAsString());
        assertFalse(application.get("idcardImg").getAsString().isEmpty());
        assertFalse(application.get("meIdcardImg").getAsString().isEmpty());
        assertEquals("2", application.get("state").getAsString());

        // The waiting page is built alone with an empty intent, and its back control just closes
        // it.
        BrokerWaitRegisterActivity waiting = start(BrokerWaitRegisterActivity.class, new Intent());
        waiting.findViewById(R.id.broker_wait_register_back).performClick();
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void formAsksForNameThenGenderThenCompanyAndSendsNothing() {
        // The row count taken before the clicks is compared at the end to show that no application
        // was sent.
        int before = server.store.table("managerApplications").size();
        BrokerRegisterActivity register = start(BrokerRegisterActivity.class, new Intent());
        View enter = register.findViewById(R.id.broker_register_enter);
        // Each click stops at the first missing field, in the order name, gender, company, and
        // shows a toast for it.
        enter.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.broker_register_name)).setText("韩申请");
        enter.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.perfect_man).performClick();
        enter.performClick();
        assertEquals("请选择经纪公司", ShadowToast.getTextOfLatestToast());
        // The store field will not open before a company is chosen. It shows its own toast and
        // starts no screen.
        register.findViewById(R.id.broker_register_quyu).performClick();
        assertEquals("请先选择经纪公司", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(before, server.store.table("managerApplications").size());
    }
}
