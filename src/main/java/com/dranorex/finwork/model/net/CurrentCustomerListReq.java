/*
 * Request for the counterparty customer list from customerList under AppCorrespondents; type and
 * status are serialized with the app's Gson and the reply is parsed as CurrentCustomerListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class CurrentCustomerListReq extends BaseRequest {

    /**
     * Both filters start null, since the constructor sets nothing.
     */
    public String type;
    public String status;

    public CurrentCustomerListReq() {
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return CurrentCustomerListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppCorrespondents/customerList/";
    }

    @Override
    public String getAppId() {
        return "0x1943";
    }
}
