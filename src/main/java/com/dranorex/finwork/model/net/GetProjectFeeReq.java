/*
 * Builds the project fee request. The caller sets the filter fields, and contentToJson copies all
 * nine into a JSON object under keys that match their names. getUrl adds the getProjectFee path to
 * the base URL, and the reply is parsed as GetProjectFeeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetProjectFeeReq extends BaseRequest {
	
	private static final long serialVersionUID = 1L;

	public String projectId;
	public String classType;
	public String includeSub;
	public String startDate;
	public String endDate;
	public String granularity;
	public String procStatus;
	public String requestSource;
	/**
	 * Starts as an empty list rather than null, so detail types can be added straight away. It is
	 * sent under "classTypeDetails".
	 */
	public List<String> classTypeDetails = new ArrayList<String>();

	@Override
	public String getAppId() {
		return "0x1201";
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getProjectFee/";
	}

	@Override
	public Class<GetProjectFeeRes> getResponseType() {
		return GetProjectFeeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jo = new JSONObject();
		ServerJsonUtils.put(jo, "projectId", projectId);
		ServerJsonUtils.put(jo, "classType", classType);
		ServerJsonUtils.put(jo, "classTypeDetails", classTypeDetails);
		ServerJsonUtils.put(jo, "granularity", granularity);
		ServerJsonUtils.put(jo, "requestSource", requestSource);
		ServerJsonUtils.put(jo, "procStatus", procStatus);
		ServerJsonUtils.put(jo, "startDate", startDate);
		ServerJsonUtils.put(jo, "endDate", endDate);
		ServerJsonUtils.put(jo, "includeSub", includeSub);
		return jo;
	}
}
