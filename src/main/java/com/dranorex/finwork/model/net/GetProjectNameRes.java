/*
 * Parses the project list into Project entries that can be linked by parentprojectid and grade.
 * Besides the server fields, each entry carries three flags. Only isNoSubData is set from the
 * JSON; isExpand and isClick start false and are never touched by fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProjectNameRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public ArrayList<Project> projects = new ArrayList<Project>();

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        ServerJsonUtils.fromList(json, "projects", projects, Project.class);
    }

    public static class Project implements IResponse {

        private static final long serialVersionUID = 1L;

        public String projectId;

        public String projectName;

        public String parentprojectid;

        public String grade;

        public boolean isNoSubData;

        public boolean isExpand;

        public boolean isClick;

        @Override
        public void fromJson(JSONObject obj) throws Exception {
            projectId = ServerJsonUtils.getString(obj, "PROJECTID");
            projectName = ServerJsonUtils.getString(obj, "PROJECTNAME");
            parentprojectid = ServerJsonUtils.getString(obj, "PARENTPROJECTID");
            grade = ServerJsonUtils.getString(obj, "GRADE");
            // isNoSubData becomes true when SUBLEVEL is absent or is an empty array, so only
            // entries with at least one SUBLEVEL element keep it false.
            if (obj.has("SUBLEVEL")) {
                JSONArray arr = obj.getJSONArray("SUBLEVEL");
                if (arr == null || arr.length() == 0) {
                    isNoSubData = true;
                }
            } else {
                isNoSubData = true;
            }
        }
    }
}
