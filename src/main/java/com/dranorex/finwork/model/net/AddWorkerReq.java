/*
 * Holds the details of a new worker and turns them into the body of an addWorker request, whose
 * reply is read as AddWorkerRes. contentToJson picks its keys one by one through ServerJsonUtils,
 * so a field reaches the body only if it is listed there.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.activity.contact.SalaryEditActivity;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddWorkerReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

    public String userId;
    public List<String> groupIds = new ArrayList<>();
    public String workerName;
    public String officePhone;
    public String cellphone;
    public String email;
    public String macAddr;
    public List<String> roleIds = new ArrayList<>();
    public String positionId;
    public String leaderId;
    public boolean isDisable;

    /**
     * These name strings sit beside their id counterparts, but contentToJson never writes them, so
     * setting them changes nothing in the request body.
     */
    public String groupNames;
    public String positionName;
    public String leaderName;
    public String roleNames;

    /**
     * Optional; when null, contentToJson adds none of the salary, dateType, workingHours or
     * customDate keys.
     */
    public SalaryEditActivity.SalaryInfo salaryInfo;

    @Override
    public String getUrl() {
		return super.getUrl() + "/AppDataWs/addWorker/";
	}

	@Override
	public Class<AddWorkerRes> getResponseType() {
		return AddWorkerRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "userId", userId);
        ServerJsonUtils.put(object, "groupIds", groupIds);
        ServerJsonUtils.put(object, "workerName", workerName);
        ServerJsonUtils.put(object, "officePhone", officePhone);
        ServerJsonUtils.put(object, "email", email);
        ServerJsonUtils.put(object, "macAddr", macAddr);
        ServerJsonUtils.put(object, "roleIds", roleIds);
        ServerJsonUtils.put(object, "positionId", positionId);
        ServerJsonUtils.put(object, "leaderId", leaderId);
        // The flag goes out as the string "1" or "0", not as a JSON boolean.
        ServerJsonUtils.put(object, "isDisable", isDisable ? "1" : "0");

        if (null != salaryInfo) {
            ServerJsonUtils.put(object, "salary", salaryInfo.salary);
            ServerJsonUtils.put(object, "dateType", salaryInfo.dateType);
            ServerJsonUtils.put(object, "workingHours", salaryInfo.workingHours);
            ServerJsonUtils.put(object, "customDate", salaryInfo.customDate);
        }
		return object;
	}

	@Override
	public String getAppId() {
		return "0x205";
	}

    @Override
    public String reWriteCellphone() {
        return cellphone;
    }
}
