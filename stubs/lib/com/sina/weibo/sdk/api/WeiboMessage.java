/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * a share message.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public ImageObject mediaObject;
}
