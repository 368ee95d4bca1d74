package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used by the welcome and point mall layouts; it adds nothing their screens call.
 */
public class MyViewPager extends ViewPager {

    /**
     * Only the XML-inflation constructor exists, so code can't create one with only a Context.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
