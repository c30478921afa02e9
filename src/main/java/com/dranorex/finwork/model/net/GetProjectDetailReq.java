/*
 * Builds the request for one project's details. contentToJson sends only the id field under "id",
 * getUrl adds the getProjectDetail path to the base URL, and the reply is parsed as
 * GetProjectDetailRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 根据项目Id获取项目详细信息(项目管理)
 */
public class GetProjectDetailReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String id; // ": "projectID",

	@Override
	public String getAppId() {
		return "0x268";
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getProjectDetail/";
	}

	@Override
	public Class<GetProjectDetailRes> getResponseType() {
		return GetProjectDetailRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jo = new JSONObject();
		ServerJsonUtils.put(jo, "id", id);
		return jo;
	}

}
