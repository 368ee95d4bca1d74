/*
 * Auto-advances a Gallery with a single Runnable that reposts itself. schedule() clears any
 * pending post and posts again only while the view is attached and not destroyed, so at most one
 * post is ever pending. Attaching, touch up and touch cancel call it, while touch down and
 * detaching remove the post. Moves are made by feeding arrow key presses to the Gallery, which
 * steps one item each time.
 */
package com.sylatec.ibroker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner carousel: a Gallery that moves one item per fling and advances by itself every few
 * seconds while it is attached and not touched. {@link #destroy()} stops the advancing.
 */
@SuppressWarnings("deprecation")
public class FocusGallery extends Gallery {
    private static final long INTERVAL = 4000;
    private boolean destroyed;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // With one item or none nothing moves, but the timer keeps running in case more items
            // arrive.
            if (getCount() > 1) {
                move(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            schedule();
        }
    };

    public FocusGallery(Context context) {
        super(context);
    }

    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the automatic advancing for good (the owner calls it in onDestroy). */
    public void destroy() {
        destroyed = true;
        removeCallbacks(advance);
    }

    private void move(int keyCode) {
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private void schedule() {
        removeCallbacks(advance);
        // A null window token means the view is not attached, so nothing is posted.
        if (!destroyed && getWindowToken() != null) {
            postDelayed(advance, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(advance);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Replaces the Gallery's free scroll: a positive velocityX (finger moving right) steps to
        // the previous item, anything else steps to the next.
        move(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
        return true;
    }
}
