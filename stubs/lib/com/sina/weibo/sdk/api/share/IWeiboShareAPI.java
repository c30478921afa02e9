/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * the share client's interface.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Declares only the three calls this app makes, while the SDK's interface also has others, such as
 * registerApp and isWeiboAppInstalled.
 */
public interface IWeiboShareAPI {

    boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException;

    boolean sendRequest(SendMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
