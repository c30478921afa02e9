/*
 * Builds the frequent-use statistics query. module and machine go into the JSON body as the caller
 * set them, and the endpoint, app id and version "1.5.2" are fixed. The reply is parsed as
 * QueryOftenStatisticsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryOftenStatisticsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String module;
	public String machine;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/queryOftenStatistics/";
	}

	@Override
	public Class<QueryOftenStatisticsRes> getResponseType() {
		return QueryOftenStatisticsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject object = new JSONObject();

		ServerJsonUtils.put(object, "module", module);
		ServerJsonUtils.put(object, "machine", machine);
		return object;
	}

	@Override
	public String getAppId() {
		return "0x1205";
	}

	@Override
	public String reWriteVersionId() {
		return "1.5.2";
	}
}
