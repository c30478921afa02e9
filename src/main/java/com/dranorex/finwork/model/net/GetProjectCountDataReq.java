/*
 * Builds the request for project count statistics. The caller sets the public filter fields, and
 * contentToJson copies them into a JSON object. getUrl adds the getProjectCountData path to the
 * base URL, and getResponseType names GetProjectCountDataRes as the class the reply is parsed
 * into. salaryOption starts as "ALL", and statisticsType is the only field left out of the body
 * when it is blank.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetProjectCountDataReq extends BaseRequest {
	
	private static final long serialVersionUID = 1L;
	public GetProjectCountDataReq() {
		// This default is sent unless the caller overwrites salaryOption before contentToJson
		// runs.
		salaryOption = "ALL";
	}

	public String classType;
	public List<String> classTypeDetailList = new ArrayList<String>();
	public String classTypeDetailListName;
	public String granularity;
	public String requestSource;
	public String startDate;
	public String endDate;
	public String projectId;
	public String projectName;
	public String grade;
	public String includeSub;
	public String salaryOption;
	public String cellphone;//手机号
	public String procStatus;
	public String statisticsType;
	

	@Override
	public String getAppId() {
		return "0x118";
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getProjectCountData/";
	}

	@Override
	public Class<GetProjectCountDataRes> getResponseType() {
		return GetProjectCountDataRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jo = new JSONObject();
		ServerJsonUtils.put(jo, "cellphone", cellphone);
		ServerJsonUtils.put(jo, "classType", classType);
		ServerJsonUtils.put(jo, "classTypeDetailListName", classTypeDetailListName);
		// The list goes out under the key "classTypeDetails", not under its own field name.
		ServerJsonUtils.put(jo, "classTypeDetails", classTypeDetailList);
		ServerJsonUtils.put(jo, "granularity", granularity);
		ServerJsonUtils.put(jo, "requestSource", requestSource);
		ServerJsonUtils.put(jo, "procStatus", procStatus);
		ServerJsonUtils.put(jo, "startDate", startDate);
		ServerJsonUtils.put(jo, "endDate", endDate);
		ServerJsonUtils.put(jo, "projectId", projectId);
		ServerJsonUtils.put(jo, "projectName", projectName);
		ServerJsonUtils.put(jo, "grade", grade);
		ServerJsonUtils.put(jo, "includeSub", includeSub);
		ServerJsonUtils.put(jo, "salaryOption", salaryOption);
		// TextUtils.isEmpty is true for both null and "", so the key is left out in either case
		// instead of being put.
		if (!TextUtils.isEmpty(statisticsType)){
			ServerJsonUtils.put(jo, "statisticsType", statisticsType);
		}

		return jo;
	}

}
