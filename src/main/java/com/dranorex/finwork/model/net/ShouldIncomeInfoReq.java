/*
 * Request for one receivable's details by receivableID, serialized by Gson; the reply is parsed by
 * ShouldIncomeInfoRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ShouldIncomeInfoReq extends BaseRequest {
	public String receivableID;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ShouldIncomeInfoRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// The only key sent is receivableID, spelled exactly as the field.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/fetchReveDetails/";
	}

	@Override
	public String getAppId() {
		return "0x1906";
	}
}
