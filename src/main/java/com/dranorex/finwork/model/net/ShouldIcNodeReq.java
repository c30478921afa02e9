/*
 * Request that sends a list of receivable ids together with the private password, serialized by
 * Gson, to the update-conclusion path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouldIcNodeReq extends BaseRequest {
	// 确认金额应收款id集合
	public ArrayList<String> id = new ArrayList<>();
	// 私密密码
	public String priPassWd;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ShouldIcNodeRes.class;
	}

	public JSONObject contentToJson() throws Exception {
		// Gson writes the id list as a JSON array of strings under key id, alongside priPassWd.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	public String getUrl() {
		return super.getUrl() + "/AppReceivable/updateReveConclusion/";
	}

	public String getAppId() {
		return "0x139";
	}
}
