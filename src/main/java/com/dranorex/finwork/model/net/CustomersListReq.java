/*
 * Request for the list of frequently used units from customerDepartList; it declares no fields of
 * its own and serializes itself with the app's Gson, and the reply is parsed as CustomersListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//常用相关单位列表
public class CustomersListReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return CustomersListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppCorrespondents/customerDepartList/";
    }

    @Override
    public String getAppId() {
        return "0x1962";
    }
}
