/*
 * Requests one page of submitted codes from queryListUnpackCode; the whole object is serialized
 * with the app's Gson, so page and rows go out under those names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class WeChartBillListReq extends BaseRequest {

    public String page;
    /**
     * Page size defaults to 20 entries, sent as the string "20"; page has no default and must be
     * set by the caller.
     */
    public String rows = "20";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return WeChartBillListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryListUnpackCode/";
    }

    @Override
    public String getAppId() {
        return "0x2301";
    }


}
