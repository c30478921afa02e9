/*
 * Request that sends five string fields describing a feature and its statistics switch to the
 * often-statistics path, building the JSON by hand with ServerJsonUtils.put.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class SetOftenStatisticsReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	// 1.功能说明（explain）
	public String explain;
	// 2.所属模块（module）
	public String module;
	// 3.功能模板（machine）
	public String machine;
	// 4.情报说明（information）
	public String information;
	// 5.是否开启开关（statisticsOnOff）：true为开启，false为关闭，默认为关闭
	public String statisticsOnOff;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/setOftenStatistics/";
	}

	@Override
	public Class<SetOftenStatisticsRes> getResponseType() {
		return SetOftenStatisticsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Each key is a literal matching its field name, so the wire format stays fixed even if
		// fields are renamed; statisticsOnOff goes out as text, not a JSON boolean, because the
		// field is a String.
		JSONObject result = new JSONObject();

		// 1.功能说明（explain）
		ServerJsonUtils.put(result, "explain", explain);
		// 2.所属模块（module）
		ServerJsonUtils.put(result, "module", module);
		// 3.功能模板（machine）
		ServerJsonUtils.put(result, "machine", machine);
		// 4.情报说明（information）
		ServerJsonUtils.put(result, "information", information);
		// 5.是否开启开关（statisticsOnOff）：true为开启，false为关闭，默认为关闭
		ServerJsonUtils.put(result, "statisticsOnOff", statisticsOnOff);

		return result;
	}

	@Override
	public String getAppId() {
		return "0x1204";
	}
}
