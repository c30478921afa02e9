/*
 * Reads a total count and a list array of department and role name pairs from the reply through
 * ServerJsonUtils, with each entry parsing itself in fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取所属部门
 */
public class GetDepartmentRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public int total;
    /**
     * List here is the nested class below; within this file that name shadows java.util.List.
     */
    public ArrayList<List> list = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        // 0 is passed as the default argument for total.
        total = ServerJsonUtils.getInt(object, "total", 0);
        ServerJsonUtils.fromList(object, "list", list, List.class);
    }

    public static class List implements IResponse {
        private static final long serialVersionUID = 1L;
        public String departmentName;
        public String roleName;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            departmentName = ServerJsonUtils.getString(jsonObject, "departmentName");
            roleName = ServerJsonUtils.getString(jsonObject, "roleName");
        }
    }
}
