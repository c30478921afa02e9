/*
 * Requests one page of assistant messages. Gson turns rows and page into the body, with rows
 * defaulting to 20, and replies parse as GetAssistantRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetAssistantReq extends BaseRequest {
	public int rows = 20;
	/**
	 * Left at 0 unless the caller sets the page to fetch.
	 */
	public int page;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetAssistantRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppInitData/queryAidMsgList/";
	}

	@Override
	public String getAppId() {
		return "0x1936";
	}
}
