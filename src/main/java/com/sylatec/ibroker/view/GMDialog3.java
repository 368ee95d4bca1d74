/*
 * Full-screen confirmation dialog with a message, a confirm button and an optional cancel button.
 * Callers store the message, button labels, colour flags and a listener before calling show().
 * onCreate inflates the layout and hides the cancel container when hasCancel is false. It wires
 * both buttons to one id-switching listener and stretches the window to the display's pixel size.
 * show() copies the stored values into the views only after super.show(), which runs onCreate on
 * first show, so the views exist by then.
 */
package com.sylatec.ibroker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

public class GMDialog3 extends Dialog {
    Context context;
    TextView text;
    TextView ensure;
    TextView cancel;


    String message;
    String sureButton;
    boolean sureButtoncolorFlag;


    String cancelButton;
    boolean cancelButtoncolorFlag;


    /**
     * Only stored here and applied in show(), so a change made while the dialog is visible appears
     * on the next show(). A null or empty label keeps the layout's own text. A true flag turns the
     * text orange, while false leaves whatever colour is already set.
     */
    public void setSureButton(String sureButton, boolean sureButtoncolorFlag) {
        this.sureButton = sureButton;
        this.sureButtoncolorFlag = sureButtoncolorFlag;
    }

    /**
     * Same rules as setSureButton, applied to the cancel button.
     */
    public void setCancleButton(String cancleButton, boolean cancelButtoncolorFlag) {
        this.cancelButton = cancleButton;
        this.cancelButtoncolorFlag = cancelButtoncolorFlag;
    }

    boolean hasCancel;

    /**
     * hasCancel is read once in onCreate and has no setter, so it fixes whether the cancel
     * container is shown for the dialog's lifetime.
     */
    public GMDialog3(Context context, boolean hasCancel) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        this.hasCancel = hasCancel;
    }

    public GMDialog3(Context context, String message, boolean hasCancel) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        this.message = message;
        this.hasCancel = hasCancel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.gm_dialog_layout3, null);
        setContentView(view);
        LinearLayout cancelContainer = (LinearLayout) findViewById(R.id.gm_dialog_cancel_container3);
        // Uses GONE rather than INVISIBLE so the hidden cancel container takes no space and the
        // confirm button has the row to itself.
        if (hasCancel) {
            cancelContainer.setVisibility(View.VISIBLE);
        } else {
            cancelContainer.setVisibility(View.GONE);
        }
        text = (TextView) view.findViewById(R.id.gm_dialog_message3);
        ensure = (TextView) view.findViewById(R.id.gm_dialog_ensure3);
        cancel = (TextView) view.findViewById(R.id.gm_dialog_cancel3);
        cancel.setOnClickListener(new clickListener());
        ensure.setOnClickListener(new clickListener());

        //获取当前Dialog所在的窗体
        Window dialogWindow = this.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将window的宽高也设置为屏幕的宽高
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window takes the full display size in pixels, for example 1080 x 1920 on such a
        // screen, so the dialog's background can cover the whole screen.
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void show() {
        super.show();
        // Set unconditionally, so a null message shows an empty text view.
        text.setText(message);
        if (sureButton != null && sureButton.length() > 0) {
            ensure.setText(sureButton);
            if (sureButtoncolorFlag) {
                ensure.setTextColor(ContextCompat.getColor(context,R.color.text_orange));
            }
        }
        if (cancelButton != null && cancelButton.length() > 0) {
            cancel.setText(cancelButton);
            if (cancelButtoncolorFlag) {
                cancel.setTextColor(ContextCompat.getColor(context,R.color.text_orange));
            }
        }
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gm_dialog_cancel3:
                    // No null check is made here, so setClickListener must be called before the
                    // user can tap either button.
                    clickListenerInterface3.doCancel();
                    break;
                case R.id.gm_dialog_ensure3:
                    clickListenerInterface3.doEnsure();
                    break;
            }

        }
    }
    /**
     * Shared by both button clicks and set only through setClickListener.
     */
    ClickListenerInterface3 clickListenerInterface3;
    public interface ClickListenerInterface3 {
        void doCancel();
        void doEnsure();
    }

    public void setClickListener(ClickListenerInterface3 clickListenerInterface) {
        this.clickListenerInterface3 = clickListenerInterface;
    }

}
