package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

/**
 * Asks whether to phone the driver now, showing the driver's number: 拨打 and, when asked for,
 * 取消. It can only be closed with a button, so the owner always gets an answer.
 */
public class GMDialog5 extends Dialog {
    private final String phone;
    private final boolean hasCancel;
    private ClickListenerInterface5 clickListenerInterface;

    /** doEnsure for 拨打, doCancel for 取消; the owner dismisses the dialog itself. */
    public interface ClickListenerInterface5 {
        void doEnsure();

        void doCancel();
    }

    public GMDialog5(Context context, String phone, boolean hasCancel) {
        super(context, android.R.style.Theme_Dialog);
        this.phone = phone;
        this.hasCancel = hasCancel;
        // The dialog is not cancelable, so back or a tap outside cannot close it without an
        // answer.
        setCancelable(false);
    }

    public void setClickListener(ClickListenerInterface5 clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_gmdialog5);
        ((TextView) findViewById(R.id.gmdialog5_message)).setText("司机电话：" + phone + "\n是否现在拨打？");
        View cancel = findViewById(R.id.gmdialog5_cancel);
        // Without 取消, the 拨打 button is the only way to close the dialog.
        if (!hasCancel) {
            cancel.setVisibility(View.GONE);
            findViewById(R.id.gmdialog5_divider).setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, neither button dismisses. The listener must, since the
                // dialog cannot be cancelled any other way.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.gmdialog5_ensure).setOnClickListener(new View.OnClickListener() {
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
