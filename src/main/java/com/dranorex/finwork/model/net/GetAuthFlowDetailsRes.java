/*
 * Reads an approval-flow definition from a JSONObject into flat fields plus lists of step objects,
 * each list filled through ServerJsonUtils calling the step type's fromJson. Current steps come
 * from the flowSteps key into list, and the older person, department and privilege step lists are
 * read alongside. A FlowSteps or PrivilegeSteps can hold BranchStep entries, each with its
 * conditions and its own FlowSteps, so parsing recurses to whatever depth the server sends. Both
 * step types replace workerName with a fixed label when approvalType is 2 or 3.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAuthFlowDetailsRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String flowType;
	public String auditorWorkerId;
	public String auditorWorkerName;
	public String remitAuthFlowId;
	public String remitAuthFlowName;
	public String status;
	public boolean seniorFlow;
	public boolean isAssociatedCost;
	/**
	 * Created up front because the ServerJsonUtils list readers are handed this instance to fill
	 * rather than returning a new list.
	 */
	public List<String> workerIds = new ArrayList<String>();
	/**
	 * Filled from the JSON key flowSteps, not list, so keep the two names apart when renaming.
	 */
	public List<FlowSteps> list = new ArrayList<FlowSteps>();
	// 相当于旧版流程
	public List<RemitPersonSteps> remitPersonSteps = new ArrayList<RemitPersonSteps>();
	public List<RemitDepartSteps> remitDepartSteps = new ArrayList<RemitDepartSteps>();
	public List<PrivilegeSteps> privilegeSteps = new ArrayList<PrivilegeSteps>();

	@Override
	public void contentFromJson(Object data) throws Exception {
		// Casts the content to JSONObject; another type throws ClassCastException out of this
		// method.
		JSONObject content = (JSONObject) data;
		this.id = ServerJsonUtils.getString(content, "id");
		this.name = ServerJsonUtils.getString(content, "name");
		this.flowType = ServerJsonUtils.getString(content, "flowType");
		this.auditorWorkerId = ServerJsonUtils.getString(content, "auditorWorkerId");
		this.auditorWorkerName = ServerJsonUtils.getString(content, "auditorWorkerName");
		this.remitAuthFlowId = ServerJsonUtils.getString(content, "remitAuthFlowId");
		this.remitAuthFlowName = ServerJsonUtils.getString(content, "remitAuthFlowName");
		this.status = ServerJsonUtils.getString(content, "status");
		// Read as booleans, unlike the other scalar fields, which stay strings.
		this.seniorFlow = ServerJsonUtils.getBoolean(content, "seniorFlow");
		this.isAssociatedCost = ServerJsonUtils.getBoolean(content, "isAssociatedCost");
		/**workerIds**/
		ServerJsonUtils.fromValueList(content, "workerIds", workerIds, String.class);
		/**list**/
		ServerJsonUtils.fromList(content, "flowSteps", list, FlowSteps.class);
		/**remitPersonSteps**/
		ServerJsonUtils.fromList(content, "remitPersonSteps", remitPersonSteps, RemitPersonSteps.class);
		/**remitDepartSteps**/
		ServerJsonUtils.fromList(content, "remitDepartSteps", remitDepartSteps, RemitDepartSteps.class);
		/**privilegeSteps**/
		ServerJsonUtils.fromList(content, "privilegeSteps", privilegeSteps, PrivilegeSteps.class);
	}

	/**
	 * One approval step in the current flow format; its branch list may hold further FlowSteps,
	 * which makes the step tree recursive.
	 */
	public static class FlowSteps implements IResponse {

		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public String workerId;
		public String workerName;
		public String workerRoleId;
		public String workerRoleName;
		public String usable;
		public String roleType;
		public String usableReason;
		public String approvalType;
		public List<String> privilegeIds = new ArrayList<String>();
		/**
		 * Each BranchStep pairs a condition list with its own step sequence.
		 */
		public ArrayList<BranchStep> branch = new ArrayList<BranchStep>();

		@Override
		public void fromJson(JSONObject content) throws Exception {
			this.id = ServerJsonUtils.getString(content, "id");
			this.name = ServerJsonUtils.getString(content, "name");
			this.workerId = ServerJsonUtils.getString(content, "workerId");
			this.workerRoleId = ServerJsonUtils.getString(content, "workerRoleId");
			// The third argument, 无 ("none"), is passed as the fallback for these two names only.
			this.workerName = ServerJsonUtils.getString(content, "workerName", "无");
			this.workerRoleName = ServerJsonUtils.getString(content, "workerRoleName", "无");
			this.usable = ServerJsonUtils.getString(content, "usable");
			this.roleType = ServerJsonUtils.getString(content, "roleType");
			this.usableReason = ServerJsonUtils.getString(content, "usableReason");
			// Branches are parsed before approvalType. The order is harmless because each branch
			// fills its own FlowSteps objects.
			ServerJsonUtils.fromList(content, "branch", branch, BranchStep.class);
			// Read after workerName so the override below wins. With approvalType "2", any server
			// workerName becomes the designated department head label, and "3" gives the
			// designated leader-in-charge label. Every other value keeps the server name or the 无
			// fallback.
			this.approvalType = ServerJsonUtils.getString(content, "approvalType");
			if (TextUtils.equals(this.approvalType, "2")) {
				this.workerName = "指定部门主管";
			} else if (TextUtils.equals(this.approvalType, "3")) {
				this.workerName = "指定分管领导";
			}

			ServerJsonUtils.fromValueList(content, "privilegeIds", privilegeIds, String.class);

		}

	}

	/**
	 * 以下相当于旧流程
	 */
	public static class RemitPersonSteps implements IResponse {

		private static final long serialVersionUID = 1L;
		public String name;
		public String workerId;
		public String workerName;
		public String remitId;
		public String remitName;
		public String usable;

		/**
		 * Copies six string fields with no defaults; no branch or approvalType handling applies to
		 * these older steps.
		 */
		@Override
		public void fromJson(JSONObject data) throws Exception {
			this.name = ServerJsonUtils.getString(data, "name");
			this.workerId = ServerJsonUtils.getString(data, "workerId");
			this.workerName = ServerJsonUtils.getString(data, "workerName");
			this.remitId = ServerJsonUtils.getString(data, "remitId");
			this.remitName = ServerJsonUtils.getString(data, "remitName");
			this.usable = ServerJsonUtils.getString(data, "usable");
		}
	}

	/**
	 * Same fields and parsing as RemitPersonSteps, but filled from the remitDepartSteps key so the
	 * two kinds stay in separate lists.
	 */
	public static class RemitDepartSteps implements IResponse {

		private static final long serialVersionUID = 1L;
		public String name;
		public String workerId;
		public String workerName;
		public String remitId;
		public String remitName;
		public String usable;

		@Override
		public void fromJson(JSONObject data) throws Exception {
			this.name = ServerJsonUtils.getString(data, "name");
			this.workerId = ServerJsonUtils.getString(data, "workerId");
			this.workerName = ServerJsonUtils.getString(data, "workerName");
			this.remitId = ServerJsonUtils.getString(data, "remitId");
			this.remitName = ServerJsonUtils.getString(data, "remitName");
			this.usable = ServerJsonUtils.getString(data, "usable");
		}
	}

	/**
	 * A step tied to privileges rather than a worker role. It carries privilegeIds and
	 * privilegeNames lists and can branch like FlowSteps.
	 */
	public static class PrivilegeSteps implements IResponse {

		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String workerId;
		public String workerName;
		public List<String> privilegeIds = new ArrayList<String>();
		public List<String> privilegeNames = new ArrayList<String>();
		public String usable;
		public ArrayList<BranchStep> branch = new ArrayList<BranchStep>();
		public String roleType;
		public String usableReason;
		public String approvalType;

		@Override
		public void fromJson(JSONObject data) throws Exception {
			this.id = ServerJsonUtils.getString(data, "id");
			this.name = ServerJsonUtils.getString(data, "name");
			this.workerId = ServerJsonUtils.getString(data, "workerId");
			// Only workerName gets the 无 fallback here, since this step has no role name field.
			this.workerName = ServerJsonUtils.getString(data, "workerName", "无");
			this.usable = ServerJsonUtils.getString(data, "usable");
			this.roleType = ServerJsonUtils.getString(data, "roleType");
			this.usableReason = ServerJsonUtils.getString(data, "usableReason");
			ServerJsonUtils.fromValueList(data, "privilegeIds", privilegeIds, String.class);
			ServerJsonUtils.fromValueList(data, "privilegeNames", privilegeNames, String.class);
			ServerJsonUtils.fromList(data, "branch", branch, BranchStep.class);
			// Read last so the 2 and 3 labels below overwrite the worker name, the same rule
			// FlowSteps applies.
			this.approvalType = ServerJsonUtils.getString(data, "approvalType");
			if (TextUtils.equals(this.approvalType, "2")) {
				this.workerName = "指定部门主管";
			} else if (TextUtils.equals(this.approvalType, "3")) {
				this.workerName = "指定分管领导";
			}

		}
	}

	/**
	 * Pairs a list of conditions with a list of steps; its flowSteps are parsed with
	 * FlowSteps.fromJson and can branch again.
	 */
	public static class BranchStep implements IResponse {
		public ArrayList<BranchConInfo> conditionsList = new ArrayList<GetAuthFlowDetailsRes.BranchConInfo>();
		public ArrayList<FlowSteps> flowSteps = new ArrayList<GetAuthFlowDetailsRes.FlowSteps>();

		@Override
		public void fromJson(JSONObject content) throws Exception {
			ServerJsonUtils.fromList(content, "conditionsList", conditionsList, BranchConInfo.class);
			ServerJsonUtils.fromList(content, "flowSteps", flowSteps, FlowSteps.class);

		}
	}

	/**
	 * One branch condition, kept as four raw strings with no defaults.
	 */
	public static class BranchConInfo implements IResponse {
		public String type;
		public String conditions;
		public String valueName;
		public String value;

		@Override
		public void fromJson(JSONObject content) throws Exception {
			this.type = ServerJsonUtils.getString(content, "type");
			this.conditions = ServerJsonUtils.getString(content, "conditions");
			this.valueName = ServerJsonUtils.getString(content, "valueName");
			this.value = ServerJsonUtils.getString(content, "value");
		}
	}
}
