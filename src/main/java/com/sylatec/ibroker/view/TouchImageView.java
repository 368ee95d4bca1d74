/*
 * Keeps two matrices. A base one fits the drawable, centred, into the padded view; a user one
 * holds zoom and pan. apply() multiplies them, centres or clamps the result and sets it as the
 * image matrix. Pinch and double tap go through zoomBy, which keeps the zoom between 1 and 4, and
 * drags move the user matrix only while zoomed. New images and size changes reset the user matrix,
 * so each picture starts fitted.
 */
package com.sylatec.ibroker.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for full-screen previews: the picture is fitted to the view, can be zoomed with two
 * fingers (1x to 4x) or a double tap (1x/2x), and dragged while zoomed. A single tap is a click.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * scale mirrors the scale held in userMatrix. zoomBy keeps the two in step and resetZoom sets
     * both back.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed for the GestureDetector to go on reporting
                // scrolls and taps for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x a double tap returns to 1x, otherwise it goes to 2x, around the tap
                // point. At 3x the factor is 1/3; at 1x it is 2.
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // Scroll distances are old position minus new, hence the negation. apply()
                    // then clamps the pan to the picture's edges.
                    userMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    /** The current zoom, 1 when the picture just fits the view. */
    public float getCurrentZoom() {
        return scale;
    }

    /** Goes back to the fitted picture. */
    public void resetZoom() {
        scale = 1f;
        userMatrix.reset();
        apply();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The requested factor is clamped so that scale ends within 1..4, then recomputed. At
        // scale 3 a pinch factor of 2 gives target 4, so the matrix only scales by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        userMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped during a pinch so
        // two-finger moves don't also pan. Always returning true keeps this view receiving the
        // rest of the gesture.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This may be called from ImageView's own constructor, before this class's fields are
        // initialised. In that case userMatrix is still null and the reset is skipped.
        if (userMatrix != null) {
            resetZoom();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (userMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** Fits the picture to the view, applies the user's zoom and keeps the picture on screen. */
    private void apply() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a laid-out size or an intrinsic size there is nothing to fit, so the
        // current image matrix is left as it is.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER fits the whole picture inside the padded area and keeps its aspect ratio. A
        // 200x100 picture in a 400x400 area scales by 2 and gets a top of 100.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        // An axis smaller than the view is centred. A larger one is shifted just enough to close
        // any gap at an edge: an 800-wide picture with left at 50 in a 400-wide view moves by -50.
        float dx = rect.width() <= vw ? (vw - rect.width()) / 2f - rect.left
                : Math.min(0, -rect.left) + Math.max(0, vw - rect.right);
        float dy = rect.height() <= vh ? (vh - rect.height()) / 2f - rect.top
                : Math.min(0, -rect.top) + Math.max(0, vh - rect.bottom);
        // The correction also goes into userMatrix, so the clamped pan carries into the next
        // gesture instead of starting from the unclamped position.
        userMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }
}
