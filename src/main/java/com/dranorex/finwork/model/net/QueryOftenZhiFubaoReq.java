/*
 * Reuses the payee list request but adds thirdType "2" to whatever body the parent builds, after
 * the parent's fields. It also parses the reply as QueryOftenZhiFubaoRes instead.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryOftenZhiFubaoReq extends QueryPayeeListReq {

	private String thirdType = "2";

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return QueryOftenZhiFubaoRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject object = super.contentToJson();

		ServerJsonUtils.put(object, "thirdType", thirdType);

		return object;
	}
}
