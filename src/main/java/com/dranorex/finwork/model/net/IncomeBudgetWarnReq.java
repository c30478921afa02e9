/*
 * Asks getReceivableIncomeList for the receivable budget warning list, sending an empty JSON body,
 * and parses the reply as IncomeBudgetWarnRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 *
 *应收通用预算预警列表
 **/
public class IncomeBudgetWarnReq extends BaseRequest {

    @Override
    public String getAppId() {
        return "0x1318";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return IncomeBudgetWarnRes.class;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/getReceivableIncomeList/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // No filter fields are sent, so the body is always an empty object.
        JSONObject json = new JSONObject();
        return json;
    }
}
