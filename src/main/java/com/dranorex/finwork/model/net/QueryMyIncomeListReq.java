/*
 * Builds the request for the user's own income applications. page, rows, startTime and endTime go
 * into the body exactly as the caller set them, and the endpoint, app id and version "1.5" are
 * fixed. The reply is parsed as QueryMyIncomeListRes, which reuses the process page list entry
 * type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryMyIncomeListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String page;
	public String rows;
	public String startTime;
	public String endTime;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return QueryMyIncomeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {

		JSONObject object = new JSONObject();

		ServerJsonUtils.put(object, "page", page);
		ServerJsonUtils.put(object, "rows", rows);
		ServerJsonUtils.put(object, "startTime", startTime);
		ServerJsonUtils.put(object, "endTime", endTime);

		return object;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppIncome/fetchMyApplyIncomeList/";
	}

	@Override
	public String getAppId() {
		return "0x1505";
	}

	@Override
	public String reWriteVersionId() {
		return "1.5";
	}
}
