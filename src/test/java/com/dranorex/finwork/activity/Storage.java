/*
 * Test helper that makes shared storage look mounted at the parent of Constant.ROOT_DIR and grants
 * the storage read and write permissions. Screens that check the storage state, the storage folder
 * and the permissions therefore find all three in place.
 */
package com.dranorex.finwork.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.dranorex.finwork.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The phone's shared storage as the file screens need it. */
public final class Storage {
    private Storage() {
    }

    /**
     * Storage mounted and readable/writable by the app, at the place the app's folders (Constant)
     * were made for: the test host gives each test a storage folder of its own, a phone keeps one.
     */
    public static void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Using ROOT_DIR's parent as the storage directory keeps the app's folders, built from
        // ROOT_DIR, under the storage root.
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.ROOT_DIR).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
