package com.sylatec.ibroker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-screen picture that can be zoomed and dragged; it behaves as {@link TouchImageView}.
 */
public class ZoomImageView extends TouchImageView {

    /**
     * Only constructors are defined here, and the zoom and drag behaviour all comes from
     * TouchImageView.
     */
    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
