/*
 * Tests the withdrawal screen against the backend store. `signIn` stores the driver's phone and
 * keeps that driver's row. `open` writes the allowed weekday into the rules, builds the screen and
 * waits until it shows the stored balance. The first test fills the form, picks a bank through the
 * bank list's result and submits. It then checks the new withdrawal record and the lowered
 * balance, and confirms the done dialog. The other tests cover the form's checks and a day on
 * which withdrawal is not allowed.
 */
package com.sylatec.ibroker.main.proCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GMDialogCrash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.BackendServer;

/** 专车提现: the balance and rules from the server, the checks of the form, and a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class DriverWithdrawTest {

    private static final String DRIVER = "13900000102";
    /**
     * ISO day of the week, computed once when the class loads: 1 is Monday and 7 is Sunday.
     */
    private static final int TODAY = LocalDate.now().getDayOfWeek().getValue();
    private final BackendServer server = Servers.backend();
    private JsonObject driver;

    @Before
    public void signIn() {
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.PHONE, DRIVER);
        driver = server.store.first("drivers", "phone", DRIVER);
    }

    /** Opens the screen on a day the rules name (1 = Monday) and waits for the balance. */
    private PcarUserCash open(int weekday) {
        // The rule is written before the activity is built, so the screen reads the weekday chosen
        // by the test.
        server.store.table("carRules").get(0).addProperty("cashDate", String.valueOf(weekday));
        PcarUserCash cash = Robolectric.buildActivity(PcarUserCash.class,
                new Intent(RuntimeEnvironment.getApplication(), PcarUserCash.class)).setup().get();
        final TextView balance = cash.findViewById(R.id.pcar_my_crash_userremainer);
        // The balance arrives after setup. The screen is ready once it shows the same text as the
        // stored remainder.
        Servers.await(() -> balance.getText().toString().equals(driver.get("remainder").getAsString()));
        return cash;
    }

    private static void type(PcarUserCash cash, int id, String text) {
        ((EditText) cash.findViewById(id)).setText(text);
    }

    private static String submit(PcarUserCash cash) {
        cash.findViewById(R.id.pcar_my_crash_sumbit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawalLowersTheBalance() {
        PcarUserCash cash = open(TODAY);
        int balance = Integer.parseInt(driver.get("remainder").getAsString());
        type(cash, R.id.pcar_my_crash_username, "钱南");
        type(cash, R.id.pcar_my_crash_useridentityno, "220102198505053016");
        type(cash, R.id.pcar_my_crash_userbankno, "6222020200001234567");
        type(cash, R.id.pcar_my_crash_userbankaddress, "长春人民大街支行");
        type(cash, R.id.pcar_my_crash_userprice, "100");

        cash.findViewById(R.id.pcar_my_crash_userbankname_tag).performClick();
        // The bank field is filled through a picker opened for a result with request code 330.
        ShadowActivity.IntentForResult pick = shadowOf(cash).getNextStartedActivityForResult();
        assertEquals(330, pick.requestCode);
        PcarBankActivity banks = Robolectric.buildActivity(PcarBankActivity.class, pick.intent).setup().get();
        ListView bankList = banks.findViewById(R.id.bank_list);
        // The item at position 2, with id 2, is expected to be 中国建设银行, as checked below.
        bankList.performItemClick(bankList.getAdapter().getView(2, null, bankList), 2, 2);
        assertTrue(banks.isFinishing());
        // The picker was built on its own, so its result code and intent are delivered to the cash
        // screen by hand.
        shadowOf(cash).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", ((TextView) cash.findViewById(R.id.pcar_my_crash_userbankname)).getText().toString());

        // The record count before the submit is kept, so the new record is the one at index
        // `cashes`.
        int cashes = server.store.table("carCashes").size();
        cash.findViewById(R.id.pcar_my_crash_sumbit).performClick();
        Servers.await(() -> ShadowDialog.getLatestDialog() instanceof GMDialogCrash);
        // With a stored remainder of 300, for example, the remainder must now read "200".
        assertEquals(String.valueOf(balance - 100), driver.get("remainder").getAsString());
        JsonObject withdrawal = server.store.table("carCashes").get(cashes);
        assertEquals("中国建设银行", withdrawal.get("bankName").getAsString());
        assertEquals("100", withdrawal.get("price").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.gmdialogcrash_ensure).performClick();
        assertTrue(cash.isFinishing());
    }

    @Test
    public void formChecksTheFieldsTheMinimumAndTheBalance() {
        PcarUserCash cash = open(TODAY);
        int cashes = server.store.table("carCashes").size();
        type(cash, R.id.pcar_my_crash_username, "钱南");
        type(cash, R.id.pcar_my_crash_useridentityno, "220102198505053016");
        ((TextView) cash.findViewById(R.id.pcar_my_crash_userbankname)).setText("中国银行");
        type(cash, R.id.pcar_my_crash_userbankaddress, "长春人民大街支行");
        type(cash, R.id.pcar_my_crash_userprice, "100");
        // With the card number still empty, the first check to fail is the empty card number.
        assertEquals("银行卡号不能为空", submit(cash));
        type(cash, R.id.pcar_my_crash_userbankno, "6222020200001234567");
        type(cash, R.id.pcar_my_crash_userprice, "50");
        // With the card number filled in, "50" fails the minimum of 100.
        assertEquals("提现金额不能小于100", submit(cash));
        // "100000" is assumed to exceed the stored balance, so the balance check is the one that
        // fails. None of the three submits adds a record.
        type(cash, R.id.pcar_my_crash_userprice, "100000");
        assertEquals("提现金额不能大于账户余额", submit(cash));
        assertEquals(cashes, server.store.table("carCashes").size());
    }

    @Test
    public void onAnotherWeekdayTheButtonIsOff() {
        // Gives the day after today: Sunday 7 gives 7 % 7 + 1 = 1, and Wednesday 3 gives 4, so it
        // never equals TODAY.
        int allowed = TODAY % 7 + 1;
        PcarUserCash cash = open(allowed);
        assertFalse(cash.findViewById(R.id.pcar_my_crash_sumbit).isClickable());
        // `performClick` still runs the click listener on a view that is not clickable, so the
        // wrong-weekday toast is shown.
        assertEquals("只允许星期" + allowed + "提现！", submit(cash));
    }
}
