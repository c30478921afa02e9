/*
 * contentToJson picks the sent fields out of a larger draft and renames three of them on the way
 * out. Each nested type (BudgetThreshold, Data, SubData) writes only its sent keys through its own
 * toJson, leaving its display-only fields behind. Data holds a list of SubData, so each month's
 * budget types nest inside the mapObj array under the month's list key.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.activity.app.BudgetData;
import com.dranorex.finwork.activity.contact.JDAmbCsData;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request that adds a project with its budget thresholds. The same object is kept as the draft of
 * the add screen (CompanyManagerApi.setAddProjectReq), so it also holds the display names and lists
 * that only the screen reads back: budgetTimePeriodName, budgetBillingWayName, ds, customLists and
 * tempComnpanyDatas are not sent.
 */
public class AddProjectReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public String name; // 项目名称
	public String budget; // 项目预算
	public String desc; // 描述
	public String planStartTime; // 预计开始时间
	public String planEndTime; // 预计结束时间
	public String budgetState;
	public String budgetTimePeriod;
	public String budgetTimePeriodName;
	public String budgetType;
	public String budgetBillingWay;
	public String budgetBillingWayName;
	public String budgetHandling; // 提醒人规则 1、申请人  0：自定义
	public String parentProjectId; // 子项目所属项目id
	public String mpBudget;
	public String incomeBudget;
	public String incomeMpBudget;
	/**
	 * The ids go out as a JSON array under the same key.
	 */
	public List<String> projectWorkerIds = new ArrayList<String>(); // 项目参与人共使用人员id
	public List<String> accountIds = new ArrayList<String>(); // 关联账户id
	/**
	 * Each row writes two keys through BudgetThreshold.toJson.
	 */
	public List<BudgetThreshold> details = new ArrayList<BudgetThreshold>();// 预算阈值
	/**
	 * Each month becomes one object carrying its own array of SubData.
	 */
	public ArrayList<Data> tempList = new ArrayList<Data>();// 按月单独预算
	public List<BudgetData> ds = new ArrayList<BudgetData>();
	public List<JDAmbCsData> customLists = new ArrayList<JDAmbCsData>();
	/**
	 * Unlike the other lists this one is not initialised, so it stays null until the screen sets
	 * it. contentToJson never reads it.
	 */
	public ArrayList<CompanyAccountListRes.CompanyAccountSubData> tempComnpanyDatas;

	public String getUrl() {
		return super.getUrl() + "/AppDataWs/addProject/";
	}

	@Override
	public Class<AddProjectRes> getResponseType() {
		return AddProjectRes.class;
	}

	/**
	 * The keys are those of UpdateProjectReq: details goes out as budgetThreshold, tempList as
	 * mapObj, and mpBudget as MpBudget.
	 */
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "name", name);
		ServerJsonUtils.put(json, "budget", budget);
		ServerJsonUtils.put(json, "desc", desc);
		ServerJsonUtils.put(json, "planStartTime", planStartTime);
		ServerJsonUtils.put(json, "planEndTime", planEndTime);
		ServerJsonUtils.put(json, "projectWorkerIds", projectWorkerIds);
		// The key differs from the field name, so the budget rows appear in the body only under
		// budgetThreshold.
		ServerJsonUtils.put(json, "budgetThreshold", details);
		ServerJsonUtils.put(json, "budgetState", budgetState);
		ServerJsonUtils.put(json, "budgetTimePeriod", budgetTimePeriod);
		ServerJsonUtils.put(json, "budgetType", budgetType);
		ServerJsonUtils.put(json, "budgetBillingWay", budgetBillingWay);
		ServerJsonUtils.put(json, "budgetHandling", budgetHandling);
		ServerJsonUtils.put(json, "parentProjectId", parentProjectId);
		// The same renaming applies here: the months held in tempList are found in the body under
		// mapObj.
		ServerJsonUtils.put(json, "mapObj", tempList);
		ServerJsonUtils.put(json, "accountIds", accountIds);
		// The key begins with a capital M while the field does not, so the two must be matched by
		// hand when either changes.
		ServerJsonUtils.put(json, "MpBudget", mpBudget);
		ServerJsonUtils.put(json, "incomeBudget", incomeBudget);
		ServerJsonUtils.put(json, "incomeMpBudget", incomeMpBudget);
		return json;
	}

	/**
	 * Project requests: query 0x267, details 0x268, add 0x269, update 0x270, delete 0x271.
	 */
	@Override
	public String getAppId() {
		return "0x269";
	}

	/**
	 * One budget threshold row held in details.
	 */
	public static class BudgetThreshold implements IRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * The key sent is spelled exactly like this field, so a change to one must be made to the
		 * other.
		 */
		public String amuountType;
		public String amountTypeBudget;
		public String amountTypeMonthBudget;

		/**
		 * Sends the type and its budget, as UpdateProjectReq.BudgetThreshold does; the month budget
		 * stays on the screen.
		 */
		@Override
		public JSONObject toJson() throws Exception {
			JSONObject object = new JSONObject();
			ServerJsonUtils.put(object, "amuountType", amuountType);
			ServerJsonUtils.put(object, "amountTypeBudget", amountTypeBudget);
			return object;
		}
	}

	/**
	 * One month of the 按月单独预算 cycle: time is "yyyy-MM", type "0"/"1" tells whether the month
	 * has its own budget list, and alreadyMoney is the amount used so far (shown only).
	 */
	public static class Data implements IRequest {
		private static final long serialVersionUID = 1L;
		public String id;
		public String time;
		public String type;
		public String amountMoney;
		public String alreadyMoney;
		public ArrayList<SubData> list = new ArrayList<SubData>();

		@Override
		public JSONObject toJson() throws Exception {
			// alreadyMoney is left out. For example, a month with amountMoney 5000 and
			// alreadyMoney 1200 sends only 5000.
			JSONObject object = new JSONObject();
			ServerJsonUtils.put(object, "id", id);
			ServerJsonUtils.put(object, "time", time);
			ServerJsonUtils.put(object, "type", type);
			ServerJsonUtils.put(object, "amountMoney", amountMoney);
			// Each SubData adds one object with only its type and budget, so the monthly figures
			// never reach the server.
			ServerJsonUtils.put(object, "list", list);
			return object;
		}
	}

	/**
	 * One budget type of a month. The month budget and the month's executed amount are shown only.
	 */
	public static class SubData implements IRequest {
		private static final long serialVersionUID = 1L;
		public String amuountType;
		public String amountTypeBudget;
		public String amountsMoneyMonthBudget;
		public String amountsMoneyMonthExecute;

		@Override
		public JSONObject toJson() throws Exception {
			JSONObject object = new JSONObject();
			ServerJsonUtils.put(object, "amuountType", amuountType);
			ServerJsonUtils.put(object, "amountTypeBudget", amountTypeBudget);
			return object;
		}
	}
}
