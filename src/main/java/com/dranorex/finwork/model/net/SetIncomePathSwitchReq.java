/*
 * Request that sends one status switch value, serialized by Gson from its public field, to the
 * receivable income-status path on the base URL.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SetIncomePathSwitchReq extends BaseRequest {
	// [开关状态(0-关，1-开)status]
	public String status;

	public Class<? extends BaseResponse> getResponseType() {
	return SetIncomePathSwitchRes.class;
}

	public JSONObject contentToJson() throws Exception {
		// Gson turns the fields into JSON text, which is reparsed into a JSONObject, so the key
		// sent is exactly the field name status.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	public String getUrl() {
		return super.getUrl() + "/AppReceivable/updateDepartIdIncomeStatus/";
	}

	public String getAppId() {
		return "0x1518";
	}
}
