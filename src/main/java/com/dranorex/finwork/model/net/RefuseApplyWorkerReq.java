/*
 * Refuses one worker application. contentToJson sends id and opinion, the URL ends in the
 * refuseApplyWorker path, and the reply is RefuseApplyWorkerRes, which keeps no data. opinion is
 * sent as given, including null if unset.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class RefuseApplyWorkerReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String opinion;
	
	@Override
	public String getAppId() {
		return "0x203";
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/refuseApplyWorker/";
	}
	
	@Override
	public Class<RefuseApplyWorkerRes> getResponseType() {
		return RefuseApplyWorkerRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "id", id);
		ServerJsonUtils.put(json, "opinion", opinion);
		return json;
	}
}
