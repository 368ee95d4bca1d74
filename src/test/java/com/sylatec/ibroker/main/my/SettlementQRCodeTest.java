/*
 * Checks MyDriverQRCode, which asks the server for a consultant's code, draws it as a QR image,
 * saves the file and stores its path under DRIVERQRCODE. setUp clears that path so a non-empty
 * value marks a fresh save. The first test decodes the saved picture with ZXing and then presses
 * back, which deletes the file, clears the path and finishes the screen. A phone that belongs to
 * no consultant gets a toast and no saved file.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A consultant's 专车到访二维码: the code the driver scans at settlement. */
@RunWith(RobolectricTestRunner.class)
public class SettlementQRCodeTest {

    @Before
    public void setUp() {
        Servers.backend();
        // Cleared before each test so the wait for a non-empty path cannot pass on a value left by
        // an earlier one.
        prefs().setString(SharedPreferencesUtil.DRIVERQRCODE, "");
    }

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
    }

    private static MyDriverQRCode open(String phone) {
        // The screen reads the phone from preferences to find the consultant.
        prefs().setString(SharedPreferencesUtil.PHONE, phone);
        return Robolectric.buildActivity(MyDriverQRCode.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDriverQRCode.class)).setup().get();
    }

    /** The text of the QR code in the picture file. */
    private static String decode(File file) throws Exception {
        // decodeFile returns null for a file that is missing or unreadable, and the next line
        // would then fail.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row in ARGB, with the stride equal to the width; this
        // is the layout RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader looks for a
        // code; ZXing throws NotFoundException when it finds none.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void consultantsCodeIsDrawnSavedAndDeletedOnBack() throws Exception {
        MyDriverQRCode qr = open("13900009301");
        assertEquals("专车到访二维码", ((TextView) qr.findViewById(R.id.normal_tittle_blue_center_tv)).getText().toString());
        Servers.await(() -> !prefs().getString(SharedPreferencesUtil.DRIVERQRCODE).isEmpty());
        File saved = new File(prefs().getString(SharedPreferencesUtil.DRIVERQRCODE));
        // The decoded text is compared as a whole with the code the backend gives this consultant.
        assertEquals("mp9301code", decode(saved));

        // The back arrow deletes the file and clears the path before finishing, as the next three
        // assertions check.
        qr.findViewById(R.id.normal_tittle_blue_left_iv).performClick();
        assertFalse(saved.exists());
        assertEquals("", prefs().getString(SharedPreferencesUtil.DRIVERQRCODE));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void whoIsNoConsultantIsToldSo() {
        open("13900009302");
        // The toast comes after the server replies, so the test waits for any toast before reading
        // it.
        Servers.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您不是置业顾问", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(SharedPreferencesUtil.DRIVERQRCODE));
    }
}
