/*
 * Draws a two-state switch from one boolean: the track colour and the knob's side follow it.
 * openSwitch and closeSwitch change it and redraw. The wanted size is 50x30 dp unless the parent's
 * measure spec says otherwise.
 */
package com.sylatec.ibroker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob. It does not toggle itself: the
 * owner's click listener calls {@link #openSwitch()} or {@link #closeSwitch()}.
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = Color.rgb(255, 138, 0);
    private static final int COLOR_OFF = Color.rgb(221, 221, 221);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;

    public SwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        setOpen(true);
    }

    public void closeSwitch() {
        setOpen(false);
    }

    /**
     * Redraws only when the state actually changes, so repeated calls cost nothing.
     */
    private void setOpen(boolean open) {
        if (this.open != open) {
            this.open = open;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wish when the spec allows, takes an EXACTLY size as given and caps
        // at an AT_MOST size. At density 2 the wish is 100x60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes both track ends full semicircles.
        float radius = h / 2f;
        paint.setColor(open ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is inset by h/15 from the track edge: for h = 60 the track radius is 30 and the
        // knob radius 26. Its centre sits one radius in from the left end (off) or the right end
        // (on).
        float knob = radius - h / 15f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(open ? w - radius : radius, radius, knob, paint);
    }
}
