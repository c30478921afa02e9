/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk.message), which Maven Central does not serve. A
 * pass-through message: the bytes the sender put in it.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
