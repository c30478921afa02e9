/*
 * Builds the income amount type query, where type selects the endpoint and app id. Type 1 picks
 * the list endpoint, and any other value picks the approval endpoint. Only oneSelf goes into the
 * body, both variants share version "1.5.0", and the reply is parsed as QueryIncomeTypeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryIncomeTypeListReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String oneSelf;
    // 1 queries the income amount type list, anything else the income amount types
    public int type;

    public String page;
    public String rows;


    @Override
    public String getUrl() {
        if (type == 1) {
            return super.getUrl() + "/AppDataWs/queryIncomeAmountTypeList/";
        }
        return super.getUrl() + "/AppApproveWs/queryIncomeAmountTypes/";
    }

    /**
     * Both endpoints share this response type, so either reply must carry the "incomeAmountTypes"
     * shape it reads.
     */
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryIncomeTypeListRes.class;
    }

    @Override
    public String getAppId() {
        if (type == 1) {
            return "0x1101";
        }

        return "0x1106";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();

        ServerJsonUtils.put(object, "oneSelf", oneSelf);
        return object;
    }

    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }
}
