/*
 * Asks the server to clear frequently-used statistics for one machine value and expects an empty
 * ClearOftenStatisticsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ClearOftenStatisticsReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String machine;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/clearOftenStatistics/";
	}

	@Override
	public Class<ClearOftenStatisticsRes> getResponseType() {
		return ClearOftenStatisticsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject content = new JSONObject();
		// machine is the only key in the hand-built body; any other field added to this class is
		// not sent unless it is put here too.
		ServerJsonUtils.put(content, "machine", machine);
		return content;
	}

	@Override
	public String getAppId() {
		return "0x1206";
	}
}
