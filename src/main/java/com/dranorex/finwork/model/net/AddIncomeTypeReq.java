/*
 * Request that adds an income category at the addIncomeAmountType endpoint, sending its name,
 * parent node id and action status.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class AddIncomeTypeReq extends BaseRequest {

    public String incomeName;
    /**
     * Defaults to "-1", so if the caller never sets it, the request goes out with fatherNodeId
     * "-1".
     */
    public String fatherNodeId = "-1";
    public String actionStatus;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddIncomeTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = null;
        obj = new JSONObject();
        ServerJsonUtils.put(obj, "incomeName", incomeName);
        ServerJsonUtils.put(obj, "fatherNodeId", fatherNodeId);
        ServerJsonUtils.put(obj, "actionStatus", actionStatus);
        return obj;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addIncomeAmountType/";
    }

    @Override
    public String getAppId() {
        return "0x1103";
    }

    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }
}
