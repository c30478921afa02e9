/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * authorize reports at once through onWeiboException that sign-in is not available here. A result
 * delivered to authorizeCallBack for the sign-in request code reaches the waiting listener: its extras
 * on success, a cancel otherwise.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private WeiboAuthListener mAuthListener;

    /** The activity and settings would start the Weibo client's sign-in, which is not rebuilt. */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mAuthListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            mAuthListener.onComplete(data.getExtras());
        } else {
            mAuthListener.onCancel();
        }
    }
}
