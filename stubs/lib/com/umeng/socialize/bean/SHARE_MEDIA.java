/*
 * Plain stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. Sharing is
 * not rebuilt:
 * the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN is defined; Umeng's enum also has WEIXIN_CIRCLE, QQ, SINA and many more.
     */
    WEIXIN
}
