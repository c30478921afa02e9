/*
 * Same shape as GetAmbCountReq, with a different endpoint path and app id. The body is this
 * field-less object serialized by Gson, and GetAmbOrShCountRes reads the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetAmbOrShCountReq extends BaseRequest {
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetAmbOrShCountRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Any field added to this class would be sent automatically, since Gson serializes the
        // whole object.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl()+"/AppInitData/initDataAFSC/";
    }

    @Override
    public String getAppId() {
        return "0x1933";
    }
}
