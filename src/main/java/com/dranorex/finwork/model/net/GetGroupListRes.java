/*
 * Parses the group list answer: the id of the caller's own company group and a flat list of
 * groups, each with its director and its roles. contentFromJson reads the top-level keys, then
 * lets ServerJsonUtils.fromList build one Groups per array entry into the list the field already
 * holds. Each Groups fills its own roles list the same way, so parsing runs two levels deep
 * through IResponse.fromJson. No tree is built here; the hierarchy exists only through each
 * group's parentGroupId.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  获取分组信息
 */
public class GetGroupListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String myCompanyGroupId;
    /**
     * Starts empty, so screens can also use a new GetGroupListRes to hand a selection of groups on.
     */
    public ArrayList<Groups> groups = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        // The data must be a JSON object; any other shape throws ClassCastException and parsing
        // stops.
        JSONObject object = (JSONObject) jsonData;
        myCompanyGroupId = ServerJsonUtils.getString(object, "myCompanyGroupId");
        // fromList fills the list passed in, so groups must already exist, which the field
        // initializer makes sure of.
        ServerJsonUtils.fromList(object, "groups", groups, Groups.class);
    }

    /**
     * One group (department); parentGroupId links it to the group above it.
     */
    public static class Groups implements IResponse {
        private static final long serialVersionUID = 1L;
        public String id;
        public String parentGroupId;
        public String name;
        public String directorName;
        public String directorId;
        /**
         * Created with the group so fromList always has a list to fill.
         */
        public ArrayList<Roles> roles = new ArrayList<>();

        @Override
        public void fromJson(JSONObject object) throws Exception {
            id = ServerJsonUtils.getString(object, "id");
            parentGroupId = ServerJsonUtils.getString(object, "parentGroupId");
            name = ServerJsonUtils.getString(object, "name");
            directorName = ServerJsonUtils.getString(object, "directorName");
            directorId = ServerJsonUtils.getString(object, "directorId");
            ServerJsonUtils.fromList(object, "roles", roles, Roles.class);
        }
    }

    /**
     * A role inside a group, read by id and name only.
     */
    public static class Roles implements IResponse {
        private static final long serialVersionUID = 1L;
        public String id;
        public String name;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            id = ServerJsonUtils.getString(jsonObject, "id");
            name = ServerJsonUtils.getString(jsonObject, "name");
        }
    }
}
