/*
 * Sends an SMS request with time, ciphertext and type in the hand-built body, while phone travels
 * separately through the reWriteCellphone hook.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 发送短信密文
 * 
 */
public class SendRegisterSmsReq extends BaseRequest {
	private static final long	serialVersionUID	= 1L;
	public String				phone;
	public String				time;
	public String				ciphertext;
	public String				type;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/sendSmCode/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// phone is not put here; the body carries only the three keys below.
		JSONObject jsonObject = new JSONObject();

		ServerJsonUtils.put(jsonObject, "time", this.time);
		ServerJsonUtils.put(jsonObject, "ciphertext", this.ciphertext);
		ServerJsonUtils.put(jsonObject, "type", this.type);
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x96";
	}

	/**
	 * Returns phone as is, so a null phone is passed through unchanged and phone appears nowhere
	 * in the JSON body.
	 */
	@Override
	public String reWriteCellphone() {
		return phone;
	}

	@Override
	public Class<SendRegisterSmsRes> getResponseType() {
		return SendRegisterSmsRes.class;
	}
}
