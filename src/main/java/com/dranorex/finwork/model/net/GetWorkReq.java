/*
 * Posts a Gson serialization of this object, which declares no fields of its own, to
 * getAppJsonObject and parses the reply as GetWorkRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetWorkReq extends BaseRequest {
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetWorkRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getAppJsonObject/";
    }

    /**
     * Returns null rather than an app id string.
     */
    @Override
    public String getAppId() {
        return null;
    }

}
