/*
 * Asks for a login SMS code: the body holds only mobile, built by hand with ServerJsonUtils, and
 * SendLoginSmsRes is named as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 登录获取短信验证码
 * 
 *
 */
public class SendLoginSmsReq extends BaseRequest {
	private static final long	serialVersionUID	= 1L;

	public String				mobile;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/fetchSmsCode/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject, "mobile", mobile);
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x73";
	}

	/**
	 * Narrows the return type to Class<SendLoginSmsRes>, which Java allows because an override may
	 * return a subtype.
	 */
	@Override
	public Class<SendLoginSmsRes> getResponseType() {
		return SendLoginSmsRes.class;
	}
}
