/*
 * Shows a version prompt whose text is the remarks given to the constructor. onCreate fills in the
 * text and routes the two buttons to the listener read at click time, with a plain dismiss when
 * none is set. The dialog stays cancelable, so the back key can close it without calling either
 * method.
 */
package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

/**
 * New-version prompt: the release notes with 立即更新 (doEnsure) and 以后再说 (doCancel).
 */
public class VersionHandleDialog extends Dialog {
    private final String remarks;
    private ClickListenerInterface clickListenerInterface;

    /** doEnsure to update now, doCancel to skip; the owner dismisses the dialog itself. */
    public interface ClickListenerInterface {
        void doEnsure();

        void doCancel();
    }

    public VersionHandleDialog(Context context, String remarks) {
        super(context, android.R.style.Theme_Dialog);
        this.remarks = remarks;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_versionhandledialog);
        ((TextView) findViewById(R.id.versionhandledialog_message)).setText(remarks);
        findViewById(R.id.versionhandledialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a listener is set, closing on 以后再说 is up to doCancel. If it does not
                // dismiss, the prompt stays on screen.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.versionhandledialog_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, with a listener set, 立即更新 leaves the dialog open unless doEnsure
                // dismisses it.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doEnsure();
                } else {
                    dismiss();
                }
            }
        });
    }
}
