package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylatec.ibroker.main.R;

/**
 * The driver service terms, shown on the car registration screens: 同意 (doEnsure) or 不同意
 * (doCancel, after which the owner leaves the screen). It can only be closed with a button.
 */
public class GMDialog4 extends Dialog {
    private ClickListenerInterface4 clickListenerInterface;

    /** doEnsure when the terms are accepted, doCancel when declined. */
    public interface ClickListenerInterface4 {
        void doEnsure();

        void doCancel();
    }

    public GMDialog4(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Back and taps outside do not close it, so the only way out is 同意 or 不同意.
        setCancelable(false);
    }

    public void setClickListener(ClickListenerInterface4 clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_gmdialog4);
        findViewById(R.id.gmdialog4_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses when a listener is set. The owner must close the dialog
                // in doCancel and doEnsure, or it stays on screen.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.gmdialog4_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doEnsure();
                } else {
                    dismiss();
                }
            }
        });
    }
}
