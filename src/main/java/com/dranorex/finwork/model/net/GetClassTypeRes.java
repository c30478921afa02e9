/*
 * Reads a tree of categories: contentFromJson fills dataList from the reply's list array, and each
 * DataList entry reads its own scalar fields and then its projectList array into Project children.
 * Because Project only delegates to DataList.fromJson, each child reads a nested projectList too,
 * so the tree goes as deep as the JSON does.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetClassTypeRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public ArrayList<GetClassTypeRes.DataList> dataList = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        ServerJsonUtils.fromList(object, "list", dataList, GetClassTypeRes.DataList.class);
    }

    public static class DataList implements IResponse {
        private static final long serialVersionUID = 1L;
        public String id;
        public String remark;
        public String sort;
        public String end;
        public String grade;
        public String parentId;
        /**
         * Filled from the JSON key projectList, not projectLists.
         */
        public ArrayList<Project> projectLists = new ArrayList<>();

        /**
         * Never set in fromJson, so they start false on every parsed item.
         */
        public boolean isExpand;
        public boolean isClick;


        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            id = ServerJsonUtils.getString(jsonObject, "id");
            remark = ServerJsonUtils.getString(jsonObject, "remark");
            sort = ServerJsonUtils.getString(jsonObject, "sort");
            end = ServerJsonUtils.getString(jsonObject, "end");
            grade = ServerJsonUtils.getString(jsonObject, "grade");
            parentId = ServerJsonUtils.getString(jsonObject, "parentId");
            ServerJsonUtils.fromList(jsonObject, "projectList", projectLists, Project.class);
        }

        /**
         * Adds no fields; its fromJson only calls super, so it parses exactly like its parent.
         */
        public static class Project extends DataList {
            @Override
            public void fromJson(JSONObject jsonObject) throws Exception {
                super.fromJson(jsonObject);
            }
        }
    }
}
