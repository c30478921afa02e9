/*
 * Builds the account-closing request, which carries the login password. Gson turns its fields into
 * the JSON body, and the reply maps to LoginOutRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 *  注销请求
 *
 */

public class LoginOutReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return LoginOutRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson writes each field under its Java name, so renaming priPassWd changes the key the
        // server receives.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    public String priPassWd;//登录密码


    @Override
    public String getUrl() {
        return super.getUrl() + "/AppLoginWs/closingAnAccount/";
    }

    @Override
    public String getAppId() {
        return "0x01634";
    }

}
