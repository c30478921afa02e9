/*
 * Builds the request for handover workers. contentToJson sends only the id field under "id",
 * getUrl adds the getProjectHandoverWorker path to the base URL, and the reply is parsed as
 * GetProjectHandoverWorkerRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 *  获取交办人
 */
public class GetProjectHandoverWorkerReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String id; // ": "用例中'招标'项目id",

	@Override
	public String getAppId() {
		return "0x272";
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getProjectHandoverWorker/";
	}

	@Override
	public Class<GetProjectHandoverWorkerRes> getResponseType() {
		return GetProjectHandoverWorkerRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jo = new JSONObject();
		ServerJsonUtils.put(jo, "id", id);
		return jo;
	}

}
