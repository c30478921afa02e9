/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), whose share API this app still names and which
 * Maven Central does not serve (the current one is com.tencent.mm.opensdk, in the pom). WeChat sharing is
 * not rebuilt:
 * an image to send, kept as PNG bytes.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        imageData = os.toByteArray();
    }
}
