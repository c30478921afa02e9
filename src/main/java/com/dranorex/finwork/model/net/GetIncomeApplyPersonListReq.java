/*
 * Asks for the applicants by posting an empty JSON body to the AppReceivable path under the base
 * url; the answer is parsed as GetIncomeApplyPersonListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * Applicants to choose from in the income list filters (applyWorkerIds of GetApprovalListReq). The
 * body is empty.
 */
public class GetIncomeApplyPersonListReq extends BaseRequest {

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetIncomeApplyPersonListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Nothing is sent, so the server decides which applicants to return.
		return new JSONObject();
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/getIncomeApplyPersonList/";
	}

	@Override
	public String getAppId() {
		return "0x1519";
	}
}
