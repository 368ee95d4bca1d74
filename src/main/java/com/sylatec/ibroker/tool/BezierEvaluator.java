/*
 * Moves a PointF along a cubic Bezier curve. The two control points are fixed at construction,
 * while the start and end points come from the animator on each call.
 */
package com.sylatec.ibroker.tool;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

	private PointF pointF1;
	private PointF pointF2;

	public BezierEvaluator(PointF pointF1, PointF pointF2) {
		this.pointF1 = pointF1;
		this.pointF2 = pointF2;
	}

	@Override
	public PointF evaluate(float t, PointF startValue, PointF endValue) {
		// 模拟贝塞尔公式
		float one = 1.0f - t;

		PointF point = new PointF();
		// These are cubic Bernstein weights: at t=0.5 they are 0.125, 0.375, 0.375 and 0.125, and
		// t=0 or t=1 returns exactly the start or end point.
		point.x = one * one * one * (startValue.x) + 3 * one * one * t
				* (pointF1.x) + 3 * one * t * t * (pointF2.x) + t * t * t
				* (endValue.x);
		point.y = one * one * one * (startValue.y) + 3 * one * one * t
				* (pointF1.y) + 3 * one * t * t * (pointF2.y) + t * t * t
				* (endValue.y);
		return point;
	}
}
