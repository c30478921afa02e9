/*
 * Requests one page of the income contract list with optional filters. contentToJson copies each
 * field under its own name, so the body and a Gson copy of the request agree. The fixed app id and
 * version stand for the list of all contracts, and the answer is parsed as GetIncomeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 进账申请列表: every income contract, filtered by time, by incomeId and by progress. Screens save
 * toJson() and read it back with Gson, so every key equals its field name.
 */
public class GetIncomeListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Paging values are sent as text; the answer echoes page and rows back.
	 */
	public String page;
	public String rows;
	public String startTime;
	public String endTime;
	public String incomeId;
	public String progress;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetIncomeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {

		JSONObject object = new JSONObject();

		// Every field goes through put, whether it is set or not; what put does with null is up to
		// ServerJsonUtils.
		ServerJsonUtils.put(object, "page", page);
		ServerJsonUtils.put(object, "rows", rows);
		ServerJsonUtils.put(object, "startTime", startTime);
		ServerJsonUtils.put(object, "endTime", endTime);
		ServerJsonUtils.put(object, "incomeId", incomeId);
		ServerJsonUtils.put(object, "progress", progress);

		return object;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppIncome/fetchIncomeList/";
	}

	/**
	 * Income lists: untreated 0x1504, my applications 0x1505, all 0x1506.
	 */
	@Override
	public String getAppId() {
		// Always the list of all contracts; the untreated and own lists are not reachable through
		// this class.
		return "0x1506";
	}

	@Override
	public String reWriteVersionId() {
		return "1.5";
	}
}
