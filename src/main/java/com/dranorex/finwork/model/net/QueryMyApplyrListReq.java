/*
 * Describes the query for the user's own apply list, sent to an endpoint on the base URL with an
 * empty JSON body. It has a fixed app id and version "1.4.5", and its reply is parsed as
 * QueryMyApplyrListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryMyApplyrListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String page;
	public String rows;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/queryMyApplyList/";
	}

	@Override
	public Class<QueryMyApplyrListRes> getResponseType() {
		return QueryMyApplyrListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject();
	}

	@Override
	public String getAppId() {
		return "0x221";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
}
