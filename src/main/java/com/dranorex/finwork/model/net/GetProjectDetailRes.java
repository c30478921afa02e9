/*
 * Parses the project detail reply that GetProjectDetailReq names as its response type.
 * contentFromJson reads the project's scalar fields as strings. It then fills the worker list, the
 * two threshold lists, the account id list and the per-period DataOb list from their JSON arrays.
 * Each nested type fills its own fields in fromJson. Money values such as budget, fee and the
 * gross figures stay strings, so any arithmetic needs the caller to parse them first.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据项目Id获取项目详细信息(项目管理)
 */
public class GetProjectDetailRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String id; // ": "projectID",
	public String name; // ": "项目名字",
	public String desc; // ": "项目描述",
	/**
	 * Holds ProjectWorker entries, each with an id and a name, read from the "projectWorkers"
	 * array.
	 */
	public List<ProjectWorker> projectWorkerIds = new ArrayList<ProjectWorker>();
	public String projectHeadId; // ": "ACCO00000025",
	public String projectHeadName;
	public String budget; // ": "100",
	public String fee; // ": "100",
	public String planStartTime; // ": "1970-01-01",
	public String planEndTime; // ": "1970-01-01",
	public String projectStatus; // ": "PROC_case_3",
	/**
	 * Filled from the singular key "budgetThreshold", one BudgetThreshold per element.
	 */
	public List<BudgetThreshold> budgetThresholds = new ArrayList<BudgetThreshold>();
	/**
	 * Filled from "budgetMonthThreshold". Its entries read incomeAmountMoneyBudget keys where
	 * BudgetThreshold reads incomeAmountTypeBudget, so the two classes cannot be swapped.
	 */
	public List<BudgetMonthThreshold> budgetMonthThresholds = new ArrayList<BudgetMonthThreshold>();
	public String budgetType; // ": "TYPE_BUDGET_MONTH",
	public String budgetState; // ": "INTEND_BUDGET",
	public String budgetHandling; // ": "BUDGET_HANDLING_AGREEMENT",
	public String budgetTimePeriod; // ": "BUDGET_TIME_PERIOD_WEEK",
	public String budgetBillingWay; // ": "BILLING_WAY_MONTH_CYCLE",
	public String isThereSubproject; // ": "是",
	public String parentProjectId;
	public String parentProjectName;
	public String mpBudget; // ": "1",
	public String incomeBudget;// ": "111",
	public String incomeMpBudget;// ": "222",
	public String grossProfit;// ":"900",
	public String grossCost;// ":"100",
	public String grossIncome;// ":"1000",
	/**
	 * Holds plain strings that fromValueList reads from the "accountIds" array, not IResponse
	 * objects.
	 */
	public ArrayList<String> accountIds = new ArrayList<>();

	/**
	 * Filled from the "listMap" array, one DataOb per element.
	 */
	public ArrayList<DataOb> tempList = new ArrayList<DataOb>();

	
	/**
	 * One element of the "listMap" array. It holds amount, usage and income figures for a type and
	 * time, plus its own nested threshold list.
	 */
	public static class DataOb implements IResponse {

		public String amountMoney;
		public String type;
		public String time;
		public String id;
		public String budgetUsage;
		public String mpAmountMoney;

		/**
		 * Parsed with BudgetThreshold from the element's own "list" array, so any change to
		 * BudgetThreshold's keys affects this list too.
		 */
		public ArrayList<BudgetThreshold> list = new ArrayList<BudgetThreshold>();
		public String incomeAmountMoney;
		public String incomeBudgetUsage;
		public String incomeMpAmountMoney;

		@Override
		public void fromJson(JSONObject json) throws Exception {

			amountMoney = ServerJsonUtils.getString(json, "amountMoney");
			type = ServerJsonUtils.getString(json, "type");
			time = ServerJsonUtils.getString(json, "time");
			ServerJsonUtils.fromList(json, "list", list, BudgetThreshold.class);
			id = ServerJsonUtils.getString(json, "id");
			budgetUsage = ServerJsonUtils.getString(json, "budgetUsage");
			mpAmountMoney=ServerJsonUtils.getString(json,"mpAmountMoney");

			incomeAmountMoney=ServerJsonUtils.getString(json,"incomeAmountMoney");
			incomeBudgetUsage=ServerJsonUtils.getString(json,"incomeBudgetUsage");
			incomeMpAmountMoney=ServerJsonUtils.getString(json,"incomeMpAmountMoney");

		}
	}

	public static class ProjectWorker implements IResponse {
		private static final long serialVersionUID = 1L;
		public String projectWorkerId;
		public String projectWorkerName;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			projectWorkerId = ServerJsonUtils.getString(json, "projectWorkerId");
			projectWorkerName = ServerJsonUtils.getString(json, "projectWorkerName");
		}
	}

	/**
	 * Threshold entry used both by budgetThresholds and by each DataOb's list. All ten fields are
	 * read as strings.
	 */
	public static class BudgetThreshold implements IResponse {
		private static final long serialVersionUID = 1L;

		/**
		 * The field and the JSON key are both spelled "amuountType", so renaming only one of them
		 * would stop the value from being read.
		 */
		public String amuountType; // ": "INCOME",
		public String amountTypeBudget; // ": "66",
		public String budgetUsage;

		public String state;
		public String mpAmountTypeBudget;
		public String incomeAmountTypeId;
		public String incomeAmountTypeName;
		public String incomeAmountTypeBudget;
		public String incomeBudgetUsage;
		public String incomeMpAmountTypeBudget;

		@Override
		public void fromJson(JSONObject json) throws Exception {

			amuountType = ServerJsonUtils.getString(json, "amuountType");
			amountTypeBudget = ServerJsonUtils.getString(json, "amountTypeBudget");
			budgetUsage = ServerJsonUtils.getString(json, "budgetUsage");
			state = ServerJsonUtils.getString(json, "state");
			mpAmountTypeBudget = ServerJsonUtils.getString(json, "mpAmountTypeBudget");
			incomeAmountTypeId = ServerJsonUtils.getString(json, "incomeAmountTypeId");
			incomeAmountTypeName = ServerJsonUtils.getString(json, "incomeAmountTypeName");
			incomeAmountTypeBudget = ServerJsonUtils.getString(json, "incomeAmountTypeBudget");
			incomeBudgetUsage = ServerJsonUtils.getString(json, "incomeBudgetUsage");
			incomeMpAmountTypeBudget = ServerJsonUtils.getString(json, "incomeMpAmountTypeBudget");

		}

	}

	/**
	 * Matches BudgetThreshold field for field, except that incomeAmountMoneyBudget and
	 * incomeMpAmountMoneyBudget take the place of the TypeBudget pair.
	 */
	public static class BudgetMonthThreshold implements IResponse {
		private static final long serialVersionUID = 1L;

		public String amuountType; // ": "INCOME",
		public String amountTypeBudget; // ": "66",
		public String budgetUsage;

		public String state;
		public String mpAmountTypeBudget;
		public String incomeAmountTypeId;
		public String incomeAmountTypeName;
		public String incomeAmountMoneyBudget;
		public String incomeBudgetUsage;
		public String incomeMpAmountMoneyBudget;

		@Override
		public void fromJson(JSONObject json) throws Exception {

			amuountType = ServerJsonUtils.getString(json, "amuountType");
			amountTypeBudget = ServerJsonUtils.getString(json, "amountTypeBudget");
			budgetUsage = ServerJsonUtils.getString(json, "budgetUsage");
			state = ServerJsonUtils.getString(json, "state");
			mpAmountTypeBudget = ServerJsonUtils.getString(json, "mpAmountTypeBudget");
			incomeAmountTypeId = ServerJsonUtils.getString(json, "incomeAmountTypeId");
			incomeAmountTypeName = ServerJsonUtils.getString(json, "incomeAmountTypeName");
			incomeAmountMoneyBudget = ServerJsonUtils.getString(json, "incomeAmountMoneyBudget");
			incomeBudgetUsage = ServerJsonUtils.getString(json, "incomeBudgetUsage");
			incomeMpAmountMoneyBudget = ServerJsonUtils.getString(json, "incomeMpAmountMoneyBudget");
		}

	}

	@Override
	public void contentFromJson(Object json) throws Exception {
		// The payload is cast to JSONObject, so content of any other JSON type fails here with
		// ClassCastException.
		JSONObject jo = (JSONObject) json;
		id = ServerJsonUtils.getString(jo, "id");
		name = ServerJsonUtils.getString(jo, "name");
		desc = ServerJsonUtils.getString(jo, "desc");
		// The JSON key is "projectWorkers", while the field is named projectWorkerIds.
		ServerJsonUtils.fromList(jo, "projectWorkers", projectWorkerIds, ProjectWorker.class);
		projectHeadId = ServerJsonUtils.getString(jo, "projectHeadId");
		projectHeadName = ServerJsonUtils.getString(jo, "projectHeadName");
		budget = ServerJsonUtils.getString(jo, "budget");
		fee = ServerJsonUtils.getString(jo, "fee");
		planStartTime = ServerJsonUtils.getString(jo, "planStartTime");
		planEndTime = ServerJsonUtils.getString(jo, "planEndTime");
		projectStatus = ServerJsonUtils.getString(jo, "projectStatus");
		ServerJsonUtils.fromList(jo, "budgetThreshold", budgetThresholds, BudgetThreshold.class);
		ServerJsonUtils.fromList(jo, "budgetMonthThreshold", budgetMonthThresholds, BudgetMonthThreshold.class);
		budgetType = ServerJsonUtils.getString(jo, "budgetType");
		budgetState = ServerJsonUtils.getString(jo, "budgetState");
		budgetHandling = ServerJsonUtils.getString(jo, "budgetHandling");
		budgetTimePeriod = ServerJsonUtils.getString(jo, "budgetTimePeriod");
		budgetBillingWay = ServerJsonUtils.getString(jo, "budgetBillingWay");
		isThereSubproject = ServerJsonUtils.getString(jo, "isThereSubproject");
		parentProjectId = ServerJsonUtils.getString(jo, "parentProjectId");
		parentProjectName = ServerJsonUtils.getString(jo, "parentProjectName");
		// mpBudget, incomeBudget and incomeMpBudget are copied as raw strings, with no number
		// parsing or default applied here.
		mpBudget = ServerJsonUtils.getString(jo, "mpBudget");
		incomeBudget=ServerJsonUtils.getString(jo,"incomeBudget");
		incomeMpBudget=ServerJsonUtils.getString(jo,"incomeMpBudget");

		// The three gross figures are read separately, and nothing here checks that profit equals
		// income minus cost.
		grossProfit=ServerJsonUtils.getString(jo,"grossProfit");
		grossCost=ServerJsonUtils.getString(jo,"grossCost");
		grossIncome=ServerJsonUtils.getString(jo,"grossIncome");

		// fromValueList is used because this array holds bare values rather than objects, with
		// String.class as the element type.
		ServerJsonUtils.fromValueList(jo, "accountIds",accountIds,String.class);

		ServerJsonUtils.fromList(jo, "listMap", tempList, DataOb.class);
	}

}
