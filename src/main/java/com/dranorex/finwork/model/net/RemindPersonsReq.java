/*
 * Fetches the remittance worker list. The class declares no fields, so the Gson-serialized body
 * holds only inherited fields, if any. The reply is RemindPersonsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class RemindPersonsReq extends BaseRequest {

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return RemindPersonsRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getRemittanceWorkerList/";
	}
	
	@Override
	public String getAppId() {
		return "0x307";
	}
}
