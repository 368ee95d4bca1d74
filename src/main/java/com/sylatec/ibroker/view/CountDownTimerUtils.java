package com.sylatec.ibroker.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown for a "get code" button: while it runs the view is disabled and shows its text with
 * the seconds left, e.g. 获取验证码(59); at the end the view is enabled again with its old text.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;
    private final CharSequence mText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // The text is captured once, here. onFinish restores this value even if the view's text
        // was changed while the countdown ran.
        this.mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        // This rounds up, so the label never shows 0 while time is left. For example, 58001 ms
        // left shows 59.
        long seconds = (millisUntilFinished + 999) / 1000;
        mTextView.setText(mText + "(" + seconds + ")");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
    }
}
