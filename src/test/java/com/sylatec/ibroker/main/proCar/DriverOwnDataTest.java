/*
 * Tests the driver's own-car screens against the backend store. `signIn` stores the phone and city
 * id before any screen starts, and `start` builds an activity up to resumed. `started` reads, and
 * consumes, the next intent an activity fired. The first test follows the manager screen to the
 * my-car screen and then to the modify form. It fills the form with `modifyForm` and CarForms
 * photos and checks the stored driver row after submitting. The second test shows that a missing
 * photo blocks the submit.
 */
package com.sylatec.ibroker.main.proCar;

import static com.sylatec.ibroker.main.proCar.CarForms.checkMessage;
import static com.sylatec.ibroker.main.proCar.CarForms.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

import backend.BackendServer;

/** 专车管理 → 我的专车 → 修改: a driver's car data, and a change that goes to review. */
@RunWith(RobolectricTestRunner.class)
public class DriverOwnDataTest {

    /**
     * Must match the phone of a row in the store's drivers table.
     */
    private static final String DRIVER = "13900000104";
    private final BackendServer server = Servers.backend();

    @Before
    public void signIn() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, DRIVER);
        prefs.setString(SharedPreferencesUtil.CITYID, "220100");
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * `getNextStartedActivity` removes the intent it returns, so a second call sees the next one.
     * If nothing was started it returns null and this line throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fills only the text fields. Each test decides which of the four photos to supply.
     */
    private static PcarModifyRegisterActivity modifyForm() {
        PcarModifyRegisterActivity form = start(PcarModifyRegisterActivity.class);
        type(form, R.id.pcar_driver_modify_register_name, "孙中");
        type(form, R.id.pcar_driver_modify_register_id_card_num, "220103198707074014");
        type(form, R.id.pcar_driver_modify_register_car_num, "吉A40044");
        type(form, R.id.pcar_driver_modify_register_car_brand, "大众");
        type(form, R.id.pcar_driver_modify_register_car_version, "速腾");
        return form;
    }

    @Test
    public void myCarShowsAndAChangeGoesToReview() {
        ProCarManagerActivity manager = start(ProCarManagerActivity.class);
        manager.findViewById(R.id.pro_car_manager_order).performClick();
        // Only the intents are checked here; the target screens are built separately below.
        assertEquals(PcarDriverOrderManageActivity.class.getName(), started(manager));
        manager.findViewById(R.id.pro_car_manager_mine).performClick();
        assertEquals(PcarDriverMyDriver.class.getName(), started(manager));

        // The row is fetched once and checked again after the submit without being re-read from
        // the store.
        JsonObject driver = server.store.first("drivers", "phone", DRIVER);
        PcarDriverMyDriver mine = start(PcarDriverMyDriver.class);
        final TextView no = mine.findViewById(R.id.pcar_my_driver_no);
        // The car data arrives after setup, so the wait is on the plate number's text being
        // non-empty.
        Servers.await(() -> no.getText().length() > 0);
        assertEquals(driver.get("carno").getAsString(), no.getText().toString());
        assertEquals(driver.get("brand").getAsString(), ((TextView) mine.findViewById(R.id.pcar_my_driver_brand)).getText().toString());
        assertEquals(driver.get("model").getAsString(), ((TextView) mine.findViewById(R.id.pcar_my_driver_model)).getText().toString());
        // The title bar's right-hand text opens the modify form.
        mine.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        assertEquals(PcarModifyRegisterActivity.class.getName(), started(mine));

        PcarModifyRegisterActivity form = modifyForm();
        takePhoto(form.findViewById(R.id.pcar_driver_modify_register_car_card_img_upload));
        takePhoto(form.findViewById(R.id.pcar_driver_modify_register_car_and_people_img_upload));
        takePhoto(form.findViewById(R.id.pcar_driver_modify_register_policy_img1_upload));
        takePhoto(form.findViewById(R.id.pcar_driver_modify_register_policy_img2_upload));
        form.findViewById(R.id.pcar_driver_modify_register_upload).performClick();
        // `peekNextStartedActivity` does not consume the intent, so `started(form)` below still
        // finds it.
        Servers.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ProCarWaitRegisterActivity.class.getName(), started(form));
        // A change sets isDriver to "3", the same value that DriverRegisterTest sees after the car
        // step of a first registration.
        assertEquals("3", driver.get("isDriver").getAsString());
        assertEquals("吉A40044", driver.get("carno").getAsString());
        assertEquals("速腾", driver.get("model").getAsString());
        // the form has no gender choice: the one on file stays
        assertEquals("1", driver.get("gender").getAsString());
    }

    @Test
    public void aChangeWithoutTheCarPhotosIsRefused() {
        PcarModifyRegisterActivity form = modifyForm();
        takePhoto(form.findViewById(R.id.pcar_driver_modify_register_car_card_img_upload));
        form.findViewById(R.id.pcar_driver_modify_register_upload).performClick();
        // Only the vehicle-licence photo was taken, so the check stops at the next photo, the one
        // of the driver with the car.
        assertEquals("请上传您与爱车的合影照片", checkMessage());
        // A null next intent means the form stayed open.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
