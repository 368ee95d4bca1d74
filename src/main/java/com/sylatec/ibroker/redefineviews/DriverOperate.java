/*
 * Draws a vertical two-state switch: a groove bitmap and a thumb bitmap that rests at the top when
 * off and at the bottom when on, labelled with the status text and "START". Dragging shifts the
 * thumb inside the groove by an offset from its resting centre, and lifting the finger flips the
 * status however far the thumb moved. setStatus is where the state, the resting position and the
 * listener call change together, and it redraws the view.
 */
package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;


public class DriverOperate extends View {

    public static final String TAG = "DriverOperate";
    private String mOnText = "接单";
    private String mOffText = "出车";
    private int mSwitchStatus = SWITCH_OFF;
    private boolean mHasScrolled = false;
    private int mSrcY = 0;
    private int mDstY = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int grooveWidth = 0;
    private int mThumbHeight = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSwitchChangedListener mOnSwitchChangedListener = null;
    Bitmap mSwitch_groove;
    Bitmap mSwitch_thumb;

    private int mThumbWidth;
    /**
     * mThumbCenter is the thumb's resting centre and only ever holds mThumbCenterTop or
     * mThumbCenterBottom; mThumbCenterOffset is the drag shift added to it.
     */
    private int mThumbCenter;
    private int mThumbCenterOffset;
    private int mThumbCenterTop;
    private int mThumbCenterBottom;

    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    public DriverOperate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DriverOperate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DriverOperate(Context context) {
        this(context, null);
    }

    private void init() {
        Resources res = getResources();
        mSwitch_groove = BitmapFactory.decodeResource(res, R.mipmap.driver_operate_groove);
        mSwitch_thumb = BitmapFactory.decodeResource(res, R.mipmap.driver_operate__thumb);

        // The view is as wide as the thumb and as tall as the groove; the thumb fills the whole
        // width and the groove is centred within it.
        this.mWidth = this.mSwitch_thumb.getWidth();

        mHeight = this.mSwitch_groove.getHeight();
        grooveWidth = this.mSwitch_groove.getWidth();
        mThumbWidth = this.mSwitch_thumb.getWidth();
        mThumbHeight = this.mSwitch_thumb.getHeight();

        // Resting centres keep the whole thumb inside the groove. Example: a groove 300 px tall
        // and a thumb 100 px tall give centres 50 and 250, a travel of 200.
        mThumbCenterTop = mThumbHeight / 2;
        mThumbCenterBottom = mHeight - mThumbHeight / 2;

        mThumbCenter = mThumbCenterTop;

    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Replaces whatever size the caller asked for with the size taken from the bitmaps,
        // writing into the passed params object itself.
        params.width = mWidth;
        params.height = mHeight;

        super.setLayoutParams(params);
    }

    public interface OnSwitchChangedListener {

        void onSwitchChanged(DriverOperate view, int switchStatus);
    }

    public void setOnSwitchChangedListener(
            OnSwitchChangedListener onSwitchChangedListener) {
        mOnSwitchChangedListener = onSwitchChangedListener;
    }


    public void setText(String onText, String offText) {
        mOnText = onText;
        mOffText = offText;
        invalidate();
    }

    /**
     * Moves the thumb to its resting end for the state and calls the listener, even when the
     * status already had the requested value.
     */
    public void setStatus(boolean on) {
        if (on) {
            mSwitchStatus = SWITCH_ON;
            mThumbCenter = mThumbCenterBottom;
        } else {
            mSwitchStatus = SWITCH_OFF;
            mThumbCenter = mThumbCenterTop;
        }

        // The listener, if one is set, is told of every status change.
        if (mOnSwitchChangedListener != null) {
            mOnSwitchChangedListener.onSwitchChanged(this, mSwitchStatus);
        }
        invalidate();
    }

    public boolean getStatus() {
        return mSwitchStatus == SWITCH_ON;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mSrcY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                mDstY = 0;
                mSrcY =  0;

                mThumbCenterOffset = 0;

                // Any down and up flips the status, a tap as much as a full drag; the offset is
                // cleared first so the thumb is drawn at its new resting end.
                if (mSwitchStatus == SWITCH_OFF) {
                    setStatus(true);
                } else if (mSwitchStatus == SWITCH_ON) {
                    setStatus(false);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                mDstY = (int) event.getY();

                // Clamping to the view height stops a finger outside the view from pushing the
                // thumb past the groove.
                mDstY = Math.max(mDstY,0);
                mDstY = Math.min(mDstY,mHeight);

                if (mSrcY != mDstY) {
                    mHasScrolled = true;
                }

                if (mSrcY != mDstY) {
                    // From the top the thumb can only move down, by 0 to mHeight - mThumbHeight.
                    // Example: with height 300 and thumb 100, a drag from 40 to 400 clamps y to
                    // 300, giving an offset of 260, cut to 200, so the thumb centre reaches 250.
                    if (mThumbCenter == mThumbCenterTop) {
                        mThumbCenterOffset = mDstY - mSrcY;

                        if (mThumbCenterOffset < 0) {
                            mThumbCenterOffset = 0;
                        }

                        if (mThumbCenterOffset >= mHeight - mThumbHeight) {
                            mThumbCenterOffset = mHeight - mThumbHeight;
                        }
                        postInvalidate();
                    }

                    // From the bottom the thumb can only move up, by 0 to mThumbHeight - mHeight,
                    // mirroring the case above.
                    if (mThumbCenter == mThumbCenterBottom) {
                        mThumbCenterOffset = mDstY - mSrcY;

                        if (mThumbCenterOffset > 0) {
                            mThumbCenterOffset = 0;
                        }

                        if (mThumbCenterOffset < mThumbHeight - mHeight) {
                            mThumbCenterOffset = mThumbHeight - mHeight;
                        }
                        postInvalidate();
                    }


                }
                break;

            default:
                break;
        }

        // Consuming every event keeps the move and up events coming to this view after the down.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(14);

        mPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // The groove is centred horizontally: with a thumb 200 px wide and a groove 120 px wide it
        // spans x from 40 to 160.
        drawBitmap(canvas, null, new Rect((mWidth - grooveWidth) / 2, 0, (mWidth + grooveWidth) / 2, mHeight), mSwitch_groove);
        drawBitmap(canvas, null, new Rect(0, mThumbCenter + mThumbCenterOffset - mThumbHeight / 2, mWidth, mThumbCenter + mThumbCenterOffset + mThumbHeight / 2), mSwitch_thumb);


        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(50);
        mPaint.setTextAlign(Align.CENTER);
        Log.i("Dev", "mWidth==" + mWidth);
        // The status label's baseline sits at the thumb's current centre; sizes 50 and 30 are raw
        // pixels, and "START" goes below it by Tools.dip2px of 15.
        switch (mSwitchStatus) {
            case SWITCH_OFF:
                canvas.drawText(mOffText, mWidth / 2,
                        mThumbCenter + mThumbCenterOffset, mPaint);
                break;

            case SWITCH_ON:
                canvas.drawText(mOnText, mWidth / 2,
                        mThumbCenter + mThumbCenterOffset, mPaint);
                break;
            default:
                break;
        }


        mPaint.setTextSize(30);
        canvas.drawText("START", mWidth / 2,
                mThumbCenter + mThumbCenterOffset + Tools.dip2px(MainActivity.instance, 15), mPaint);


    }


    /**
     * A null dst draws the bitmap at its own size from the origin; a null src, passed on
     * unchanged, means the whole bitmap.
     */
    public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
        if (dst == null) {
            dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

}
