/*
 * Builds the payment amount type query for one user, with userId as the only body field. The
 * endpoint and app id are fixed, the base class version is kept, and the reply is parsed as
 * QueryPayAmountTypeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPayAmountTypeListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String userId;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppApproveWs/queryAmountTypes";
	}

	@Override
	public Class<QueryPayAmountTypeListRes> getResponseType() {
		return QueryPayAmountTypeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject object = new JSONObject();

		ServerJsonUtils.put(object, "userId", userId);
		return object;
	}

	@Override
	public String getAppId() {
		return "0x107";
	}
}
