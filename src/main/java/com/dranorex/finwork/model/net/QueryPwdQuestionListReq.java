/*
 * Builds the request that fetches the security questions for a phone. contentToJson sends only
 * phoneId, getUrl appends the fetchSafeQues path to the base URL, and getResponseType ties the
 * reply to QueryPwdQuestionListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPwdQuestionListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAppId() {
		return "0x84";
	}
	
	public String phoneId;			// 手机ID
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/fetchSafeQues/";
	}

	@Override
	public Class<QueryPwdQuestionListRes> getResponseType() {
		return QueryPwdQuestionListRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "phoneId", phoneId);
		return json;
	}
}
