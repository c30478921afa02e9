/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * the image of a share message, kept as JPEG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
        imageData = os.toByteArray();
    }
}
