/*
 * Builds a request for the costs associated with one payable, named by payablesId, sent through
 * Gson and read back as QueryProcessPageListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class PayInfoListReq extends BaseRequest {

    /**
     * If left null, Gson omits the key, so the body carries no payable id at all.
     */
    public String payablesId;

    @Override
    public String getAppId() {
        return "0x1713";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryProcessPageListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Goes through Gson's string form, so inherited non-null fields are sent as well.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/associatedCost/";
    }
}
