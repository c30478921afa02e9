/*
 * Starts SMS-code login by posting the device id and the phone number to initlogin, and parses the
 * reply as LoginBySmsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 30短信验证码登录请求
 */
public class LoginBySmsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String phoneId;// 手机唯一识别
	public String autoMobile;// 手机号

	@Override
	public String getUrl() {

		return super.getUrl() + "/AppLoginWs/initlogin/";
	}

	@Override
	public Class<LoginBySmsRes> getResponseType() {

		return LoginBySmsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// The keys "phoneId" and "autoMobile" are written explicitly, matching the field names.
		ServerJsonUtils.put(jsonObject, "phoneId", phoneId);
		ServerJsonUtils.put(jsonObject, "autoMobile", autoMobile);
		return jsonObject;
	}

	@Override
	public String getAppId() {

		return "0x72";
	}

}
