/*
 * Saves changes to a project: its budget settings, participants and budget threshold entries.
 * contentToJson writes the scalar fields and the lists into one JSONObject through
 * ServerJsonUtils. A few fields are sent under other names: details as budgetThreshold, tempList
 * as mapObj, mpBudget as MpBudget. Each BudgetThreshold entry builds its own JSONObject in toJson.
 * The reply is parsed as UpdateProjectRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateProjectReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public String id; // 项目ID
	public String name; // 项目名称
	public String budget; // 项目预算
	public String desc; // 描述
	public String planStartTime; // 预计开始时间
	public String planEndTime; // 预计结束时间
	public String projectStatus; // 项目状态
    /**
     * Both lists start empty rather than null, so callers can add to them directly, and an
     * untouched list is still passed to put as an empty list.
     */
    public List<String> projectWorkerIds = new ArrayList<String>(); // 项目参与人共使用人员id
    public List<BudgetThreshold>  details = new ArrayList<BudgetThreshold >();// 预算阈值
    public String budgetState;
    public String budgetTimePeriod;
    public String budgetType;
    public String budgetBillingWay;
    public String budgetHandling; // 提醒人规则 1、申请人  0：自定义
    public String parentProjectId; // 子项目所属项目id
    public String mpBudget;
    public String incomeBudget;
    public String incomeMpBudget;

    /**
     * Entries reuse the Data type nested in AddProjectReq, so the add and update requests share
     * one shape for this list.
     */
    public ArrayList<AddProjectReq.Data> tempList = new ArrayList<AddProjectReq.Data>();// 数据存储

	public String getUrl() {
		return super.getUrl() + "/AppDataWs/updateProject/";
	}

	@Override
	public Class<UpdateProjectRes> getResponseType() {
		return UpdateProjectRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "id", id);
		ServerJsonUtils.put(json, "name", name);
		ServerJsonUtils.put(json, "budget", budget);
		ServerJsonUtils.put(json, "desc", desc);
		ServerJsonUtils.put(json, "planStartTime", planStartTime);
		ServerJsonUtils.put(json, "planEndTime", planEndTime);
		ServerJsonUtils.put(json, "projectStatus", projectStatus);
		ServerJsonUtils.put(json, "projectWorkerIds", projectWorkerIds);
        // The field is named details but its JSON key is budgetThreshold; renaming the field does
        // not change the key.
        ServerJsonUtils.put(json, "budgetThreshold", details);
        ServerJsonUtils.put(json, "budgetState", budgetState);
        ServerJsonUtils.put(json, "budgetTimePeriod", budgetTimePeriod);
        ServerJsonUtils.put(json, "budgetType", budgetType);
        ServerJsonUtils.put(json, "budgetBillingWay", budgetBillingWay);
        ServerJsonUtils.put(json, "budgetHandling", budgetHandling);
        ServerJsonUtils.put(json, "parentProjectId", parentProjectId);
        // The key strings decide the payload: tempList goes out as mapObj, and on the next line
        // mpBudget goes out as MpBudget with a capital M.
        ServerJsonUtils.put(json, "mapObj", tempList);
        ServerJsonUtils.put(json, "MpBudget", mpBudget);
        ServerJsonUtils.put(json, "incomeBudget", incomeBudget);
        ServerJsonUtils.put(json, "incomeMpBudget", incomeMpBudget);

		return json;
	}

	@Override
	public String getAppId() {
		return "0x270";
	}

	/**
	 * One budget threshold entry; implementing IRequest lets it produce its own JSON through
	 * toJson.
	 */
	public static class BudgetThreshold implements IRequest {
		private static final long serialVersionUID = 1L;
		public String amountTypeBudget;
		public String amountTypeMonthBudget;
		public String amountsTypeExecute;
		public String amountsTypeMonthExecute;
		public String amountsTypeSurplus;
		public String amuountType;
		public String state;
        public String incomeAmountTypeId;
        public String mpAmountTypeBudget;
        public String incomeAmountTypeBudget;
        public String incomeMpAmountTypeBudget;

		@Override
		public JSONObject toJson() throws Exception {
		    JSONObject object = new JSONObject();
		    ServerJsonUtils.put(object, "amuountType", amuountType);
		    ServerJsonUtils.put(object, "amountTypeBudget", amountTypeBudget);
		    ServerJsonUtils.put(object, "incomeAmountTypeId", incomeAmountTypeId);
		    ServerJsonUtils.put(object, "mpAmountTypeBudget", mpAmountTypeBudget);
		    ServerJsonUtils.put(object, "incomeAmountTypeBudget", incomeAmountTypeBudget);
		    ServerJsonUtils.put(object, "incomeMpAmountTypeBudget", incomeMpAmountTypeBudget);

			return object;
		}
	}
}
