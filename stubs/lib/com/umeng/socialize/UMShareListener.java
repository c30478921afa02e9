/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. Sharing is
 * not rebuilt:
 * the listener of a share.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA share_media);

    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
