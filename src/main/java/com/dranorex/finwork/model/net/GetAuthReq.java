/*
 * Builds a request carrying cellphone and departId in its body and parsed as GetAuthRes. It keeps
 * the base URL and reports a null app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetAuthReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String cellphone; // 手机号码
	public String departId; // 部门id

	@Override
	public Class<GetAuthRes> getResponseType() {
		return GetAuthRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject body = new JSONObject();
		ServerJsonUtils.put(body, "cellphone", cellphone);
		ServerJsonUtils.put(body, "departId", departId);
		return body;
	}

	@Override
	public String getAppId() {
		return null;
	}

}
