/*
 * Asks for a share code by serializing this object with the app's Gson and posting it to
 * queryShareCode; appName is the only field this class declares.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//0x1801
public class GetShareReq extends BaseRequest {

    public String appName;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetShareRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppShareCodeController/queryShareCode/";
    }

    @Override
    public String getAppId() {
        return "0x1801";
    }

    /**
     * Fixed version id for this call, replacing the inherited one.
     */
    @Override
    public String reWriteVersionId() {
        return "2.1.0";
    }
}
