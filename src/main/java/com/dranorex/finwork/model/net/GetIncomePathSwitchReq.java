/*
 * Asks for the income path switch by posting an empty body to the AppReceivable path; the answer
 * is parsed as GetIncomePathSwitchRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * Reads the income path switch that SetIncomePathSwitchReq (0x1518) writes. The body is empty.
 */
public class GetIncomePathSwitchReq extends BaseRequest {

	public Class<? extends BaseResponse> getResponseType() {
		return GetIncomePathSwitchRes.class;
	}

	public JSONObject contentToJson() throws Exception {
		return new JSONObject();
	}

	public String getUrl() {
		return super.getUrl() + "/AppReceivable/queryDepartIdIncomeStatus/";
	}

	public String getAppId() {
		return "0x1517";
	}
}
