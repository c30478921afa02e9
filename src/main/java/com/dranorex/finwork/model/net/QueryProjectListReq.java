/*
 * Requests a page of projects, filtered by status, parent project, worker and head ids, and start
 * and end date ranges. contentToJson writes each filter into the body; the two id lists go in as
 * lists, and page and rows go in as strings. The reply is read as QueryProjectListRes. This
 * request also overrides reWriteVersionId with a fixed value, which no other request shown here
 * does.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Describe: 获取项目列表
 */
public class QueryProjectListReq extends BaseRequest{

    private static final long serialVersionUID = 1L;

    public String id;
    public String projectStatus;
    public String parentProjectId;
    /**
     * Both id lists start empty, so they are non-null when passed to put even if the caller adds
     * nothing.
     */
    public List<String> projectWorkerIds = new ArrayList<>();
    public List<String> projectHeadIds = new ArrayList<>();
    public String planStartTime_Start;
    public String planStartTime_End;
    public String planEndTime_Start;
    public String planEndTime_End;
    public String page;
    public String rows;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryProjectList/";
    }

    @Override
    public String getAppId() {
        return "0x267";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        ServerJsonUtils.put(jsonObject,"projectWorkerIds",projectWorkerIds);
        // The projectHeadIds field goes out under the singular key projectHeadId, so the field
        // name and the JSON key differ.
        ServerJsonUtils.put(jsonObject,"projectHeadId",projectHeadIds);
        ServerJsonUtils.put(jsonObject,"planStartTime_Start",planStartTime_Start);
        ServerJsonUtils.put(jsonObject,"planStartTime_End",planStartTime_End);
        ServerJsonUtils.put(jsonObject,"planEndTime_Start",planEndTime_Start);
        ServerJsonUtils.put(jsonObject,"planEndTime_End",planEndTime_End);
        ServerJsonUtils.put(jsonObject,"projectStatus",projectStatus);
        ServerJsonUtils.put(jsonObject,"parentProjectId",parentProjectId);
        ServerJsonUtils.put(jsonObject,"id",id);
        ServerJsonUtils.put(jsonObject,"page",page);
        ServerJsonUtils.put(jsonObject,"rows",rows);

        return  jsonObject;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public Class<QueryProjectListRes> getResponseType() {
        return QueryProjectListRes.class;
    }
}
