/*
 * Posts sms and code, serialized by Gson under those key names, to the updateSms endpoint; the
 * empty SendSmsRes is named as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 发送短信
 *
 */
public class SendSmsReq extends BaseRequest {
    public String sms;
    public String code;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return SendSmsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Goes through Gson text and back into a JSONObject, so every instance field becomes a
        // key.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateSms/";
    }

    @Override
    public String getAppId() {
        return "0x1309";
    }
}
