/*
 * Parses the role list: total is read as an int, and the "roles" array becomes List entries that
 * hold each role's id, name and parent ids.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetRoleListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public int total;

    public ArrayList<List> list = new ArrayList<List>();


    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        // A default of 0 is passed to getInt for total.
        total = ServerJsonUtils.getInt(json, "total", 0);
        // The JSON key is "roles", while the field is named list.
        ServerJsonUtils.fromList(json, "roles", list, List.class);
    }

    /**
     * Inside this file, this nested List shadows java.util.List, so list is an ArrayList of role
     * rows, not of lists.
     */
    public static class List implements IResponse {


        private static final long serialVersionUID = 1L;

        public String parentsId;

        public String roleId;

        public String roleName;


        @Override
        public void fromJson(JSONObject obj) throws Exception {
            parentsId = ServerJsonUtils.getString(obj, "parentsId");
            roleId = ServerJsonUtils.getString(obj, "roleId");
            roleName = ServerJsonUtils.getString(obj, "roleName");
        }
    }
}
