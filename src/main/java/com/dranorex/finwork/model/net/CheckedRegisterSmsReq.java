/*
 * Verifies an SMS code. The body holds only the code, while the phone number travels through the
 * reWriteCellphone override instead of the JSON content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class CheckedRegisterSmsReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String code;
	public String cellphone;
	public String ciphertext;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/proveSmCode/";
	}

	@Override
	public Class<CheckedRegisterSmsRes> getResponseType() {
		return CheckedRegisterSmsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject content = new JSONObject();
		ServerJsonUtils.put(content, "code", code);
		return content;
	}

	/**
	 * Returns cellphone as given, so a null cellphone is handed back to the base request as is.
	 */
	@Override
	public String reWriteCellphone() {
		return cellphone;
	}

	@Override
	public String getAppId() {
		return "0x97";
	}
}
