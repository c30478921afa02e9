/*
 * Requests one costAllocationDetails record by id, serialized to JSON with the shared Gson. The
 * reply is decoded as AMBTraINRes, the same response type that AMBICINReq names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//费用成本分摊详情
public class AMBPAINReq extends BaseRequest {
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
        return super.getUrl() + "/AppDataWs/costAllocationDetails/";
    }

    @Override
    public String getAppId() {
        return "0x2002";
    }
}
