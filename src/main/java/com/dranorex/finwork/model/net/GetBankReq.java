/*
 * Looks up a bank from the first five card digits. Gson serializes bankId, this class's one field,
 * into the body, and replies parse as GetBankRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetBankReq extends BaseRequest {

	public String bankId; // 卡号前五位

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetBankRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/selectBank/";
	}

	@Override
	public String getAppId() {
		return null;
	}
}
