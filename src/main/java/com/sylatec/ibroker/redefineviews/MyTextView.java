/*
 * TextView subclass adding only the constructor used when inflating from XML attributes.
 */
package com.sylatec.ibroker.redefineviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

}
