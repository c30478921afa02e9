/*
 * Sets an authorization password: phoneId and pripasswd are put by hand into the body, sent to the
 * setauthpasswd endpoint, with SetAuzPwdRes as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 设置授权密码
 */
public class SetAuzPwdReq extends BaseRequest {
	private static final long	serialVersionUID	= 1L;

	public String				phoneId;
	public String				pripasswd;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/setauthpasswd/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject, "phoneId", phoneId);
		// The key is all lower case here, whereas RemoveCompanyReq sends priPassWd through Gson.
		ServerJsonUtils.put(jsonObject, "pripasswd", pripasswd);
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x82";
	}

	@Override
	public Class<SetAuzPwdRes> getResponseType() {
		return SetAuzPwdRes.class;
	}
}
