/*
 * Request that sends one payment-project id to the getProjectBudget endpoint and names
 * GetProjectBudgetRes as the type used to parse the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetProjectBudgetReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	/**
	 * id 付款项目id
	 */
	public String id;

	@Override
	public Class<GetProjectBudgetRes> getResponseType() {
		return GetProjectBudgetRes.class;
	}
	
	@Override
	public String getUrl() {
		// The path ends with a slash and is appended directly to the base address from the parent
		// class.
		return super.getUrl() + "/AppDataWs/getProjectBudget/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObj = new JSONObject();
		
		// The JSON body holds only the "id" key.
		ServerJsonUtils.put(jsonObj, "id", id);
		
		return jsonObj;
	}

	@Override
	public String getAppId() {
		return "0x1200";
	}

}
