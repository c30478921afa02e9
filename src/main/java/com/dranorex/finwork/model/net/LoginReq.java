/*
 * Login request that sends the phone number and password in a hand-built JSON object to the login
 * path under the base URL. The reply is parsed as LoginRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class LoginReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String phoneId;// 手机号码
    public String passwd;// 密码
    @Override
    public String getUrl() {
        return super.getUrl() + "/AppLoginWs/login/";
    }

    @Override
    public Class<LoginRes> getResponseType() {
        return LoginRes.class;
    }

    /**
     * Keys are written explicitly rather than through Gson, so only these two fields go into the
     * body whatever other fields the object has.
     */
    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject();
        ServerJsonUtils.put(obj, "phoneId", phoneId);
        ServerJsonUtils.put(obj, "passwd", passwd);

        return obj;
    }

    @Override
    public String getAppId() {
        return "0x74";
    }
}
