/*
 * Parses the reply to the department project request: the content object's "projects" array is
 * turned into Project entries added to projects.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetProjectNameForAddRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public ArrayList<Project> projects = new ArrayList<GetProjectNameForAddRes.Project>();

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        // The content must be a JSONObject; any other type makes this cast throw
        // ClassCastException.
        JSONObject json = (JSONObject) jsonObj;
        ServerJsonUtils.fromList(json, "projects", projects, Project.class);
    }

    /**
     * One row of the list. Amounts stay as the server's strings, and every key is upper case
     * except projectHeadName, which is read in camel case.
     */
    public static class Project implements IResponse {

        private static final long serialVersionUID = 1L;

        public String projectId;

        public String projectName;

        public String projectAmount;

        public String projectHaveAmount;

        public String projectHeadName;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            projectId = ServerJsonUtils.getString(json, "PROJECTID");
            projectName = ServerJsonUtils.getString(json, "PROJECTNAME");
            projectAmount = ServerJsonUtils.getString(json, "PROJECTAMOUNT");
            projectHaveAmount = ServerJsonUtils.getString(json, "PROJECTHAVEAMOUNT");
            projectHeadName = ServerJsonUtils.getString(json, "projectHeadName");
        }
    }
}
