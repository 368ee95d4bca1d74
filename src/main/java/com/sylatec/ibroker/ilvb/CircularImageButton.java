/*
 * Clips the button's drawing to the largest circle centred in the view. CENTER_CROP scales the
 * picture to fill the view first.
 */
package com.sylatec.ibroker.ilvb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose picture is cut to a circle (an avatar).
 */
public class CircularImageButton extends ImageButton {

    private final Path circle = new Path();

    public CircularImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // Rebuilt on each draw, so it follows size changes. The radius is half the shorter side,
        // so a 120 by 80 view gets radius 40, centred at (60, 40).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
