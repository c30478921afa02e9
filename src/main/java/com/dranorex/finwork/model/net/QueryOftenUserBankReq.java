/*
 * Builds the common banks query for one user, with userId as the only body field. The endpoint and
 * app id are fixed, and with no version override the base class version applies. The reply is
 * parsed as QueryOftenUserBankRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryOftenUserBankReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String userId;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/fetchCommonBanks/";
	}

	@Override
	public Class<QueryOftenUserBankRes> getResponseType() {
		return QueryOftenUserBankRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject object = new JSONObject();
		ServerJsonUtils.put(object, "userId", userId);
		return object;
	}

	@Override
	public String getAppId() {
		return "0x113";
	}
}
