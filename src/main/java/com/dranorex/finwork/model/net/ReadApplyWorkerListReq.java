/*
 * Sends an empty body to the readApplyWorkerList path and returns "1.4.5" from reWriteVersionId.
 * The reply type ReadApplyWorkerListRes reads nothing, so callers get no payload back from this
 * call.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class ReadApplyWorkerListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String getAppId() {
		return "0x231";
	}
	
	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/readApplyWorkerList/";
	}
	
	@Override
	public Class<ReadApplyWorkerListRes> getResponseType() {
		return ReadApplyWorkerListRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		return json;
	}
}
