/*
 * Request that posts a phone id, the old password and the new password to the editauthpasswd login
 * path, with an empty UpdateAuzPwdRes as reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class UpdateAuzPwdReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String phoneId;
    public String olsdpasswd;
    public String passwd;

    public UpdateAuzPwdReq() {
        super();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppLoginWs/editauthpasswd/";
    }

    @Override
    public Class<UpdateAuzPwdRes> getResponseType() {
        return UpdateAuzPwdRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "phoneId", phoneId);
        // The old-password key is the literal "olsdpasswd", matching the field name; changing it
        // changes what the server receives.
        ServerJsonUtils.put(json, "olsdpasswd", olsdpasswd);
        ServerJsonUtils.put(json, "passwd", passwd);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x81";
    }
}
