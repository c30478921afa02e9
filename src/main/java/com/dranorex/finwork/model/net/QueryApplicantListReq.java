/*
 * Builds a paged request for the applicants awaiting a person's authorisation, with a hand-built
 * body and a reply parsed as QueryApplicantListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryApplicantListReq extends BaseRequest {

    private static final long serialVersionUID = 1L;


    public String cellphone; // 待授权人手机号码
    public String page;

    public String rows;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryAuthApplys/";
    }

    @Override
    public Class<QueryApplicantListRes> getResponseType() {
        return QueryApplicantListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {

        // Only cellphone, page and rows are put; inherited fields never reach the body.
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject, "cellphone", this.cellphone);
        ServerJsonUtils.put(jsonObject, "page", this.page);
        ServerJsonUtils.put(jsonObject, "rows", this.rows);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        return "0x112";
    }

}
