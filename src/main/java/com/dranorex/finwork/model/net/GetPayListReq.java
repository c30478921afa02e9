/*
 * Asks for one page of the payment detail list and declares GetPayListRes as the type its reply is
 * parsed into.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetPayListReq extends BaseRequest {
    public int row;
    public int page;


    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetPayListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson serializes this whole object, so row, page and any field Gson sees here, inherited
        // ones included, go into the request body.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPriceWs/fetchDetailList/";
    }

    @Override
    public String getAppId() {
        return "0x1602";
    }


}
