/*
 * Animates the text from 0 to a given number over one second, slowing towards the end.
 */
package com.sylatec.ibroker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts up from 0 to a number. Whole numbers are shown without decimals, others
 * with two.
 */
public class CountView extends TextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public CountView(Context context) {
        super(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumberWithAnimation(float number) {
        // Cancelled first so an older count cannot keep overwriting the text.
        if (animator != null) {
            animator.cancel();
        }
        // For example, a target of 12 counts in whole steps ending in 12, while 12.5 shows two
        // decimals ending in 12.50.
        final boolean whole = number == (float) Math.floor(number);
        final float target = number;
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On the last frame the exact target is shown, so the final text never depends on
                // the interpolated float.
                float value = animation.getAnimatedFraction() >= 1f ? target : (Float) animation.getAnimatedValue();
                setText(whole ? String.valueOf(Math.round(value))
                        : String.format(Locale.US, "%.2f", value));
            }
        });
        animator.start();
    }
}
