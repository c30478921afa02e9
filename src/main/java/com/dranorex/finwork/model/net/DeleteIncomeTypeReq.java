/*
 * Request to delete an income amount type; contentToJson builds the body by hand with a single
 * "incomeID" key, and DeleteIncomeTypeRes handles the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteIncomeTypeReq extends BaseRequest {

    /**
     * The JSON key is a separate literal in contentToJson, so renaming this field alone leaves the
     * key that is sent unchanged.
     */
    public String incomeID;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return DeleteIncomeTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "incomeID", incomeID);
        return content;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteIncomeAmountType/";
    }

    @Override
    public String getAppId() {
        return "0x1105";
    }

    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }
}
