/*
 * Queries the office items copied to the current user and parses the reply as GetOfficeListRes.
 * Applicant and approver filters, time ranges, paging and an office type list are all sent through
 * Gson serialization of this object.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CcPersonWorkListReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * List fields start empty rather than null, so they serialize as empty JSON arrays when the
	 * caller adds nothing.
	 */
	public List<String> applyWorkerPhone = new ArrayList<String>();
	public List<String> approvalWorkerPhone = new ArrayList<String>();
	public String applyApproval;
	public String affairProgress;
	public String approvalProgress;
	public String approvalWorkerName;
	public String applyEndTime;
	public String applyWorkerName;
	public String approvalEndTime;
	public String applyStartTime;
	public String approvalStartTime;
	public String officeId;
	public String approvalMode;
	public String likeTitle;
	public String page;
	public String rows;
	public String extendFind;
	public ArrayList<String> officeTypeList = new ArrayList<String>();
	
	

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return GetOfficeListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getOfficeListCopyToMe/";
	}

	@Override
	public String getAppId() {
		return "0x311";
	}
}
