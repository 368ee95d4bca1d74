/*
 * Draws a pill-shaped switch whose state is kept in checked. The click listener set in the
 * constructor flips the state, redraws and then notifies the listener. setChecked only sets the
 * state and redraws without notifying, so code can show a stored value without triggering a change
 * callback.
 */
package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. A tap flips it and tells the listener; setChecked only changes
 * what it shows.
 */
public class SlideSwitchView extends View {

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnSwitchChangedListener listener;

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so it receives the new value.
                checked = !checked;
                invalidate();
                if (listener != null) {
                    listener.onSwitchChange(SlideSwitchView.this, checked);
                }
            }
        });
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 50 dp wide and three fifths as tall, for example 100×60 px at
        // density 2; resolveSize lets an exact size from the parent win.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(w * 3 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
        // A corner radius of half the height rounds the ends into a pill.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits against the right end when checked and the left end otherwise. Its radius
        // is 2 px less than half the height, leaving a thin ring of track around it.
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
