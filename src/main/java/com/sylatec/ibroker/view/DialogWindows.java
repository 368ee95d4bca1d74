package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by this package's dialogs: no title, a transparent frame and a card 80%
 * of the screen wide.
 */
final class DialogWindows {

    private DialogWindows() {
    }

    /** Call from the dialog's onCreate, before findViewById. */
    static void setContent(Dialog dialog, int layoutResId) {
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        Window window = dialog.getWindow();
        // The transparent frame means only the layout's own background is seen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        // Integer maths gives 4/5 of the width, e.g. 1080 px gives 864 px.
        window.setLayout(width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
