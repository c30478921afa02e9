/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * the receiver of share answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
