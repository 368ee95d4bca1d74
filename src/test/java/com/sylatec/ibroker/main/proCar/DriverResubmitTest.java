/*
 * Tests the registration form of a refused driver. Setup signs in with that driver's phone, opens
 * the form, accepts the terms and waits until the stored data has filled the name field. The first
 * test compares the prefilled fields with the stored row, changes the brand and retakes one photo.
 * It then checks that the store keeps the old identity-card image and replaces only the retaken
 * one. The second test empties the name and expects the form's check to refuse it.
 */
package com.sylatec.ibroker.main.proCar;

import static com.sylatec.ibroker.main.proCar.CarForms.acceptTerms;
import static com.sylatec.ibroker.main.proCar.CarForms.checkMessage;
import static com.sylatec.ibroker.main.proCar.CarForms.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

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

/** 我的 → 司机 for a driver whose registration was refused: the form comes back filled in and goes to review again. */
@RunWith(RobolectricTestRunner.class)
public class DriverResubmitTest {

    /**
     * The phone of a drivers row whose registration was refused.
     */
    private static final String REFUSED = "13900000101";
    private final BackendServer server = Servers.backend();
    private ProCarRegisterActivity form;

    @Before
    public void openTheForm() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, REFUSED);
        prefs.setString(SharedPreferencesUtil.CITYID, "220100");
        form = Robolectric.buildActivity(ProCarRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProCarRegisterActivity.class)).setup().get();
        // The terms dialog shows on open, so it is accepted before any field is read.
        acceptTerms();
        final EditText name = form.findViewById(R.id.pro_car_register_name);
        // A non-empty name marks that the stored data has been loaded into the form.
        Servers.await(() -> name.getText().length() > 0);
    }

    private String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedDataComesBackAndGoesToReviewAgain() {
        // The row is fetched before the submit, and its image paths are saved so that they can be
        // compared afterwards.
        JsonObject driver = server.store.first("drivers", "phone", REFUSED);
        assertEquals(driver.get("name").getAsString(), text(R.id.pro_car_register_name));
        assertEquals(driver.get("carno").getAsString(), text(R.id.pro_car_register_car_num));
        assertEquals(driver.get("idcard").getAsString(), text(R.id.pro_car_register_id_card_num));
        assertTrue(((RadioButton) form.findViewById(R.id.pro_car_register_gender_man)).isChecked());
        String idcardImg = driver.get("idcardImg").getAsString();
        String drivingLicenceImg = driver.get("drivingLicenceImg").getAsString();

        ((EditText) form.findViewById(R.id.pro_car_register_car_brand)).setText("一汽");
        // Only the driving-licence photo is retaken, and the other photos stay as they were
        // loaded.
        takePhoto(form.findViewById(R.id.pro_car_register_Driver_license_img_upload));
        form.findViewById(R.id.pro_car_register_upload).performClick();

        Servers.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ProCarWaitRegisterActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", driver.get("isDriver").getAsString());
        assertEquals("一汽", driver.get("brand").getAsString());
        // The retaken photo gets a new stored path, while the untouched identity-card image keeps
        // its old one.
        assertNotEquals(drivingLicenceImg, driver.get("drivingLicenceImg").getAsString());
        assertEquals(idcardImg, driver.get("idcardImg").getAsString());
    }

    @Test
    public void anEmptyNameIsRefused() {
        ((EditText) form.findViewById(R.id.pro_car_register_name)).setText("");
        form.findViewById(R.id.pro_car_register_upload).performClick();
        assertEquals("亲~您输入的实名认证不正确，\n请重新输入！", checkMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
