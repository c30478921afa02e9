/*
 * Requests the list of approval flow templates. It sends an empty JSON body to the fetchAuthFlows
 * path under the base URL and reads the reply as QueryProcessTemplateRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryProcessTemplateReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
	
    
    @Override
    public Class<QueryProcessTemplateRes> getResponseType() {
        return QueryProcessTemplateRes.class;
    }
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject object = new JSONObject();
		return object;
	}
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppApproveWs/fetchAuthFlows/";
	}
	@Override
	public String getAppId() {
		return "0x111";
	}
}
