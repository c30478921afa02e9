/*
 * Requests one record's details by id from the incomeAllocationDetails endpoint. Its id goes out
 * as JSON through the app's shared Gson, and the reply is parsed as AMBTraINRes, the same response
 * type AMBPAINReq uses.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//拆分
public class AMBICINReq extends BaseRequest {
    public String id;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AMBTraINRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/incomeAllocationDetails/";
    }

    @Override
    public String getAppId() {
        return "0x2032";
    }
}
