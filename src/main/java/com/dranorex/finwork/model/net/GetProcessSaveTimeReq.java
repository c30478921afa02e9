/*
 * Request that sends a department id as "departId" to the getDataSaveTime endpoint. Its reply is
 * parsed as GetProcessSaveTimeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetProcessSaveTimeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	
	public String departId;//归档部门的id
	
	@Override
	public Class<GetProcessSaveTimeRes> getResponseType() {
		return GetProcessSaveTimeRes.class;
	}
	
	@Override
	public String getUrl() {
		// The endpoint path is appended to the base address that the parent class provides.
		return super.getUrl() + "/AppLoginWs/getDataSaveTime";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObj = new JSONObject();

		// The body has only this one key, with departId passed through unchanged.
		ServerJsonUtils.put(jsonObj, "departId", departId);
		
		return jsonObj;
	}

	@Override
	public String getAppId() {
		return "0x99";
	}

}
