/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. Sharing is
 * not rebuilt:
 * as no share opens another app, there is no activity result to finish a share with.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** No share is waiting for a result, so the result is not used. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
