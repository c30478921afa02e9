/*
 * Registers a person by phone, password and code. As with the company request, contentToJson
 * serializes this object with the shared Gson, so the field names are the keys sent. The reply is
 * RegisterPersonRes, which keeps nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class RegisterPersonReq extends BaseRequest {

	public String phone;
	public String password;
	public String code;
	
	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return RegisterPersonRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/personRegister";
	}

	@Override
	public String getAppId() {
		return "0x2500";
	}
}
