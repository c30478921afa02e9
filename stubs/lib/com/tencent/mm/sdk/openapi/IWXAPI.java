/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), whose share API this app still names and which
 * Maven Central does not serve (the current one is com.tencent.mm.opensdk, in the pom). WeChat sharing is
 * not rebuilt:
 * the client's interface.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /**
     * Only sendReq is declared; the SDK's interface also has registerApp, isWXAppInstalled,
     * handleIntent and more.
     */
    boolean sendReq(BaseReq req);
}
