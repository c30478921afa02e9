/*
 * Reads one group's details from the reply: five string fields straight from the top-level object,
 * and the roles array into Roles entries, each of which parses its own id and name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  获取部门详情
 */
public class GetGroupDetailsRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String id;
    public String parentGroupId;
    public String name;
    public String directorName;
    public String directorId;
    /**
     * Filled from the JSON key roles, not list.
     */
    public ArrayList<Roles> list = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        // Each value is read by key with ServerJsonUtils.getString, so ids, including
        // parentGroupId and directorId, stay strings.
        id = ServerJsonUtils.getString(object, "id");
        parentGroupId = ServerJsonUtils.getString(object, "parentGroupId");
        name = ServerJsonUtils.getString(object, "name");
        directorName = ServerJsonUtils.getString(object, "directorName");
        directorId = ServerJsonUtils.getString(object, "directorId");
        ServerJsonUtils.fromList(object, "roles", list, Roles.class);
    }

    public static class Roles implements IResponse {
        private static final long serialVersionUID = 1L;
        public String id;
        public String name;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            // Same key names as the group's own id and name, but read from the role object, not
            // the top level.
            id = ServerJsonUtils.getString(jsonObject, "id");
            name = ServerJsonUtils.getString(jsonObject, "name");
        }

    }
}
