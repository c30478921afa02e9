/*
 * Queries the accounting subject list and parses the reply as SubjectRes. It sends an empty JSON
 * body to the subjects list path under a fixed version id override.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 科目查询 科目查询
 */

public class SubjectReq extends BaseRequest {

    @Override
    public String getAppId() {
        return "0x2201";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/querySubjectsList/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return SubjectRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // No fields are sent; a fresh empty object is built on each call.
        return new JSONObject();
    }

    @Override
    public String reWriteVersionId() {
        return "2.6.1";
    }
}
