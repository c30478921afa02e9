/*
 * Request for the list of apportion schemes filtered by fee type, serialized by Gson; the reply is
 * parsed by SharePlanListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SharePlanListReq extends BaseRequest {
	// 00：按项目分摊，02：按块分摊
	public String feeType;

	public Class<? extends BaseResponse> getResponseType() {
		return SharePlanListRes.class;
	}

	public JSONObject contentToJson() throws Exception {
		// The single field becomes the JSON key feeType.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	public String getUrl() {
		return super.getUrl() + "/AppDataWs/apportionSchemeList/";
	}

	public String getAppId() {
		return "0x2053";
	}
}
