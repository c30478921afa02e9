/*
 * Asks for the customers by posting an empty JSON body to the AppReceivable path; the answer is
 * parsed as GetIncomeCustomListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * Customers to choose from in the income list filters (customers of GetApprovalListReq). The body
 * is empty.
 */
public class GetIncomeCustomListReq extends BaseRequest {

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetIncomeCustomListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject();
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/getIncomeCustomList/";
	}

	@Override
	public String getAppId() {
		return "0x1522";
	}
}
