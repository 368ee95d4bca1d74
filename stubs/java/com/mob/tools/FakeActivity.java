// Stand-in (stubs/) for MobTools' FakeActivity: a page shown in a full-screen dialog over the activity that shows it.
package com.mob.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

public class FakeActivity {

    private Activity activity;
    private Dialog dialog;

    /**
     * Starts no activity, unlike MobTools, whose page runs inside a shell activity of its own.
     */
    public void show(Context context) {
        activity = (Activity) context;
        dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        onCreate();
        dialog.show();
    }

    public void onCreate() {
    }

    public Context getContext() {
        return activity;
    }

    public void setContentView(View view) {
        dialog.setContentView(view);
    }

    public void requestLandscapeOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void requestPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void finish() {
        dialog.dismiss();
    }
}
