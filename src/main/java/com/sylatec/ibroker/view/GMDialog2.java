/*
 * Shows a fixed notice layout with a single button. The click goes to the listener if one is set
 * at that moment; otherwise the dialog dismisses itself.
 */
package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylatec.ibroker.main.R;

/**
 * The car service rules, with one 我知道了 button that calls doEnsure.
 */
public class GMDialog2 extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    /** doEnsure for the button; the owner dismisses the dialog itself. */
    public interface ClickListenerInterface {
        void doEnsure();
    }

    public GMDialog2(Context context) {
        super(context, android.R.style.Theme_Dialog);
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_gmdialog2);
        findViewById(R.id.gmdialog2_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that does not dismiss leaves the dialog on screen. The back key can
                // still close it, because setCancelable is never turned off here.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doEnsure();
                } else {
                    dismiss();
                }
            }
        });
    }
}
