/*
 * Request that sends page and rows for a paged list of receivable conclusions, serialized by Gson,
 * and parses the reply with ShouldIncomeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ShouldIcNodeListReq extends BaseRequest {
	// 页码
	public String page;
	// 每页行数
	public String rows;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ShouldIncomeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Keys are page and rows, taken from the field names.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/fetchReveConclusionList";
	}

	@Override
	public String getAppId() {
		return "0x1905";
	}
}
