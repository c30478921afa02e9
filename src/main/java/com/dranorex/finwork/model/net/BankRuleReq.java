/*
 * Asks bankSetRule for the supported-bank input rules, sending an empty JSON body and expecting
 * BankRuleRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class BankRuleReq extends BaseRequest {

    @Override
    public String getAppId() {
        return "0x1300";
    }

    /**
     * Replaces the version id hook with a fixed string for this request only.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.9";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return BankRuleRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/bankSetRule/";
    }
}
