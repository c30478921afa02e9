/*
 * Fetches one insiderTradingDetails record by id. The id is serialized into the JSON body with the
 * shared Gson, and the reply is decoded by AMBInTraINRes, which also fills the attachment and
 * approval-chain lists.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//内部交易
public class AMBInTraINReq extends BaseRequest {
    public String id;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AMBInTraINRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/insiderTradingDetails/";
    }


    @Override
    public String getAppId() {
        return "0x2062";
    }
}
