/*
 * Requests the price list by serializing this object with the app's shared Gson instance, so the
 * body's keys come from field names such as appName.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//0x1600
public class GetSetMealListReq extends BaseRequest {

    public String appName;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetSetMealListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The whole object is serialized, so adding a field to this class also adds it to the
        // request body.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPriceWs/fetchPriceList/";
    }

    @Override
    public String getAppId() {
        return "0x1600";
    }
}
