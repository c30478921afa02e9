/*
 * Sends a password check to the checkPwd path with a body built by hand rather than by Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class CheckAuzPwdReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String userId;
	public String olsdpasswd;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/checkPwd";
	}

	@Override
	public Class<CheckAuzPwdRes> getResponseType() {
		return CheckAuzPwdRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Fields are renamed on the way out: userId goes under "phoneId" and olsdpasswd under
		// "pwd", so renaming a Java field does not change the wire format.
		JSONObject content = new JSONObject();
		ServerJsonUtils.put(content, "phoneId", userId);
		ServerJsonUtils.put(content, "pwd", olsdpasswd);
		return content;

	}

	@Override
	public String getAppId() {
		return "0x1994";
	}
}
