/*
 * Request for one apportion scheme's details: the scheme id and fee type are serialized by Gson,
 * and the reply is parsed as SharePlanInfoRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SharePlanInfoReq extends BaseRequest {
	public String id;
	// 00：按项目分摊，02：按块分摊
	public String feeType;

	public Class<? extends BaseResponse> getResponseType() {
		return SharePlanInfoRes.class;
	}

	public JSONObject contentToJson() throws Exception {
		// Keys come straight from the field names, id and feeType.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	public String getUrl() {
		return super.getUrl() + "/AppDataWs/apportionSchemeDetails/";
	}

	public String getAppId() {
		return "0x2052";
	}
}
