/*
 * Submits one code to the addUnpackCode endpoint. The object is serialized with the app's Gson, so
 * the body holds code under that name. The reply is parsed as WeChartBillCheckRes, which reads
 * nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class WeChartBillCheckReq extends BaseRequest {

    public String code;




    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return WeChartBillCheckRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addUnpackCode/";
    }

    @Override
    public String getAppId() {
        return "0x2300";
    }



}
