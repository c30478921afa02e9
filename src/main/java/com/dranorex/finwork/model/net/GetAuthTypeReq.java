/*
 * Asks for the user's authorities in a department. It posts cellphone and departId to a fixed path
 * and parses the reply as GetAuthTypeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetAuthTypeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String cellphone; // 手机号码
	public String departId; // 部门id

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/getUserToADeparAuths/";
	}

	@Override
	public Class<GetAuthTypeRes> getResponseType() {
		return GetAuthTypeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject body = new JSONObject();
		ServerJsonUtils.put(body, "cellphone", cellphone);
		ServerJsonUtils.put(body, "departId", departId);
		return body;
	}

	@Override
	public String getAppId() {
		return "0x95";
	}

	/**
	 * Turns on the base request's departId rewrite for this call.
	 */
	@Override
	public boolean reWriteDepartId() {
		return true;
	}
}
