/*
 * Requests one depositDetail record by id from the AppDepositController path. The id is sent as
 * JSON through the shared Gson, and the reply is decoded by AdCoAppInfoRes into mData.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AdCoAppInfoReq extends BaseRequest {
    public String id;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AdCoAppInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDepositController/depositDetail/";
    }

    @Override
    public String getAppId() {
        return "0x1951";
    }}
