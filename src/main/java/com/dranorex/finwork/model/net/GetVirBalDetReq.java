/*
 * Requests details for one id by serializing this object with the app's Gson and posting it to
 * getAmoebaAmountTypeDetails; the reply is parsed as GetAmountTypeDetailsRes, not as a class named
 * after this request.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetVirBalDetReq extends BaseRequest {
    
    public String id;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetAmountTypeDetailsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getAmoebaAmountTypeDetails/";
    }

    @Override
    public String getAppId() {
        return "0x2101";
    }

}
