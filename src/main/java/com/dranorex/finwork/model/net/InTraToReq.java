/*
 * Requests the totals from fetchAllAmountAndCount with an empty JSON body, and parses the reply as
 * InTraToRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class InTraToReq extends BaseRequest {

	@Override
	public String getAppId() {
		return "0x2064";
	}

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return InTraToRes.class;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/fetchAllAmountAndCount/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// The endpoint is given no parameters, so an empty object is sent.
		JSONObject json = new JSONObject();
		return json;
	}
}
