/*
 * Maps animation progress so the value changes faster near both ends than in the middle.
 */
package com.sylatec.ibroker.tool;

import android.view.animation.Interpolator;

/**
 * 正切曲线插值器
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {

		float result;
		/**
		 * y = (tan(pi*(x - 0.5)/2)+1)/2
		 */
		result = (float) Math.tan(Math.PI * (input * 2 - 1) / 4);
		// Shifts the tangent's -1..1 range into 0..1: inputs 0, 0.5 and 1 give 0, 0.5 and 1.
		result = (result + 1) / 2;

		return result;
	}

}
