/*
 * Builds a confirm dialog from a message and a flag fixed at construction. onCreate fills in the
 * message, hides the cancel button and its divider when the flag is false, and routes each button
 * to the listener. The listener may be set before or after show, since each click reads the field
 * at the moment it happens.
 */
package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

/**
 * Confirm dialog: a message with 确定 and, when asked for, 取消. The buttons call the listener
 * set with {@link #setClickListener}; with none set they just close the dialog.
 */
public class GMDialog extends Dialog {
    private final String message;
    private final boolean hasCancel;
    private ClickListenerInterface clickListenerInterface;

    /** What the owner does on each button; it usually dismisses the dialog itself. */
    public interface ClickListenerInterface {
        void doEnsure();

        void doCancel();
    }

    public GMDialog(Context context, String message, boolean hasCancel) {
        super(context, android.R.style.Theme_Dialog);
        this.message = message;
        this.hasCancel = hasCancel;
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_gmdialog);
        ((TextView) findViewById(R.id.gmdialog_message)).setText(message);
        View cancel = findViewById(R.id.gmdialog_cancel);
        // Hiding the divider along with 取消 leaves 确定 alone without a stray line. The cancel
        // listener is still attached below, but a GONE view receives no clicks.
        if (!hasCancel) {
            cancel.setVisibility(View.GONE);
            findViewById(R.id.gmdialog_divider).setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click just dismisses. Once a listener is set, closing is
                // left to it, so a doCancel or doEnsure that does not dismiss keeps the dialog
                // open.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.gmdialog_ensure).setOnClickListener(new View.OnClickListener() {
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
