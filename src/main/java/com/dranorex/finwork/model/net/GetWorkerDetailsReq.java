/*
 * Builds the request for one worker's details: contentToJson wraps only workerId, getUrl appends
 * the getWorkerDetails path to the base URL, and getResponseType names GetWorkerDetailsRes as the
 * type for the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取用户信息
 */

public class GetWorkerDetailsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String workerId;

	@Override
	public Class<GetWorkerDetailsRes> getResponseType() {
		return GetWorkerDetailsRes.class;
	}

	@Override
	public String getAppId() {
		return "0x209";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "workerId", workerId);
		return json;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getWorkerDetails/";
	}

}
