/*
 * Lets the user place a bitmap under the clip square and returns the part inside the square.
 * setImageBitmap clears placed, and the next onLayout fits the picture at minScale and centres it.
 * One-finger drags translate the matrix, and two-finger pinches reach onScale through the
 * ScaleGestureDetector. After each change keepSquareCovered shifts the matrix back so the picture
 * still covers the square. clip() renders the view as it now looks and crops the square, which it
 * computes the same way as ClipImageBorderView.
 */
package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture that the user moves with one finger and zooms with two, at least covering the clip square that
 * ClipImageBorderView outlines; clip() returns what the square shows.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int horizontalPadding;
    /**
     * The smallest scale that still covers the square; onLayout sets it and onScale never lets the
     * scale fall below it.
     */
    private float minScale = 1f;
    /**
     * Keeps the fit to once per bitmap, so later layout passes do not undo the user's zoom and
     * pan.
     */
    private boolean placed;
    private float lastX;
    private float lastY;

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ClipImageBorderView.HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Cleared before the new bitmap is set, so the layout that requestLayout triggers fits the
        // new picture.
        placed = false;
        super.setImageBitmap(bm);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Skips when there is nothing to fit yet: no drawable, the view not measured, or a
        // drawable with no intrinsic size.
        if (placed || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        // Scaled so the picture's shorter side fills the clip square, centred.
        int side = getWidth() - 2 * horizontalPadding;
        // The larger of the two ratios makes both sides at least the square's size. For example,
        // with side 960 and a 2000×1000 picture, max(0.48, 0.96) = 0.96 gives 1920×960.
        minScale = Math.max((float) side / d.getIntrinsicWidth(), (float) side / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // With the 1920-wide example in a 1080-wide view, x = (1080 − 1920) / 2 = −420, so the
        // overflow is split evenly on both sides.
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * minScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * minScale) / 2);
        setImageMatrix(matrix);
        placed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track the pointers. Dragging is applied
        // only when no pinch is running and just one finger is down.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepSquareCovered();
                }
                // The last position is updated even when nothing moved, so the picture does not
                // jump when a drag resumes after a pinch.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float[] values = new float[9];
        matrix.getValues(values);
        float factor = detector.getScaleFactor();
        // The clamp uses MSCALE_X because the scale is always uniform. For example, at scale 1.0
        // with minScale 0.96, a factor of 0.9 becomes 0.96.
        if (values[Matrix.MSCALE_X] * factor < minScale) {
            factor = minScale / values[Matrix.MSCALE_X];
        }
        // Scaling around the fingers' focus point can move an edge inside the square, which is why
        // keepSquareCovered follows.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepSquareCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** Moves the picture back so that no part of the clip square is left uncovered. */
    private void keepSquareCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float left = values[Matrix.MTRANS_X];
        float top = values[Matrix.MTRANS_Y];
        float right = left + d.getIntrinsicWidth() * scale;
        float bottom = top + d.getIntrinsicHeight() * scale;
        int side = getWidth() - 2 * horizontalPadding;
        int squareTop = (getHeight() - side) / 2;
        float dx = 0;
        float dy = 0;
        // While the scale is at least minScale the picture is at least as large as the square, so
        // on each axis at most one edge can be inside it. Only that edge is pulled back to the
        // square's border.
        if (left > horizontalPadding) {
            dx = horizontalPadding - left;
        } else if (right < horizontalPadding + side) {
            dx = horizontalPadding + side - right;
        }
        if (top > squareTop) {
            dy = squareTop - top;
        } else if (bottom < squareTop + side) {
            dy = squareTop + side - bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** The picture inside the clip square, at the size the square has on screen. */
    public Bitmap clip() {
        // The bitmap is at least 1×1 because Bitmap.createBitmap rejects zero sizes. Drawing the
        // view itself captures the picture exactly as the matrix now places it.
        Bitmap whole = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int side = Math.max(getWidth() - 2 * horizontalPadding, 1);
        int top = Math.max((getHeight() - side) / 2, 0);
        // The crop is clamped so the rectangle stays inside the bitmap, which createBitmap
        // requires. The result has the square's on-screen pixel size, for example 960×960.
        return Bitmap.createBitmap(whole, Math.min(horizontalPadding, whole.getWidth() - 1), top,
                Math.min(side, whole.getWidth()), Math.min(side, whole.getHeight() - top));
    }
}
