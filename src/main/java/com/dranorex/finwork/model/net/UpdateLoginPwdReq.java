/*
 * Changes the login password by sending the device id, the old password and the new one to the
 * login password endpoint. The old password goes under the key olsdPasswd, a literal in
 * contentToJson, so renaming the field leaves the wire key unchanged.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class UpdateLoginPwdReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public String phoneId;
	public String olsdPasswd;
	public String passwd;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/editloginpasswd/";
	}

	@Override
	public String getAppId() {
		return "0x80";
	}

	@Override
	public Class<UpdateLoginPwdRes> getResponseType() {
		return UpdateLoginPwdRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject result = new JSONObject();
		ServerJsonUtils.put(result, "phoneId", phoneId);
		ServerJsonUtils.put(result, "olsdPasswd", olsdPasswd);
		ServerJsonUtils.put(result, "passwd", passwd);
		return result;
	}
}
