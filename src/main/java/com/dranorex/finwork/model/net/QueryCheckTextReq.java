/*
 * Builds the check-text request: the queryCheckText path under appEncryptionWs on the base URL, a
 * fixed app id, a version id overridden to 1.4.6, QueryCheckTextRes as the reply type, and an
 * empty JSON body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryCheckTextReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    @Override
    public String getUrl() {
        return super.getUrl() + "/appEncryptionWs/queryCheckText/";
    }

    @Override
    public String getAppId() {
        return "0x292";
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.6";
    }

    @Override
    public Class<QueryCheckTextRes> getResponseType() {
        return QueryCheckTextRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject();
    }

}
