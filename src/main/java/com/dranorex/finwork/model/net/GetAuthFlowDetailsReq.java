/*
 * Builds the request for one approval-flow definition by id. A fixed path joins the base URL, the
 * body carries only id, and replies parse as GetAuthFlowDetailsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetAuthFlowDetailsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String id;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getNewAuthFlowDetails/";
	}

	@Override
	public Class<GetAuthFlowDetailsRes> getResponseType() {
		return GetAuthFlowDetailsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject body = new JSONObject();
		ServerJsonUtils.put(body, "id", id);
		return body;
	}

	@Override
	public String getAppId() {
		return "0x252";
	}
}
