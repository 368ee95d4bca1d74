/*
 * Dims the area around the clip square and outlines that square. onDraw works out the square from
 * the current width and height on every draw, so it follows any resize. ClipZoomImageView works
 * out the same square from the shared HORIZONTAL_PADDING_DP, and both views must cover the same
 * area for the outline to match what clip() returns.
 */
package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Drawn over ClipZoomImageView: dims everything outside the square that will be clipped and outlines the square.
 * The square spans the width less HORIZONTAL_PADDING_DP on each side and sits in the middle.
 */
public class ClipImageBorderView extends View {

    /**
     * ClipZoomImageView reads this value too; if only one of the two views changed it, the outline
     * would no longer match the clipped area.
     */
    static final int HORIZONTAL_PADDING_DP = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int horizontalPadding;
    private final int borderWidth;

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
                getResources().getDisplayMetrics());
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 1080×1920 px view at density 3 has a 60 px padding, so side is 960 and
        // top is 480.
        int side = getWidth() - 2 * horizontalPadding;
        int top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#aa000000"));
        // The top and bottom bands span the full width and the side bands only the square's
        // height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, horizontalPadding, top + side, paint);
        canvas.drawRect(getWidth() - horizontalPadding, top, getWidth(), top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        canvas.drawRect(horizontalPadding, top, getWidth() - horizontalPadding, top + side, paint);
    }
}
