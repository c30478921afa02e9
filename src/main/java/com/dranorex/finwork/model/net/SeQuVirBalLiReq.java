/*
 * Requests the list of amount types; the body is always an empty JSON object, so the request
 * carries no filter fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 查询金额类型列表
 */
public class SeQuVirBalLiReq extends BaseRequest {

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return SeQuVirBalLiRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject();
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppApproveWs/queryAmoebaAmountTypes/";
	}

	@Override
	public String getAppId() {
		return "0x2066";
	}

}
