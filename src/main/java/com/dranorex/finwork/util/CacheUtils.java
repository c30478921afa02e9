/*
 * Serializes objects into files inside the app cache directory, with the given name as the file
 * name, and reads them back. putCache and getCache both locate the file through getCacheFile. Both
 * methods log and swallow every exception. A failed write therefore gives the caller no signal,
 * and a failed read looks the same as a missing entry.
 */
package com.dranorex.finwork.util;

import com.android.myutils.util.LogUtils;
import com.android.myutils.util.StreamUtils;
import com.dranorex.finwork.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects as files in the app's cache folder, one file per name.
 */
public class CacheUtils {

    private static File getCacheFile(String name) {
        return new File(App.getInstance().getCacheDir(), name);
    }

    /** Stores the object under the name, replacing what was there. */
    public static void putCache(String name, Serializable bean) {
        ObjectOutputStream out = null;
        try {
            // Opening the FileOutputStream truncates any earlier file. An interrupted write can
            // leave a partial file, which getCache then cannot read and reports as null.
            out = new ObjectOutputStream(new FileOutputStream(getCacheFile(name)));
            out.writeObject(bean);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // The stream is closed in finally, so the file is released even when writeObject
            // throws.
            StreamUtils.closeStream(out);
        }
    }

    /** The object stored under the name, or null when there is none or it cannot be read. */
    public static Object getCache(String name) {
        File file = getCacheFile(name);
        // A missing file returns at once, so no exception is logged for a cache miss.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns whatever type was stored under the name, so the caller must cast it to the
            // type it expects.
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            StreamUtils.closeStream(in);
        }
    }
}
