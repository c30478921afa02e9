/*
 * Describes the department budget query, which is sent to an endpoint appended to the base URL
 * with an empty JSON body. It has a fixed app id and version "1.4.6", and its reply is parsed as
 * QueryDepartBudgeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryDepartBudgeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;


	@Override
	public String getUrl() {
		return super.getUrl() + "/AppBudgetWs/queryDepartBudge/";
	}

	@Override
	public Class<QueryDepartBudgeRes> getResponseType() {
		return QueryDepartBudgeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject();
	}

	@Override
	public String getAppId() {
		return "0x293";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.6";
	}
}
