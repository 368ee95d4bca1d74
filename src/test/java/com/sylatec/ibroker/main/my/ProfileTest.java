/*
 * Drives the profile editor MyEditData and the EditUserInfo screen it opens against the in-process
 * backend, and checks results in two places: the backend's user record and the shared preferences.
 * Each test first copies a seeded user from the server's store into preferences with signIn. It
 * then starts screens with Robolectric, clicks rows, and opens the intent each click started as a
 * new activity. Results that depend on a server reply are polled with Servers.await instead of
 * being asserted at once. The avatar test also hands a generated PNG to TakePhotoImpl.nextPicture
 * before tapping the camera row.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jph.takephoto.app.TakePhotoImpl;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.BackendServer;

/** 我的 → 编辑资料: avatar, gender, and nickname, real name and ID number through EditUserInfo; my QR code. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The same backend the screens talk to; assertions on the user object from signIn, made after
     * an edit, expect it to show the server's update.
     */
    private final BackendServer server = Servers.backend();

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
    }

    /** The preferences login leaves behind for the seeded user with this phone. */
    private JsonObject signIn(String phone) {
        // The seeded record for this phone supplies the id, nickname, gender and code that a login
        // would have saved.
        JsonObject user = server.store.first("users", "loginPhone", phone);
        prefs().setString(SharedPreferencesUtil.PHONE, phone);
        prefs().setString(SharedPreferencesUtil.USERID, user.get("id").getAsString());
        prefs().setString(SharedPreferencesUtil.USERNAME, user.get("nickname").getAsString());
        prefs().setString(SharedPreferencesUtil.SEX, user.get("gender").getAsString());
        prefs().setString(SharedPreferencesUtil.MXCODE, user.get("mxCode").getAsString());
        // Real name, ID number and avatar are blanked, so the screen starts without them whatever
        // the record holds.
        prefs().setString(SharedPreferencesUtil.REALNAME, "");
        prefs().setString(SharedPreferencesUtil.IDCARD, "");
        prefs().setString(SharedPreferencesUtil.ICON, "");
        return user;
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its start-up requests are sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of MyEditData and opens the EditUserInfo it starts, with the caller's extras. */
    private static EditUserInfo edit(MyEditData data, int row) {
        data.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later call in the same
        // test sees only what the next click starts.
        Intent intent = shadowOf(data).getNextStartedActivity();
        assertEquals(EditUserInfo.class.getName(), intent.getComponent().getClassName());
        // Starting with the captured intent keeps the extras MyEditData put on it, such as the
        // title and the current value.
        return start(EditUserInfo.class, intent);
    }

    private static void ensure(EditUserInfo edit, String text) {
        ((EditText) edit.findViewById(R.id.edit_user_info)).setText(text);
        // Whether the editor then finishes depends on its checks; the tests read a toast or
        // isFinishing to tell which way it went.
        edit.findViewById(R.id.edit_user_info_ensure).performClick();
    }

    /** A press and release on a row of a bottom menu (the menus answer touches, not clicks). */
    private static void tap(View row) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, all zero here;
        // the down and up pair makes a complete press for a touch listener.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void nicknameRealNameAndIdNumberAreStoredAndShown() {
        JsonObject user = signIn("13900000905");
        MyEditData data = start(MyEditData.class);
        assertEquals("改名", text(data, R.id.edit_data_nickname));

        EditUserInfo nickname = edit(data, R.id.edit_data_nickname_container);
        assertEquals("昵称", text(nickname, R.id.edit_user_info_tittle));
        assertEquals("改名", text(nickname, R.id.edit_user_info));
        // Leading and trailing spaces are typed on purpose; the record and the preference are
        // later expected to hold the trimmed "新昵称".
        ensure(nickname, "  新昵称 ");
        // The editor finishes only after the server's reply, so waiting here orders the nickname
        // update before the next edit.
        Servers.await(nickname::isFinishing);
        ensure(edit(data, R.id.edit_data_real_name_container), "王小明");
        EditUserInfo idcard = edit(data, R.id.edit_data_id_card_num_container);
        assertEquals("身份证号", text(idcard, R.id.edit_user_info_tittle));
        ensure(idcard, "220102199003071235");
        Servers.await(idcard::isFinishing);
        // The real-name editor is not kept in a variable, so its completion is detected through
        // the preference it writes.
        Servers.await(() -> "王小明".equals(prefs().getString(SharedPreferencesUtil.REALNAME)));

        assertEquals("新昵称", user.get("nickname").getAsString());
        assertEquals("王小明", user.get("name").getAsString());
        assertEquals("220102199003071235", user.get("idcard").getAsString());
        assertEquals("新昵称", prefs().getString(SharedPreferencesUtil.USERNAME));
        assertEquals("220102199003071235", prefs().getString(SharedPreferencesUtil.IDCARD));
        // back on the profile, it shows the new values
        MyEditData again = start(MyEditData.class);
        // A fresh MyEditData fills its rows from the preferences, so these values show that the
        // edits reached them.
        assertEquals("新昵称", text(again, R.id.edit_data_nickname));
        assertEquals("王小明", text(again, R.id.edit_data_real_name));
        assertEquals("220102199003071235", text(again, R.id.edit_data_id_card_num));
    }

    @Test
    public void emptyFieldsAndAWrongIdNumberAreRefused() {
        JsonObject user = signIn("13900000906");
        MyEditData data = start(MyEditData.class);
        EditUserInfo nickname = edit(data, R.id.edit_data_nickname_container);
        // Blanks alone count as empty, so the editor stays open with a toast.
        ensure(nickname, "   ");
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
        ensure(edit(data, R.id.edit_data_real_name_container), "");
        assertEquals("真实姓名不能为空！", ShadowToast.getTextOfLatestToast());

        EditUserInfo idcard = edit(data, R.id.edit_data_id_card_num_container);
        // Differs from the accepted number only in its last digit; it is refused and the field is
        // cleared.
        ensure(idcard, "220102199003071234");
        assertEquals("身份证号格式不正确，请重新填写！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(idcard, R.id.edit_user_info));
        assertFalse(idcard.isFinishing());
        ensure(idcard, "");
        assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());

        // "校验" is the seeded nickname; the refused edits leave the record and the preference
        // unchanged.
        assertEquals("校验", user.get("nickname").getAsString());
        assertEquals("", user.get("idcard").getAsString());
        assertEquals("校验", prefs().getString(SharedPreferencesUtil.USERNAME));
    }

    @Test
    public void genderIsChosenFromTheMenu() {
        JsonObject user = signIn("13900000907");
        MyEditData data = start(MyEditData.class);
        // The seeded gender shows as "男" before the change.
        assertEquals("男", text(data, R.id.edit_data_sex));
        data.findViewById(R.id.edit_data_sex_container).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // tap rather than performClick, because the menu rows react to touch events.
        tap(menu.findViewById(R.id.sex_set_woman));
        // The menu closes at once, while the label changes only after the server answers, hence
        // the wait below.
        assertFalse(menu.isShowing());
        Servers.await(() -> "女".contentEquals(((TextView) data.findViewById(R.id.edit_data_sex)).getText()));
        // The record and the preference both store the gender as the code "2", not the label.
        assertEquals("2", user.get("gender").getAsString());
        assertEquals("2", prefs().getString(SharedPreferencesUtil.SEX));
    }

    @Test
    public void newAvatarIsUploadedStoredAndShown() throws IOException {
        JsonObject user = signIn("13900000908");
        MyEditData data = start(MyEditData.class);
        data.findViewById(R.id.edit_data_icon_container).performClick();
        // Set before the tap so that the camera flow returns this file instead of taking a
        // picture.
        TakePhotoImpl.nextPicture = picture();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.icon_set_take_photo));
        // ICON stays empty from signIn until the upload succeeds, so a non-empty value marks
        // completion.
        Servers.await(() -> !prefs().getString(SharedPreferencesUtil.ICON).isEmpty());

        String photo = user.get("photo").getAsString();
        assertTrue(photo, photo.startsWith("photo/m-u8-"));
        // The upload also adds a pictures record whose path is the one stored on the user.
        assertNotNull(server.store.first("pictures", "path", photo));
        // the preference holds the picture's address on the server, and the profile shows it
        assertEquals(System.getProperty("ibroker.ip", "http://127.0.0.1:18080/") + photo,
                prefs().getString(SharedPreferencesUtil.ICON));
        // the uploaded picture (6 px wide), not the default avatar
        assertEquals(6, ((BitmapDrawable) ((ImageView) data.findViewById(R.id.edit_data_icon)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void myQrCodeShowsMyNameAccountAndPicture() {
        JsonObject user = signIn("13900000909");
        // The same base address the app prefixes to server paths; the property overrides the local
        // default.
        String ip = System.getProperty("ibroker.ip", "http://127.0.0.1:18080/");
        prefs().setString(SharedPreferencesUtil.QRCODE, ip + user.get("qrCode").getAsString());
        // Both preferences hold full addresses, the base followed by the record's relative path.
        prefs().setString(SharedPreferencesUtil.ICON, ip + user.get("photo").getAsString());
        MyEditData data = start(MyEditData.class);
        data.findViewById(R.id.edit_data_qrCode_container).performClick();
        Intent intent = shadowOf(data).getNextStartedActivity();
        assertEquals(MyQRCode.class.getName(), intent.getComponent().getClassName());

        MyQRCode qr = start(MyQRCode.class, intent);
        assertEquals("我的二维码", text(qr, R.id.normal_tittle_blue_center_tv));
        assertEquals("二维码", text(qr, R.id.my_qrcode_name));
        assertEquals("80000909", text(qr, R.id.my_qrcode_account_num));
        final ImageView code = qr.findViewById(R.id.my_qrcode);
        // The picture loads asynchronously; a BitmapDrawable appears only once it has arrived and
        // been set.
        Servers.await(() -> code.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * A 6 by 6 blue PNG in the cache directory; the width of 6 is how the avatar test tells the
     * upload apart from the default image.
     */
    private static File picture() throws IOException {
        File file = File.createTempFile("avatar", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
