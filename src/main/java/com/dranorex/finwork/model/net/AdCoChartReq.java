/*
 * Requests deposit chart totals from depositChart. It declares no fields of its own, so the body
 * holds only what Gson finds on the request object, and the reply goes to AdCoChartRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AdCoChartReq extends BaseRequest {


    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AdCoChartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDepositController/depositChart/";
    }

    @Override
    public String getAppId() {
        return "0x1952";
    }
}
