/*
 * Requests a page of process records using many optional filters. contentToJson writes every
 * public field into the body under its own name, including the capitalId list, and page and rows
 * are sent as strings. toJson can bypass that body: when the private type field equals "1", the
 * stored queryMsg string is returned as is.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryProcessPageListReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	
	public String userId;
	public String state;
	public String startDate;
	public String workerName;
	public String workerId;
	public String managerId;
	public String authType;
	public String isAutoTyp;
	public String page;
	public String rows;
	public String transId;
	public String purpose;
	public String grade;
	/**
	 * Created empty, so it is never null when passed to put.
	 */
	public ArrayList<String> capitalId = new ArrayList<>();

	private String queryMsg;
	private String type;
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/initData/";
	}

	@Override
	public Class<QueryProcessPageListRes> getResponseType() {
		return QueryProcessPageListRes.class;
	}

	@Override
	public String toJson() throws Exception {
		// Comparing from the literal side means a null type simply falls through to the base
		// serialization.
		if("1".equals(type)){
			// Returns the stored string unchanged, and no public field of this class is read on
			// this path.
			return queryMsg;
		}else{
			return super.toJson();
		}
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject,"userId", userId);
		ServerJsonUtils.put(jsonObject,"state", state);
		ServerJsonUtils.put(jsonObject,"startDate", startDate);
		ServerJsonUtils.put(jsonObject,"workerName", workerName);
		ServerJsonUtils.put(jsonObject,"workerId", workerId);
		ServerJsonUtils.put(jsonObject,"managerId", managerId);
		ServerJsonUtils.put(jsonObject,"authType", authType);
		ServerJsonUtils.put(jsonObject,"isAutoTyp", isAutoTyp);
		ServerJsonUtils.put(jsonObject,"page", page);
		ServerJsonUtils.put(jsonObject,"rows", rows);
		ServerJsonUtils.put(jsonObject,"transId", transId);
		ServerJsonUtils.put(jsonObject,"purpose", purpose);
		ServerJsonUtils.put(jsonObject,"grade", grade);
		ServerJsonUtils.put(jsonObject,"capitalId", capitalId);
		
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x60";
	}
}
