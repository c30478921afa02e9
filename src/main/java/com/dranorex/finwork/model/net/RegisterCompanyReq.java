/*
 * Registers a company account. Instead of putting keys by hand, contentToJson has the app's shared
 * Gson turn this object into JSON text and then parses that text into a JSONObject. The public
 * field names therefore become the body keys, so renaming a field changes what the server
 * receives.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class RegisterCompanyReq extends BaseRequest {

	public String phone;
	public String bangCode;
	public String firmId;
	public String departName;
	
	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return RegisterCompanyRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/companyRegister";
	}
	
	@Override
	public String getAppId() {
		return "0x2501";
	}
}
