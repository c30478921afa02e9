/*
 * Builds a request for the common bank list with no fields of its own, a Gson-built body and a
 * reply read as QueryOftenUserBankRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class OftenBankReq extends BaseRequest {

    @Override
    public String getAppId() {
        // Returns null as its app id, where the other requests here return a fixed string.
        return null;
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryOftenUserBankRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson also serialises fields inherited from BaseRequest, so the body is whatever non-null
        // fields the object holds.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return  super.getUrl() + "/AppDataWs/fetchCommonBankList/";
    }
}
