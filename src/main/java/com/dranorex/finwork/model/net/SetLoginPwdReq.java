/*
 * Request carrying a phone identifier and a password, built into JSON key by key with
 * ServerJsonUtils.put and sent to the set-password path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class SetLoginPwdReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	// 1.手机唯一标识（phoneID）
	public String phoneId;
	// 2.密码（passwd）
	public String passwd;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/setPasswd/";
	}

	@Override
	public Class<SetLoginPwdRes> getResponseType() {
		return SetLoginPwdRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Keys are written as literals, so renaming a field leaves the wire names phoneId and
		// passwd unchanged.
		JSONObject result = new JSONObject();

		// 1.手机唯一标识（phoneID）
		ServerJsonUtils.put(result, "phoneId", phoneId);
		// 2.密码（passwd）
		ServerJsonUtils.put(result, "passwd", passwd);

		return result;
	}

	@Override
	public String getAppId() {
		return "0x75";
	}
}
