/*
 * Request to delete a customer by id; unlike the hand-built bodies, its JSON comes from Gson
 * serializing the whole object.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class DeleteCurrentCustomerReq extends BaseRequest {
    
    public String id;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return DeleteCurrentCustomerRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson writes every non-static, non-transient field, including any inherited from
        // BaseRequest, so new fields are sent without further changes.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppCorrespondents/delCustomer/";
    }

    @Override
    public String getAppId() {
        return "0x1945";
    }
}
