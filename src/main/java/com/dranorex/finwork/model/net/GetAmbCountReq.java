/*
 * Request with no fields of its own, sent to an init-data endpoint. The body is this object
 * serialized by Gson, so it holds only inherited fields, and GetAmbCountRes reads the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetAmbCountReq extends BaseRequest {
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetAmbCountRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Adding a field to this class adds it to the request body automatically.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl()+"/AppInitData/initDataAMB/";
    }

    @Override
    public String getAppId() {
        return "0x1934";
    }
}
