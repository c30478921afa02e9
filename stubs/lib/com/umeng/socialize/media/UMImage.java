/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. Sharing is
 * not rebuilt:
 * an image to share, from a bitmap or a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap mBitmap;
    private final int mResId;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mBitmap = null;
        mResId = resId;
    }
}
