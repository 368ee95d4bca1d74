package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

/**
 * Tells a driver that the registration was not approved, with the server's reason, and offers
 * 重新提交 (doEnsure). An empty reason keeps the layout's default text.
 */
public class GMCarDialog extends Dialog {
    private String message;
    private TextView messageView;
    private CarClickListenerInterface clickListenerInterface;

    /** doEnsure for 重新提交; the owner dismisses the dialog itself. */
    public interface CarClickListenerInterface {
        void doEnsure();
    }

    public GMCarDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is null and the message is only stored. A null or empty message
        // leaves the layout's default text.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setClickListener(CarClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindows.setContent(this, R.layout.dialog_gmcardialog);
        messageView = (TextView) findViewById(R.id.gmcardialog_message);
        // This applies a message that was set before the dialog was first shown.
        setMessage(message);
        findViewById(R.id.gmcardialog_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless doEnsure dismisses it. Without
                // one, the button only closes it.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doEnsure();
                } else {
                    dismiss();
                }
            }
        });
    }
}
