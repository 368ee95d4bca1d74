/*
 * Full-screen two-button dialog with a message, a left button, and a right button whose container
 * is shown only when isShowRight is true. Setters store text, orange-colour flags and text sizes.
 * Nothing touches the views until show(), which runs after super.show() has built them through
 * onCreate. Size values arrive as strings, are parsed with Float.valueOf and are applied only when
 * their flag is true. Clicks are routed by view id to the doLeft and doRight callbacks.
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

public class GeneralDialog extends Dialog {
    Context context;
    TextView mContent;
    TextView mLeft;
    TextView mRight;

    String message;
    boolean isShowRight;

    /**
     * The size is kept as text and parsed only in show(). The paired flag must also be true for
     * the size to apply.
     */
    String mMessageContentSize;
    boolean mMessageContentFlag;

    String mButtonContentSize;
    boolean mButtonSizeFlag;

    String mLeftContent;
    boolean mLeftcolorFlag;

    String mRightContent;
    boolean mRightcolorFlag;


    /**
     * The string is parsed in show() with Float.valueOf, so it must be a decimal such as "16",
     * which setTextSize reads as scaled pixels. A non-numeric value throws NumberFormatException
     * at show(). A null or empty string, or a false flag, leaves the layout's size unchanged.
     */
    public void setMessageContentSize(String messageContentSize, boolean messageContentFlag) {
        this.mMessageContentFlag = messageContentFlag;
        this.mMessageContentSize = messageContentSize;
    }

    /**
     * One size serves both buttons: it always applies to the left button, and to the right button
     * only when isShowRight is true.
     */
    public void setButtonContentSize(String buttonContentSize, boolean buttonSizeFlag) {
        this.mButtonSizeFlag = buttonSizeFlag;
        this.mButtonContentSize = buttonContentSize;
    }

    /**
     * Only stored here and applied in show(). A null or empty label keeps the layout's text, and a
     * false flag does not undo an orange colour already set.
     */
    public void setLeftButton(String leftButton, boolean leftcolorFlag) {
        this.mLeftContent = leftButton;
        this.mLeftcolorFlag = leftcolorFlag;
    }

    public void setRightButton(String rightButton, boolean rightcolorFlag) {
        this.mRightContent = rightButton;
        this.mRightcolorFlag = rightcolorFlag;
    }

    /**
     * isShowRight is read in onCreate for visibility and again in show() for button sizing. It has
     * no setter.
     */
    public GeneralDialog(Context context, boolean isShowRight) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        this.isShowRight = isShowRight;
    }

    public GeneralDialog(Context context, String message, boolean isShowRight) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        this.message = message;
        this.isShowRight = isShowRight;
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
        View view = View.inflate(context, R.layout.general_dialog_layout, null);
        setContentView(view);
        LinearLayout rightContainer = (LinearLayout) findViewById(R.id.general_dialog_right_container);
        // Uses GONE rather than INVISIBLE so the hidden right container takes no space in the row.
        if (isShowRight) {
            rightContainer.setVisibility(View.VISIBLE);
        } else {
            rightContainer.setVisibility(View.GONE);
        }
        mContent = (TextView) view.findViewById(R.id.general_dialog_message);
        mLeft = (TextView) view.findViewById(R.id.general_dialog_left);
        mRight = (TextView) view.findViewById(R.id.general_dialog_right);

        mLeft.setOnClickListener(new clickListener());
        mRight.setOnClickListener(new clickListener());

        //获取当前Dialog所在的窗体
        Window dialogWindow = this.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将window的宽高也设置为屏幕的宽高
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window takes the full display size in pixels, for example 1080 x 1920, so the dialog
        // covers the screen.
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void show() {
        super.show();
        // A null or empty message leaves the layout's own text in place instead of blanking it.
        if (message != null && message.length() > 0) {
            mContent.setText(message);
        }
        if (mLeftContent != null && mLeftContent.length() > 0) {
            mLeft.setText(mLeftContent);
            if (mLeftcolorFlag) {
                mLeft.setTextColor(ContextCompat.getColor(context, R.color.text_orange));
            }
        }
        if (mRightContent != null && mRightContent.length() > 0) {
            mRight.setText(mRightContent);
            if (mRightcolorFlag) {
                mRight.setTextColor(ContextCompat.getColor(context, R.color.text_orange));
            }
        }
        // Both checks must pass: a non-empty size string and a true flag. For example, ("18",
        // true) sets an 18sp message, while ("18", false) changes nothing.
        if (mMessageContentSize != null && mMessageContentSize.length() > 0) {
            if (mMessageContentFlag) {
                mContent.setTextSize(Float.valueOf(mMessageContentSize));
            }
        }
        if (mButtonContentSize != null && mButtonContentSize.length() > 0) {
            if (mButtonSizeFlag) {
                mLeft.setTextSize(Float.valueOf(mButtonContentSize));
                // The right button's size is set only while it is visible.
                if (isShowRight) {
                    mRight.setTextSize(Float.valueOf(mButtonContentSize));
                }
            }
        }
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.general_dialog_left:
                    // No null check is made, so setClickListener must be called before either
                    // button can be tapped.
                    mGeneralClickListenerInterface.doLeft();
                    break;
                case R.id.general_dialog_right:
                    mGeneralClickListenerInterface.doRight();
                    break;
            }

        }
    }

    GeneralClickListenerInterface mGeneralClickListenerInterface;

    public interface GeneralClickListenerInterface {
        void doLeft();

        void doRight();
    }

    public void setClickListener(GeneralClickListenerInterface clickListenerInterface) {
        this.mGeneralClickListenerInterface = clickListenerInterface;
    }

}
