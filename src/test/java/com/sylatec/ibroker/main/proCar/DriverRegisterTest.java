/*
 * Tests the two-step driver registration against the backend store. `signIn` stores the phone and
 * city id and sets the registration bonus in the first carRules row. `identity` opens step one,
 * accepts the terms, and fills in the name, female gender, an id number and three photos. `next`
 * waits for, then consumes, the intent a screen fired, and `driver` reads the stored row for a
 * phone. With a bonus, step one leads to the bonus screen and then to the car step. Without one it
 * leads straight to the car step, and every submit writes the isDriver state checked below.
 */
package com.sylatec.ibroker.main.proCar;

import static com.sylatec.ibroker.main.proCar.CarForms.acceptTerms;
import static com.sylatec.ibroker.main.proCar.CarForms.checkMessage;
import static com.sylatec.ibroker.main.proCar.CarForms.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GMDialog4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** 我的 → 司机 for a user who is no driver yet: identity, then the car, then the review. */
@RunWith(RobolectricTestRunner.class)
public class DriverRegisterTest {

    private final BackendServer server = Servers.backend();

    /**
     * `registerBonus` is written into the rules before any screen opens. "50" routes step one to
     * the bonus screen, as in the first test, and "0" skips it, as in the second.
     */
    private void signIn(String phone, String bonus) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        prefs.setString(SharedPreferencesUtil.PHONE, phone);
        prefs.setString(SharedPreferencesUtil.CITYID, "220100");
        server.store.table("carRules").get(0).addProperty("registerBonus", bonus);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills step 1 with a valid identity and the three photos. */
    private static ProCarRegisterActivityTwo identity(String idcard) {
        // The terms dialog appears as soon as the form opens, which is why `acceptTerms` comes
        // right after `start`.
        ProCarRegisterActivityTwo two = start(ProCarRegisterActivityTwo.class);
        acceptTerms();
        type(two, R.id.pro_car_register_name2, "周北");
        two.findViewById(R.id.pro_car_register_gender_woman2).performClick();
        // The id number is a parameter so that a test can pass one with a bad final digit.
        // "220102199003071235" is accepted, while "220102199003071234" is refused.
        type(two, R.id.pro_car_register_id_card_num2, idcard);
        takePhoto(two.findViewById(R.id.pro_car_register_id_card_img1_upload2));
        takePhoto(two.findViewById(R.id.pro_car_register_id_card_img2_upload2));
        takePhoto(two.findViewById(R.id.pro_car_register_Driver_license_img_upload2));
        return two;
    }

    /**
     * The submit's intent comes after a server round trip, so the intent is peeked for in the wait
     * and consumed only afterwards.
     */
    private static Intent next(Activity activity) {
        Servers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns null when the store has no row for the phone, which is what the refused-id test
     * relies on.
     */
    private JsonObject driver(String phone) {
        return server.store.first("drivers", "phone", phone);
    }

    @Test
    public void identityWithBonusThenCarGoesToReview() {
        signIn("13900000201", "50");
        ProCarRegisterActivityTwo two = identity("220102199003071235");
        two.findViewById(R.id.pro_car_register_upload2).performClick();
        assertEquals(ProCarWaitCardRegisterActivity.class.getName(), next(two).getComponent().getClassName());
        JsonObject driver = driver("13900000201");
        // With a bonus the state is "2" and the remainder equals the bonus, "50". Without one, the
        // second test sees "4" and "0".
        assertEquals("2", driver.get("isDriver").getAsString());
        assertEquals("50", driver.get("remainder").getAsString());
        // Gender "2" comes from the woman radio button clicked in `identity`.
        assertEquals("2", driver.get("gender").getAsString());
        assertTrue(driver.get("drivingLicenceImg").getAsString().startsWith("carpic/"));

        // Intents are not followed automatically, so the bonus screen is built directly.
        ProCarWaitCardRegisterActivity waitCard = start(ProCarWaitCardRegisterActivity.class);
        waitCard.findViewById(R.id.pro_car_submit_register_bonus_img).performClick();
        assertEquals(PcarUserCash.class.getName(), shadowOf(waitCard).getNextStartedActivity().getComponent().getClassName());
        // The bonus image opens the cash screen, and the submit opens step two, the car.
        waitCard.findViewById(R.id.pro_car_submit_register_bonus_submit).performClick();
        assertEquals(ProCarRegisterActivityThree.class.getName(),
                shadowOf(waitCard).getNextStartedActivity().getComponent().getClassName());

        ProCarRegisterActivityThree three = start(ProCarRegisterActivityThree.class);
        acceptTerms();
        type(three, R.id.pro_car_register_car_num3, "吉A50201");
        type(three, R.id.pro_car_register_car_brand3, "别克");
        type(three, R.id.pro_car_register_car_version3, "君威");
        takePhoto(three.findViewById(R.id.pro_car_register_car_card_img_upload3));
        takePhoto(three.findViewById(R.id.pro_car_register_car_and_people_img_upload3));
        takePhoto(three.findViewById(R.id.pro_car_register_policy_img1_upload3));
        takePhoto(three.findViewById(R.id.pro_car_register_policy_img2_upload3));
        three.findViewById(R.id.pro_car_register_upload23).performClick();
        assertEquals(ProCarWaitRegisterActivity.class.getName(), next(three).getComponent().getClassName());
        // Step two finishes itself after opening the waiting screen.
        assertTrue(three.isFinishing());
        // The same driver object fetched after step one now shows state "3" and the car data.
        assertEquals("3", driver.get("isDriver").getAsString());
        assertEquals("吉A50201", driver.get("carno").getAsString());
        assertTrue(driver.get("vehicleLicenceImg").getAsString().startsWith("carpic/"));
    }

    @Test
    public void identityWithoutBonusGoesStraightToTheCar() {
        signIn("13900000202", "0");
        ProCarRegisterActivityTwo two = identity("220104199208154563");
        two.findViewById(R.id.pro_car_register_upload2).performClick();
        assertEquals(ProCarRegisterActivityThree.class.getName(), next(two).getComponent().getClassName());
        assertEquals("4", driver("13900000202").get("isDriver").getAsString());
        assertEquals("0", driver("13900000202").get("remainder").getAsString());
    }

    @Test
    public void identityWithAWrongIdNumberIsRefused() {
        signIn("13900000203", "50");
        // This id number differs from the accepted one only in its final digit. The check refuses
        // it before anything is stored, so no driver row exists afterwards.
        ProCarRegisterActivityTwo two = identity("220102199003071234");
        two.findViewById(R.id.pro_car_register_upload2).performClick();
        assertEquals("亲~您输入的身份证号不正确，请重新输入！", checkMessage());
        assertNull(shadowOf(two).getNextStartedActivity());
        assertNull(driver("13900000203"));
    }

    @Test
    public void carWithoutItsPhotosIsRefused() {
        signIn("13900000204", "50");
        // The car step is opened directly, without the identity step, and it runs its photo check
        // before anything else is sent.
        ProCarRegisterActivityThree three = start(ProCarRegisterActivityThree.class);
        acceptTerms();
        type(three, R.id.pro_car_register_car_num3, "吉A50204");
        type(three, R.id.pro_car_register_car_brand3, "别克");
        type(three, R.id.pro_car_register_car_version3, "君威");
        three.findViewById(R.id.pro_car_register_upload23).performClick();
        // No photo was taken, so the message names the first missing one, the vehicle licence
        // original.
        assertEquals("请上传您的行车证正本照片", checkMessage());
        assertNull(shadowOf(three).getNextStartedActivity());
    }

    @Test
    public void decliningTheTermsLeavesTheForm() {
        signIn("13900000205", "50");
        ProCarRegisterActivityTwo two = start(ProCarRegisterActivityTwo.class);
        // `CarForms.terms()` returns the dialog the form showed on start. Cancelling it closes the
        // dialog and finishes the form.
        GMDialog4 terms = CarForms.terms();
        terms.findViewById(R.id.gmdialog4_cancel).performClick();
        assertFalse(terms.isShowing());
        assertTrue(two.isFinishing());
    }
}
