/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * the answer to a share request (errCode 0 success, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
