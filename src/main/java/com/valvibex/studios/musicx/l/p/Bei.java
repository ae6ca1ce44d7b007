/*
 * Eases animation progress along a cubic Bezier curve with control points (0.25, 0.1) and (0.25,
 * 1), through one shared PathInterpolatorCompat.
 */
package com.valvibex.studios.musicx.l.p;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

final class Bei implements Interpolator {

	private static final Interpolator sBezierInterpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);

	@Override
	public float getInterpolation(float v) {
		return sBezierInterpolator.getInterpolation(v);
	}
}
