/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), whose share API this app still names and which
 * Maven Central does not serve (the current one is com.tencent.mm.opensdk, in the pom). WeChat sharing is
 * not rebuilt:
 * a message with its media and thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    /**
     * Only media and thumbnail are kept; the SDK's message also has title and description fields.
     */
    public byte[] thumbData;
}
