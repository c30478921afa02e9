/*
 * Requests a page of pending income entries, filtered by department, time range, amount type,
 * applicant and customer. The body is this whole object serialized by the app's Gson, and replies
 * parse as GetApprovalListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetApprovalListReq extends BaseRequest {

	/**
	 * Page size defaults to 20 and is sent as a string, like the other counters.
	 */
	public String rows = "20";
	public String page;
	public String onlyCount = "0";
	public String status = "-1";//已经选择 待审批
	public String id; //部门ID
	public String startTime;
	public String endTime;
	public String amountTypeGrade;//收支类型等级
	public ArrayList<String> applyWorkerIds = new ArrayList<String>(); //申请人列表
	public ArrayList<String> amountTypeIds = new ArrayList<String>();//收支类型列表
	public ArrayList<String> customers = new ArrayList<String>();//客户或供应商
	public String confirmed; // 是否只显示已确认收款（1：显示已确认；0：显示全部）不传显示全部

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetApprovalListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Gson serializes every instance field, so renaming or adding one changes the JSON keys
		// the server receives.
		return new JSONObject(App.getInstance().gson.toJson(this));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/fetchUntreatedIncome";
	}

	@Override
	public String getAppId() {
		return "0x1520";
	}
}
