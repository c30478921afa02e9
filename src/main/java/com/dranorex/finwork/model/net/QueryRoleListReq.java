/*
 * Requests the role list with an empty JSON body. The request differs from its siblings only in
 * the queryRoleList URL path, its app id, the fixed "1.4.5" returned from the reWriteVersionId
 * hook, and the QueryRoleListRes reply type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryRoleListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public String getAppId() {
		return "0x214";
	}
	
	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/queryRoleList/";
	}

	@Override
	public Class<QueryRoleListRes> getResponseType() {
		return QueryRoleListRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		return json;
	}
}
