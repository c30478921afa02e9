/*
 * Builds the user card query for one department, with departId as the only body field. The
 * fetchUserCards endpoint and app id are fixed, no version override is made, and the reply is
 * parsed as QueryPayAndProvinceListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPayAndProvinceListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String departId;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/fetchUserCards";
	}

	@Override
	public Class<QueryPayAndProvinceListRes> getResponseType() {
		return QueryPayAndProvinceListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject object = new JSONObject();
		ServerJsonUtils.put(object, "departId", departId);
		return object;
	}

	@Override
	public String getAppId() {
		return "0x97";
	}
}
