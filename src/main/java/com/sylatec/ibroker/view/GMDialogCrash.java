/*
 * Shows a fixed confirmation layout with 确定 and an optional 取消, and the back key cannot cancel it.
 * Unlike the other dialogs, it dismisses itself before calling the listener, so the owner never
 * has to close it.
 */
package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylatec.ibroker.main.R;

/**
 * Tells the driver that the cash withdrawal was submitted. 确定 calls doEnsure (the owner then
 * closes its screen); the optional 取消 only closes the dialog. Only the buttons close it.
 */
public class GMDialogCrash extends Dialog {
    private final boolean hasCancel;
    private ClickListenerInterfaceCrash clickListenerInterface;

    /** doEnsure for 确定. */
    public interface ClickListenerInterfaceCrash {
        void doEnsure();
    }

    public GMDialogCrash(Context context, boolean hasCancel) {
        super(context, android.R.style.Theme_Dialog);
        this.hasCancel = hasCancel;
        // With setCancelable(false), hiding 取消 leaves 确定 as the only way out of the dialog.
        setCancelable(false);
    }

    public void setClickListener(ClickListenerInterfaceCrash clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_gmdialogcrash);
        View cancel = findViewById(R.id.gmdialogcrash_cancel);
        if (!hasCancel) {
            cancel.setVisibility(View.GONE);
            findViewById(R.id.gmdialogcrash_divider).setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消 never reaches the listener, since the interface has no cancel method.
                dismiss();
            }
        });
        findViewById(R.id.gmdialogcrash_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing even if doEnsure finishes
                // the owner's screen or throws.
                dismiss();
                if (clickListenerInterface != null) {
                    clickListenerInterface.doEnsure();
                }
            }
        });
    }
}
