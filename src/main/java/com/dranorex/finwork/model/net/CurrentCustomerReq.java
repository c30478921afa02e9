/*
 * Request for one counterparty's detail from customerDetail: only id is declared here, the object
 * is serialized with the app's Gson, and the reply is parsed as CurrentCustomerRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class CurrentCustomerReq extends BaseRequest {

    /**
     * Null until the caller sets it.
     */
    public String id;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return CurrentCustomerRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppCorrespondents/customerDetail/";
    }

    @Override
    public String getAppId() {
        return "0x1944";
    }
}
