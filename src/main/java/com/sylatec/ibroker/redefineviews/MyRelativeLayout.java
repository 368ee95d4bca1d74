package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout used by the point mall's layout; it adds nothing its screen calls.
 */
public class MyRelativeLayout extends RelativeLayout {

    /**
     * Only the XML-inflation constructor exists, so code can't create one with only a Context.
     */
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
