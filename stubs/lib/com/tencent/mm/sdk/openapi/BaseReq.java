/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), whose share API this app still names and which
 * Maven Central does not serve (the current one is com.tencent.mm.opensdk, in the pom). WeChat sharing is
 * not rebuilt:
 * the common part of a request.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /**
     * Only the transaction field is kept; the SDK's BaseReq also declares getType and checkArgs,
     * which every request type implements.
     */
    public String transaction;
}
