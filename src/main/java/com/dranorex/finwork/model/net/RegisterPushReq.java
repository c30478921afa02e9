/*
 * Binds a push client id to a user. contentToJson sends userId and clientId, the URL ends in the
 * bindClientIds path, and the reply is RegisterPushRes, which keeps no data.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class RegisterPushReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	public String userId;			//  登录账号
	public String clientId;			//  推送id
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/bindClientIds/";
	}

	@Override
	public Class<RegisterPushRes> getResponseType() {
		return RegisterPushRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		// Keys are written by hand, so renaming userId or clientId in Java leaves the sent keys
		// unchanged, unlike the Gson-based requests.
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "userId", userId);
		ServerJsonUtils.put(json, "clientId", clientId);
		return json;
	}

	@Override
	public String getAppId() {
		return "0x81";
	}
}
