/*
 * Loads a Properties file from the root of external storage. It returns null when storage is not
 * mounted or the file does not exist.
 */
package com.android.myutils.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesUtils {

	public static Properties loadOnSDCard(String fileName) {
		if (!SDCardUtils.isSDCardEnabled()) {
			LogUtils.w("SDCard is disabled");
			return null;
		}
		// cannot found file
		File sdcardDir = SDCardUtils.getSDCardDirectory();
		File propertiesFile = new File(sdcardDir, fileName);
		if (!propertiesFile.exists()) {
			LogUtils.w("cannot found file: " + propertiesFile.getPath());
			return null;
		}
		// If opening or parsing fails, the error is logged and this Properties object is still
		// returned, possibly empty or only partly filled.
		Properties p = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(propertiesFile);
			p.load(fis);
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			// This runs on both the success and failure paths; fis is still null if the
			// FileInputStream constructor threw.
			StreamUtils.closeStream(fis);
		}
		return p;
	}

}
