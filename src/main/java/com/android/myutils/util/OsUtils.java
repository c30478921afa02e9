/*
 * Reports the platform SDK level. It also guesses whether the device runs Flyme by calling a
 * hasSmartBar method on Build through reflection, and falls back to device names when that call
 * fails.
 */
package com.android.myutils.util;

import android.os.Build;

import java.lang.reflect.Method;

public class OsUtils {

	public static int getSDKInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@SuppressWarnings("deprecation")
	public static boolean isFlyme() {
		try {
			Method hasSmartBar = Build.class.getMethod("hasSmartBar");
			// The method is static, so it is invoked on a null receiver. A missing method, a null
			// result or a non-Boolean result throws and falls into the name check.
			return (Boolean) hasSmartBar.invoke(null);
		} catch (Exception e) {
			// When reflection fails, only the device name "mx2" counts as true; "mx", "m9" and
			// every other name give false.
			if (Build.DEVICE.equals("mx2")) {
				return true;
			} else if (Build.DEVICE.equals("mx")) {
				return false;
			} else if (Build.DEVICE.equals("m9")) {
				return false;
			}
		}
		return false;
	}
}
