/*
 * Request that sends a phone id, an SMS code and a new password to the password-reset endpoint.
 * Each field is copied to a JSON key of the same name, and ForgotPasswordRes handles the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ForgotPasswordReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String phoneId;
    public String smCode;
    /**
     * Sent under the key "passwd" exactly as set; nothing in this class changes the value.
     */
    public String passwd;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppLoginWs/forgotPassword/";
    }

    @Override
    public Class<ForgotPasswordRes> getResponseType() {
        return ForgotPasswordRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jObj = new JSONObject();
        ServerJsonUtils.put(jObj, "phoneId", phoneId);
        ServerJsonUtils.put(jObj, "smCode", smCode);
        ServerJsonUtils.put(jObj, "passwd", passwd);
        return jObj;
    }

    @Override
    public String getAppId() {
        String appId = "0x280";
        return appId;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.6";
    }
}
