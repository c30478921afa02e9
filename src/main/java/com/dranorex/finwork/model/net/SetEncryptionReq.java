/*
 * Stores a gesture or fingerprint credential for a phone: phoneId, dataKey and checkText go into a
 * hand-built body posted to the setEncryption endpoint, with the version overridden to "1.4.6".
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 设置手势密码、指纹密码
 *
 */
public class SetEncryptionReq extends BaseRequest {
	private static final long	serialVersionUID	= 1L;

	public String phoneId;
	public String dataKey;
	public String checkText;

	@Override
	public String getUrl() {
		// The path starts with lower-case appEncryptionWs, unlike the other endpoints here; URL
		// paths can be case-sensitive, so keep the casing.
		return super.getUrl() + "/appEncryptionWs/setEncryption/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject, "phoneId", phoneId);
		ServerJsonUtils.put(jsonObject, "dataKey", dataKey);
		ServerJsonUtils.put(jsonObject, "checkText", checkText);
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x290";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.6";
	}

	@Override
	public Class<SetEncryptionRes> getResponseType() {
		return SetEncryptionRes.class;
	}
}
