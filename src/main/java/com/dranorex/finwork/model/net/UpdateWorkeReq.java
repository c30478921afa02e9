/*
 * Updates an employee record: identity, contact details, position, leader, enabled state, group
 * and role memberships, and optionally salary terms. contentToJson writes each scalar and both id
 * lists through ServerJsonUtils. It then adds four salary keys, taken from the SalaryInfo type
 * nested in SalaryEditActivity, only when salaryInfo is set. The reply is parsed as
 * UpdateWorkeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.activity.contact.SalaryEditActivity;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateWorkeReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String userId; // 员工用户userId
	public String workerId; // 员工Id
	public String name; // 真实名称
	public String officePhone; // 办公座机
	public String email; // 电子邮箱
    public String macAddr;
    public String positionId; // 职位id
    public String leaderId; // 上级id
    public String isDisable; // 是否禁用: 0启用、1禁用
	public String forcedAmend; // 是否强制修改
    public SalaryEditActivity.SalaryInfo salaryInfo;
    /**
     * Both id lists start empty, so callers can add ids without a null check.
     */
    public List<String> groupIds = new ArrayList<String>();// 群组id
    public List<String> roleIds = new ArrayList<String>(); // 权限编码id

	public String getUrl() {
		return super.getUrl() + "/AppDataWs/updateWorker/";
	}

	@Override
	public Class<UpdateWorkeRes> getResponseType() {
		return UpdateWorkeRes.class;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "userId", userId);
		ServerJsonUtils.put(json, "workerId", workerId);
		ServerJsonUtils.put(json, "groupIds", groupIds);
		ServerJsonUtils.put(json, "name", name);
		ServerJsonUtils.put(json, "officePhone", officePhone);
		ServerJsonUtils.put(json, "email", email);
        ServerJsonUtils.put(json, "macAddr", macAddr);
        ServerJsonUtils.put(json, "roleIds", roleIds);
        ServerJsonUtils.put(json, "positionId", positionId);
        ServerJsonUtils.put(json, "leaderId", leaderId);
        ServerJsonUtils.put(json, "isDisable", isDisable);
		ServerJsonUtils.put(json, "forcedAmend", forcedAmend);
		// When salaryInfo is null, the keys salary, dateType, workingHours and customDate are left
		// out of the payload entirely rather than sent as empty values.
		if(salaryInfo != null) {
            ServerJsonUtils.put(json, "salary", salaryInfo.salary);
            ServerJsonUtils.put(json, "dateType", salaryInfo.dateType);
            ServerJsonUtils.put(json, "workingHours", salaryInfo.workingHours);
            ServerJsonUtils.put(json, "customDate", salaryInfo.customDate);
        }
		return json;
	}

	@Override
	public String getAppId() {
		return "0x206";
	}

}
