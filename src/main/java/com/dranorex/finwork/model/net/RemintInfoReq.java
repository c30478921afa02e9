/*
 * Requests remittance confirmation details for one transId: Gson turns the object into the body,
 * the URL appends a fixed path, and RemintInfoRes is named as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.app.RemintInfoRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 获取批处理付款确认信息
 */
public class RemintInfoReq extends BaseRequest {
    public String              transId;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return RemintInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson names keys after the Java fields, so renaming transId changes the key the server
        // receives.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/remittanceConfirmDetails/";
    }

    @Override
    public String getAppId() {
        return "0x305";
    }

}
