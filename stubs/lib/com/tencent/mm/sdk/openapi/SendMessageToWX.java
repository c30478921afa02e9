/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk), whose share API this app still names and which
 * Maven Central does not serve (the current one is com.tencent.mm.opensdk, in the pom). WeChat sharing is
 * not rebuilt:
 * a request to send a message to a chat or to the timeline.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
