/*
 * Builds the request for a paged list of worker applications: the endpoint path is appended to the
 * base URL, a fixed app id is returned, replies are parsed as QueryApplyWorkerListRes, and page
 * and rows become the JSON body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryApplyWorkerListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String page;
    public String rows;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryApplyWorkerList/";
    }

    @Override
    public String getAppId() {
        return "0x202";
    }

    @Override
    public Class<QueryApplyWorkerListRes> getResponseType() {
        return QueryApplyWorkerListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The request body carries the requested page and page size.
        JSONObject json = new JSONObject();
        // With org.json, putting a null value removes the key, so an unset page or rows is left
        // out of the body.
        json.put("page", page);
        json.put("rows", rows);
        return json;
    }
}
