/*
 * Describes the office type list query, sent to an endpoint on the base URL with an empty JSON
 * body. It has a fixed app id and version "1.4.5", and its reply is parsed as
 * QueryOfficeTypeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryOfficeTypeListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String page;
	public String rows;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/queryOfficeTypeList/";
	}

	@Override
	public Class<QueryOfficeTypeListRes> getResponseType() {
		return QueryOfficeTypeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject();
	}

	@Override
	public String getAppId() {
		return "0x262";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
}
