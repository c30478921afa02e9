/*
 * Asks for the departments tied to a login account. contentToJson sends only cellphone, and the
 * reply is typed as QueryUserDepartRes. getAppId returns null, and getUrl comes unchanged from
 * BaseRequest.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryUserDepartReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String cellphone;		// 登录账号

	@Override
	public String getAppId() {
		return null;
	}
	
	@Override
	public Class<QueryUserDepartRes> getResponseType() {
		return QueryUserDepartRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "cellphone", cellphone);
		return json;
	}
}
