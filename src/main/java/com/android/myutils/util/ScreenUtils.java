/*
 * Reads the screen size from the context's DisplayMetrics and the system bar heights from
 * dimension resources looked up by name; every method returns pixels.
 */
package com.android.myutils.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * Screen and system bar sizes in pixels.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Height of the status bar, 0 when the system gives none. */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system has no resource of that name, which the next
		// line maps to a height of 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Height of the SmartBar of Flyme devices; 0 on every other device.
	 */
	public static int getSmartBarHeight(Context context) {
		if (!OsUtils.isFlyme()) {
			return 0;
		}
		try {
			// The resource id comes by reflection from an internal dimen class; any failure on the
			// way (class or field not found, a value that doesn't parse) is logged and yields 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Field field = c.getField("mz_action_button_min_height");
			int resId = Integer.parseInt(field.get(null).toString());
			return context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			LogUtils.w(e);
			return 0;
		}
	}
}
