/*
 * TextView subclass with only the XML-inflation constructor, adding no behaviour of its own.
 */
package com.sylatec.ibroker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
