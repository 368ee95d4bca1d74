package com.sylatec.ibroker.main.proCar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jph.takephoto.app.TakePhotoImpl;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.view.GMDialog3;
import com.sylatec.ibroker.view.GMDialog4;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What a user does on the car registration forms: accepts the terms, picks photos, reads the check dialog. */
final class CarForms {

    private CarForms() {
    }

    /** Taps 同意 on the driver terms the screen opened. */
    static void acceptTerms() {
        // Throws AssertionError when no terms dialog is showing.
        terms().findViewById(R.id.gmdialog4_ensure).performClick();
    }

    static GMDialog4 terms() {
        // Every shown dialog is searched, not only the latest, because another dialog may have
        // opened above the terms.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GMDialog4 && dialog.isShowing()) {
                return (GMDialog4) dialog;
            }
        }
        throw new AssertionError("no terms dialog showing");
    }

    /** Taps an upload button, then 拍照 in the menu; the camera hands back a new picture. */
    static void takePhoto(View uploadButton) {
        uploadButton.performClick();
        // Queued before 拍照 is tapped, so the camera has a picture to hand back.
        TakePhotoImpl.nextPicture = picture();
        View takePhoto = ShadowDialog.getLatestDialog().findViewById(R.id.icon_set_take_photo);
        // A down event followed by an up event at (0, 0) makes the tap; the menu item is driven by
        // touch events here.
        takePhoto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        takePhoto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the work the tap posted on the main looper, so the photo has been handled before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the check dialog shown last. */
    static String checkMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A stale or closed dialog, or one of another type, fails here instead of returning its
        // message.
        if (!(dialog instanceof GMDialog3) || !dialog.isShowing()) {
            throw new AssertionError("no check dialog showing");
        }
        return ((GMDialog3) dialog).getMessage();
    }

    static File picture() {
        try {
            File file = File.createTempFile("car-photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            // A 4×4 grey PNG is enough for an upload. Each call writes a new temp file in the
            // cache directory.
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
