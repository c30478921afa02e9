/*
 * Plain stand-in for the old Weibo SDK (com.sina.weibo.sdk), whose sign-in and share API this app uses and which
 * Maven Central does not serve (its current SDK has another API). Weibo sign-in and sharing are not rebuilt:
 * the sign-in settings (app key, redirect address, scope), of which this app only names the type.
 */
package com.sina.weibo.sdk.auth;

/**
 * Unlike the SDK's class, it has no constructor taking a context, app key, redirect address and
 * scope.
 */
public class WeiboAuth {
}
