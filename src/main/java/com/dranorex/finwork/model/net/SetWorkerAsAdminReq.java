/*
 * Request that sends a single member id, put into JSON by hand, to the set-worker-as-admin path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class SetWorkerAsAdminReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	// 1.成员Id（workerId）
	public String workerId;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/setWorkerAsAdmin/";
	}

	@Override
	public Class<SetWorkerAsAdminRes> getResponseType() {
		return SetWorkerAsAdminRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject result = new JSONObject();

		// 1.成员Id（workerId）
		ServerJsonUtils.put(result, "workerId", workerId);

		return result;
	}

	@Override
	public String getAppId() {
		return "0x230";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
}
