/*
 * Static conversions between dp, sp and pixels using the display metrics of the given context;
 * results are floats and are not rounded.
 */
package com.android.myutils.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between dp, sp and device pixels with the display metrics of the context.
 */
public class DensityUtils {

	/** dp to pixels, e.g. 240 dp at density 3.0 gives 720. */
	public static float dp2px(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** sp to pixels, using the scaled density (font size setting). */
	public static float sp2px(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/** pixels to dp. */
	public static float px2dp(Context context, float px) {
		// Inverse of dp2px by plain division, e.g. 720 px at density 3.0 gives 240 dp.
		return px / context.getResources().getDisplayMetrics().density;
	}
}
