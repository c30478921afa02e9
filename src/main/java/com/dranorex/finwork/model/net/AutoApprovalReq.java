/*
 * Fetches auto-approval settings from fetchAppInfo, answered by AutoApprovalRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AutoApprovalReq extends BaseRequest{

    /**
     * Gson sends this as the type key. It is REQUEST unless the caller changes it before sending.
     */
    public String type = "REQUEST";
    @Override
    public String getAppId() {
        return "0x78";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AutoApprovalRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/fetchAppInfo/";
    }
}
