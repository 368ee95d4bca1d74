package com.sylatec.ibroker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a GIF from a raw resource (its first frame), for the big emoticons in chat messages.
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture in raw resource {@code movieResId}; an undecodable one clears the view. */
    public void setMovieResource(int movieResId) {
        // For a GIF this decodes the first frame only. When the resource cannot be decoded, the
        // result is null and the view is cleared.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), movieResId);
        setImageBitmap(bitmap);
    }
}
