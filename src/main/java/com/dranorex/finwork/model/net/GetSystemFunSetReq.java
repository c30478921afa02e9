/*
 * Fetches the system function configuration by posting an empty JSON body to
 * querySystemFunctionConfiguration under a fixed app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//0x1307
public class GetSystemFunSetReq extends BaseRequest {
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetSystemFunSetRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // No parameters are sent, and each call returns a new empty object.
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/querySystemFunctionConfiguration/";
    }

    @Override
    public String getAppId() {
        return "0x1307";
    }
}
