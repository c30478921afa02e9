/*
 * Builds the body for saving an approval flow. The top-level fields are name, type, status, a
 * pushed-flow id, a senior-flow flag and a message auditor, plus worker ids and four lists of step
 * objects. Each step class implements IRequest and writes its own chosen fields in toJson.
 * FlowSteps and PrivilegeSteps hold BranchStep lists, and each BranchStep holds conditions plus
 * further FlowSteps, so steps and branches can nest to any depth. Some step fields are carried but
 * never written.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class UpdateAuthFlowReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String flowType;
    public String status;
    public String remitAuthFlowId;//推送流程
    public boolean seniorFlow;//高级审批流程
    public String auditorWorkerId;//消息审核人
    /**
     * All lists start empty, so contentToJson can hand them to ServerJsonUtils.put without null
     * checks unless a caller sets one to null.
     */
    public List<String> workerIds = new ArrayList<>();
    public List<FlowSteps> flowSteps = new ArrayList<>();

    public List<RemitPersonSteps> remitPersonSteps = new ArrayList<>();
    public List<RemitDepartSteps> remitDepartSteps = new ArrayList<>();
    public List<PrivilegeSteps> privilegeSteps = new ArrayList<>();

    public UpdateAuthFlowReq() {
        super();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateNewAuthFlow/";
    }

    @Override
    public Class<UpdateAuthFlowRes> getResponseType() {
        return UpdateAuthFlowRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "id", id);
        ServerJsonUtils.put(json, "name", name);
        ServerJsonUtils.put(json, "flowType", flowType);
        ServerJsonUtils.put(json, "status", status);
        // Lists are passed to ServerJsonUtils.put as they are; the step objects inside them are
        // IRequest instances with their own toJson.
        ServerJsonUtils.put(json, "workerIds", workerIds);
        ServerJsonUtils.put(json, "flowSteps", flowSteps);

        ServerJsonUtils.put(json, "remitPersonSteps", remitPersonSteps);
        ServerJsonUtils.put(json, "remitDepartSteps", remitDepartSteps);
        ServerJsonUtils.put(json, "privilegeSteps", privilegeSteps);

        ServerJsonUtils.put(json, "remitAuthFlowId", remitAuthFlowId);
        // seniorFlow is passed as a boolean, unlike salaryStatus in UpdateAmountTypeReq, which is
        // turned into "1" or "0".
        ServerJsonUtils.put(json, "seniorFlow", seniorFlow);
        ServerJsonUtils.put(json, "auditorWorkerId", auditorWorkerId);

        return json;
    }

    @Override
    public String getAppId() {
        return "0x254";
    }

    /**
     * Returns a fixed version string in place of the inherited one, the same one
     * UpdateAmountTypeReq returns.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    /**
     * One step of the main flow, with its worker, role, privileges, approval mode and branches;
     * toJson writes every one of these fields.
     */
    public static class FlowSteps implements IRequest {
        public String id;
        public String name;
        public String workerId;
        public String workerRoleId;
        public String roleType;
        public List<String> privilegeIds = new ArrayList<>();
        public String approvalType;//审批方式
        public ArrayList<BranchStep> branch = new ArrayList<>();
        private static final long serialVersionUID = 1L;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "id", id);
            ServerJsonUtils.put(json, "name", name);
            ServerJsonUtils.put(json, "workerId", workerId);
            ServerJsonUtils.put(json, "workerRoleId", workerRoleId);
            ServerJsonUtils.put(json, "roleType", roleType);
            ServerJsonUtils.put(json, "privilegeIds", privilegeIds);
            ServerJsonUtils.put(json, "approvalType", approvalType);
            // branch links to BranchStep objects whose flowSteps hold further FlowSteps, so a
            // single step can carry a whole sub-flow beneath it.
            ServerJsonUtils.put(json, "branch", branch);
            return json;
        }
    }

    //分支，条件
    public static class BranchStep implements IRequest {
        /**
         * A branch pairs its conditions with the steps that run under them; toJson writes both
         * lists under the same names.
         */
        public ArrayList<BranchConInfo> conditionsList = new ArrayList<>();
        public ArrayList<FlowSteps> flowSteps = new ArrayList<>();

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "conditionsList", conditionsList);
            ServerJsonUtils.put(json, "flowSteps", flowSteps);
            return json;
        }
    }

    //条件详细内容
    public static class BranchConInfo implements IRequest {
        public String type;
        public String conditions;
        public String value;
        public String valueName;

        /**
         * Writes type, conditions and value; valueName is never put, so it is not part of the
         * body.
         */
        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "type", type);
            ServerJsonUtils.put(json, "conditions", conditions);
            ServerJsonUtils.put(json, "value", value);
            return json;
        }
    }

    /**
     * A privilege step; toJson writes name, workerId, privilegeIds, approvalType and branch, and
     * leaves out workerName and privilegeNames.
     */
    public static class PrivilegeSteps implements IRequest {
        public String name;
        public String workerId;// 审核人
        public List<String> privilegeIds = new ArrayList<>();
        public String workerName;
        public List<String> privilegeNames = new ArrayList<>();
        public String approvalType;//审批方式
        public ArrayList<BranchStep> branch = new ArrayList<>();
        private static final long serialVersionUID = 1L;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "name", name);
            ServerJsonUtils.put(json, "workerId", workerId);
            ServerJsonUtils.put(json, "privilegeIds", privilegeIds);
            ServerJsonUtils.put(json, "approvalType", approvalType);
            ServerJsonUtils.put(json, "branch", branch);
            return json;
        }
    }

    /**
     * A remit step tied to a person; toJson sends name, workerId and remitId, and leaves out
     * remitName and workerName.
     */
    public static class RemitPersonSteps implements IRequest {
        public String name;
        public String remitId;
        public String remitName;
        public String workerId;
        public String workerName;
        private static final long serialVersionUID = 1L;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "name", name);
            ServerJsonUtils.put(json, "workerId", workerId);
            ServerJsonUtils.put(json, "remitId", remitId);
            return json;
        }
    }

    /**
     * Same fields and same toJson output as RemitPersonSteps, kept as a separate type for the
     * department list.
     */
    public static class RemitDepartSteps implements IRequest {
        public String name;
        public String remitId;
        public String remitName;
        public String workerId;
        public String workerName;
        private static final long serialVersionUID = 1L;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "name", name);
            ServerJsonUtils.put(json, "workerId", workerId);
            ServerJsonUtils.put(json, "remitId", remitId);
            return json;
        }
    }
}
