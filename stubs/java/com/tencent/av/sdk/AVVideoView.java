// Stand-in (stubs/) for the live-video SDK's renderer: draws a dark frame with the name of the member whose video it shows.
package com.tencent.av.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AVVideoView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String identifier = "";

    public AVVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier == null ? "" : identifier;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(identifier, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
