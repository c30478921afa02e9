/*
 * Parses the contact list reply: contentFromJson casts the payload to a JSONObject and fills list
 * from its list array. The nested List class reads each element into strings plus a list of role
 * names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryContactListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public ArrayList<List> list = new ArrayList<List>();

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        ServerJsonUtils.fromList(data, "list", list, List.class);
    }

    /**
     * One contact; within this file the nested name hides java.util.List.
     */
    public static class List implements IResponse {

        private static final long serialVersionUID = 1L;

        public String name;
        public String cellphone;//工作人员电话号码
        public String userCode;//账号
        public String userId;//工号
        public String id;//workId 工作人员ID
        public String departId;//部门ID
        public String departName;//部门名
        public ArrayList<String> roles=new ArrayList<>();//角色
        public String roleDetail;//角色


        @Override
        public void fromJson(JSONObject json) throws Exception {
            name = ServerJsonUtils.getString(json, "name");
            cellphone = ServerJsonUtils.getString(json, "cellphone");
            userCode = ServerJsonUtils.getString(json, "userCode");
            userId = ServerJsonUtils.getString(json, "userId");
            id = ServerJsonUtils.getString(json, "id");
            departId = ServerJsonUtils.getString(json, "departId");
            departName = ServerJsonUtils.getString(json, "departName");
            // roles is an array of plain values rather than objects, so fromValueList is used
            // instead of fromList. The field is created with the object, so the call always has a
            // list to fill.
            ServerJsonUtils.fromValueList(json, "roles", roles, String.class);
            roleDetail = ServerJsonUtils.getString(json, "roleDetail");
        }
    }

}
