/*
 * Builds the request for a page of custom approval flows, filtered by approver and applicant ids,
 * flow type and status. It appends the endpoint path to the base URL, returns a fixed app id,
 * overrides the version id with 1.4.5, and names QueryAuthFlowListRes as the reply type.
 * contentToJson writes every filter and both paging fields into the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description:自定义网银流程
 */

public class QueryAuthFlowListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String page;
    public String rows;
    /**
     * Both id lists start empty rather than null, so callers can add ids without creating the list
     * first.
     */
    public List<String> approvalIds = new ArrayList<>();
    public List<String> applicantIds = new ArrayList<>();
    public String flowType;//流程类型: 网银类型为0， C网访问类型为 1
    public String status;//流程的启动状态：1：正使用的流程， 0：这是一个已经作废的流程

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryAuthFlowList/";
    }

    @Override
    public String getAppId() {
        return "0x251";
    }
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public Class<QueryAuthFlowListRes> getResponseType() {
        return QueryAuthFlowListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "approvalIds", approvalIds);
        ServerJsonUtils.put(json, "applicantIds", applicantIds);
        ServerJsonUtils.put(json, "flowType", flowType);
        ServerJsonUtils.put(json, "status", status);
        ServerJsonUtils.put(json, "page", page);
        ServerJsonUtils.put(json, "rows", rows);
        return json;
    }
}
