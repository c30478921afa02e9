/*
 * Asks for the user's privacy switch settings with an empty body and maps the reply to
 * GetPrivacyRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetPrivacyReq extends BaseRequest {


    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetPrivacyRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Nothing needs to be sent; the server needs only the URL and the request headers.
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/queryPrivacySwitchToAll/";
    }

    @Override
    public String reWriteVersionId() {
        // This request alone reports version "1.5" in place of the default value.
        return "1.5";
    }

    @Override
    public String getAppId() {
        return "0x1305";
    }


}
