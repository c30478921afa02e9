/*
 * Thin wrappers over Environment. Storage counts as enabled only when its state is exactly
 * MEDIA_MOUNTED, so a read-only mount reports false.
 */
package com.android.myutils.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

	public static boolean isSDCardEnabled() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static File getSDCardDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
