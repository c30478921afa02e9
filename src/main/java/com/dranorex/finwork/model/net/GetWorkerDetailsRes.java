/*
 * Parses a worker's profile from the server's JSON object: identity and contact fields, position
 * and leader, role and group lists, pay and working-time fields, and a set of pending counts per
 * approval category. contentFromJson reads every field by key through ServerJsonUtils, one call
 * per field. Pending counts come in two forms: the first three are kept as strings, and the
 * finance and apportion counts as ints.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetWorkerDetailsRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String cellphone;
	public String unApproveWorkNum;// 待审批数量
	public String unApproveOfficeNum;// 待签批数量
	public String unTransferProjectNum;// 项目交接记录未查看数量
	/**
	 * Both lists start empty so contentFromJson has a list to hand to fromList for each array.
	 */
	public ArrayList<Roles> roles = new ArrayList<>();
	public ArrayList<Groups> groups = new ArrayList<>();

	// 财务相关
	public int unApproveIncomeNum;// 添加项目的客户待确认数量
	public int unApproveCostNum;// 添加项目待确认数量
	public int unApprovePayableNum;// 应付账款
	public int unApproveReceivableNum;// 应收账款
	public int unApproveNewInComeNum;// 新项目待审批数量

	public String positionName;
	public String positionId;
	public String leaderName;
	public String leaderId;
	public boolean isDisable;
	public boolean userAdmin;
	public int unApproveCostApportionNum;// 成本归属部门
	public int unApproveInComeApportionNum;// 收益归属部门
	public int unApproveInsideTradingNum;// 内部经营
	public int unAuditOpinionNum;// 客户审核意见

	public String salary;
	public String dateType;
	public String workingHours;
	public String customDate;



	@Override
	public void contentFromJson(Object object) throws Exception {
		// The cast assumes the content is a JSONObject; any other type throws ClassCastException,
		// which leaves contentFromJson since it declares throws Exception.
		JSONObject json = (JSONObject) object;
		this.id = ServerJsonUtils.getString(json, "id");
		this.name = ServerJsonUtils.getString(json, "name");
		this.cellphone = ServerJsonUtils.getString(json, "cellphone");
		// These three counts stay as the strings delivered, unlike the int counts below, so
		// callers parse or format them themselves.
		this.unApproveWorkNum = ServerJsonUtils.getString(json, "unApproveWorkNum");
		this.unApproveOfficeNum = ServerJsonUtils.getString(json, "unApproveOfficeNum");
		this.unTransferProjectNum = ServerJsonUtils.getString(json, "unTransferProjectNum");
		ServerJsonUtils.fromList(json, "roles", roles, Roles.class);
		ServerJsonUtils.fromList(json, "groups", groups, Groups.class);
		this.unApproveIncomeNum = ServerJsonUtils.getInt(json, "unApproveIncomeNum");
		this.unApproveCostNum = ServerJsonUtils.getInt(json, "unApproveCostNum");
		this.unApprovePayableNum = ServerJsonUtils.getInt(json, "unApprovePayableNum");
		this.unApproveReceivableNum = ServerJsonUtils.getInt(json, "unApproveReceivableNum");
		this.unApproveNewInComeNum = ServerJsonUtils.getInt(json, "unApproveNewInComeNum");
		this.positionName = ServerJsonUtils.getString(json, "positionName");
		this.positionId = ServerJsonUtils.getString(json, "positionId");
		this.leaderId = ServerJsonUtils.getString(json, "leaderId");
		this.leaderName = ServerJsonUtils.getString(json, "leaderName");
		// isDisable is true only when the value read is exactly the string "1"; "0", "true", any
		// other string or null all give false.
		this.isDisable = "1".equals(ServerJsonUtils.getString(json, "isDisable"));
		// userAdmin is read with getBoolean instead, so the two flags follow different wire
		// formats and must not be parsed the same way.
		this.userAdmin = ServerJsonUtils.getBoolean(json, "userAdmin");
		this.unApproveCostApportionNum = ServerJsonUtils.getInt(json, "unApproveCostApportionNum");
		this.unApproveInComeApportionNum = ServerJsonUtils.getInt(json, "unApproveInComeApportionNum");
		this.unApproveInsideTradingNum = ServerJsonUtils.getInt(json, "unApproveInsideTradingNum");
		this.unAuditOpinionNum = ServerJsonUtils.getInt(json, "unAuditOpinionNum");
		this.salary = ServerJsonUtils.getString(json, "salary");
		this.dateType = ServerJsonUtils.getString(json, "dateType");
		this.workingHours = ServerJsonUtils.getString(json, "workingHours");
		this.customDate = ServerJsonUtils.getString(json, "customDate");
	}

	/**
	 * Roles and Groups have the same shape, an id and a name, and each fromJson reads one element
	 * of its array under those two keys.
	 */
	public static class Roles implements IResponse {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			this.id = ServerJsonUtils.getString(json, "id");
			this.name = ServerJsonUtils.getString(json, "name");

		}
	}
	public static class Groups implements IResponse {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			this.id = ServerJsonUtils.getString(json, "id");
			this.name = ServerJsonUtils.getString(json, "name");

		}
	}
}
