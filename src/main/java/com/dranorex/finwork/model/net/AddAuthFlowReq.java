/*
 * Builds the body for creating an approval flow. contentToJson writes the top-level fields and
 * passes each step list whole to ServerJsonUtils.put, and the nested step classes implement
 * IRequest's toJson for their own fields. FlowSteps and PrivilegeSteps may hold BranchStep
 * entries, and each BranchStep holds its own conditions and a further list of FlowSteps, so the
 * tree nests as deep as the caller builds it. Several fields carry display names that none of the
 * toJson methods write.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddAuthFlowReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String name;
    public String flowType;
    /**
     * The lists start empty rather than null, so callers can add to them directly, and
     * contentToJson passes a list object unless a caller replaces one.
     */
    public List<String> workerIds = new ArrayList<>();
    public List<FlowSteps> flowSteps = new ArrayList<>();
    public List<RemitPersonSteps> remitPersonSteps = new ArrayList<>();
    public List<RemitDepartSteps> remitDepartSteps = new ArrayList<>();
    public List<PrivilegeSteps> privilegeSteps = new ArrayList<>();
    public String remitAuthFlowId;
    public boolean seniorFlow;
    public String auditorWorkerId;
    /**
     * auditorWorkerName, remitAuthFlowName and isCopy are kept on the object, but contentToJson
     * does not write them, so they never reach the request body.
     */
    public String auditorWorkerName;
    public String remitAuthFlowName;
    public boolean isCopy;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addNewAuthFlow/";
    }

    @Override
    public Class<AddAuthFlowRes> getResponseType() {
        return AddAuthFlowRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject();
        ServerJsonUtils.put(obj, "name", name);
        ServerJsonUtils.put(obj, "flowType", flowType);
        ServerJsonUtils.put(obj, "workerIds", workerIds);
        ServerJsonUtils.put(obj, "flowSteps", flowSteps);
        ServerJsonUtils.put(obj, "remitPersonSteps", remitPersonSteps);
        ServerJsonUtils.put(obj, "remitDepartSteps", remitDepartSteps);
        ServerJsonUtils.put(obj, "privilegeSteps", privilegeSteps);
        ServerJsonUtils.put(obj, "remitAuthFlowId", remitAuthFlowId);
        // seniorFlow is passed as a boolean, unlike the "1"/"0" strings that AddAmountTypeReq
        // builds for its flag.
        ServerJsonUtils.put(obj, "seniorFlow", seniorFlow);
        ServerJsonUtils.put(obj, "auditorWorkerId", auditorWorkerId);
        return obj;
    }

    @Override
    public String getAppId() {
        return "0x253";
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    /**
     * A single approval step. workerName and workerRoleName are carried on the object but left out
     * of toJson, so only the ids and types are sent.
     */
    public static class FlowSteps implements IRequest {
        private static final long serialVersionUID = 1L;
        public String name;
        public String workerId;
        public String workerRoleId;
        public String approvalType;
        public String roleType;
        public String workerName;
        public String workerRoleName;
        /**
         * Each branch holds its own conditions and sub-steps, so a step can contain further
         * FlowSteps through BranchStep.
         */
        public ArrayList<AddAuthFlowReq.BranchStep> branch = new ArrayList<>();
        public List<String> privilegeIds = new ArrayList<>();

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject obj = new JSONObject();
            ServerJsonUtils.put(obj, "name", name);
            ServerJsonUtils.put(obj, "workerId", workerId);
            ServerJsonUtils.put(obj, "workerRoleId", workerRoleId);
            ServerJsonUtils.put(obj, "roleType", roleType);
            ServerJsonUtils.put(obj, "approvalType", approvalType);
            ServerJsonUtils.put(obj, "branch", branch);
            ServerJsonUtils.put(obj, "privilegeIds", privilegeIds);
            return obj;
        }
    }

    /**
     * A conditional branch: conditionsList holds the conditions attached to it and flowSteps holds
     * the steps inside it. Neither list is checked for emptiness before it is written.
     */
    public static class BranchStep implements IRequest {
        public ArrayList<BranchConInfo> conditionsList = new ArrayList<>();
        public ArrayList<FlowSteps> flowSteps = new ArrayList<>();

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject obj = new JSONObject();
            ServerJsonUtils.put(obj, "conditionsList", conditionsList);
            ServerJsonUtils.put(obj, "flowSteps", flowSteps);
            return obj;
        }
    }

    /**
     * A single branch condition. valueName sits alongside value, but only type, conditions and
     * value are serialized.
     */
    public static class BranchConInfo implements IRequest {
        public String type;
        public String conditions;
        public String value;
        public String valueName;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject obj = new JSONObject();
            ServerJsonUtils.put(obj, "type", type);
            ServerJsonUtils.put(obj, "conditions", conditions);
            ServerJsonUtils.put(obj, "value", value);
            return obj;
        }
    }

    /**
     * A step tied to a set of privileges. toJson sends privilegeIds but not privilegeNames or
     * workerName.
     */
    public static class PrivilegeSteps implements IRequest {
        private static final long serialVersionUID = 1L;
        public String name;
        public String workerId;
        public List<String> privilegeIds = new ArrayList<>();
        public List<String> privilegeNames = new ArrayList<>();
        public String approvalType;
        public String workerName;
        public ArrayList<BranchStep> branch = new ArrayList<>();

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject obj = new JSONObject();
            ServerJsonUtils.put(obj, "name", name);
            ServerJsonUtils.put(obj, "workerId", workerId);
            ServerJsonUtils.put(obj, "privilegeIds", privilegeIds);
            ServerJsonUtils.put(obj, "approvalType", approvalType);
            ServerJsonUtils.put(obj, "branch", branch);
            return obj;
        }
    }

    /**
     * Has the same fields and toJson as RemitDepartSteps. Only name, workerId and remitId are
     * written, while workerName and remitName stay on the object.
     */
    public static class RemitPersonSteps  implements IRequest {
        private static final long serialVersionUID = 1L;
        public String name;
        public String workerId;
        public String remitId;
        public String workerName;
        public String remitName;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject obj = new JSONObject();
            ServerJsonUtils.put(obj, "name", name);
            ServerJsonUtils.put(obj, "workerId", workerId);
            ServerJsonUtils.put(obj, "remitId", remitId);
            return obj;
        }
    }

    /**
     * Mirrors RemitPersonSteps field for field, and contentToJson sends it under the separate
     * remitDepartSteps key.
     */
    public static class RemitDepartSteps implements IRequest {
        private static final long serialVersionUID = 1L;
        public String name;
        public String workerId;
        public String remitId;
        public String workerName;
        public String remitName;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject obj = new JSONObject();
            ServerJsonUtils.put(obj, "name", name);
            ServerJsonUtils.put(obj, "workerId", workerId);
            ServerJsonUtils.put(obj, "remitId", remitId);
            return obj;
        }
    }
}
