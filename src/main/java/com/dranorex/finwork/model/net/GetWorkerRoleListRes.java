/*
 * Holds the reply for a worker's role list. Three arrays from one JSON object, under the keys
 * workerRole, privilege and remit, become lists of small holders with an id and a name. Each
 * element type implements IResponse and reads its own fields in fromJson. contentFromJson hands
 * each list with its class to ServerJsonUtils.fromList.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取岗位列表
 */

public class GetWorkerRoleListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    /**
     * The field is named list while its wire key is workerRole; keep the key in contentFromJson in
     * step if either is renamed.
     */
    public ArrayList<WorkerRole> list = new ArrayList<>();
    public ArrayList<Privilege> privileges = new ArrayList<>();
    public ArrayList<Remit> remits = new ArrayList<>();

    public static class WorkerRole implements IResponse {

        private static final long serialVersionUID = 1L;
        public String id;
        public String name;
        /**
         * roleType is kept as the raw string the server sends; no mapping to constants happens
         * here.
         */
        public String roleType;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            this.id = ServerJsonUtils.getString(json, "id");
            this.name = ServerJsonUtils.getString(json, "name");
            this.roleType = ServerJsonUtils.getString(json, "roleType");
        }
    }

    public static class Privilege implements IResponse {

        private static final long serialVersionUID = 1L;
        public String privilegeId;
        public String privilegeName;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            this.privilegeId = ServerJsonUtils.getString(json, "privilegeId");
            this.privilegeName = ServerJsonUtils.getString(json, "privilegeName");

        }
    }

    public static class Remit implements IResponse {

        private static final long serialVersionUID = 1L;
        public String remitId;
        public String remitName;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            this.remitId = ServerJsonUtils.getString(json, "remitId");
            this.remitName = ServerJsonUtils.getString(json, "remitName");

        }
    }

    @Override
    public void contentFromJson(Object object) throws Exception {
        // The three fromList calls are independent, each reading its own key into its own list, so
        // their order does not matter.
        JSONObject json = (JSONObject) object;
        ServerJsonUtils.fromList(json, "workerRole", list, WorkerRole.class);
        ServerJsonUtils.fromList(json, "privilege", privileges, Privilege.class);
        ServerJsonUtils.fromList(json, "remit", remits, Remit.class);

    }
}
