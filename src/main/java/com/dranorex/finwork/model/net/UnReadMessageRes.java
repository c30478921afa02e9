/*
 * Parses a reply into UnReadMessageData through the app's shared Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class UnReadMessageRes extends BaseResponse {
    public UnReadMessageData mData;

    @Override
    public void contentFromJson(Object json) throws Exception {
        // Gson maps keys onto fields by name, so the JSON keys must match the four field names
        // exactly; each call replaces mData.
        mData = App.getInstance().gson.fromJson(json.toString(), UnReadMessageData.class);
    }

    public static class UnReadMessageData {
        public String xm;
        public String zxl;
        public String sp;
        public String cs;
    }
}
