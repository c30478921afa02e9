/*
 * Fetches one contract's details, switching on type between two server endpoints. getUrl,
 * getAppId, reWriteVersionId and contentToJson all test type == 1, so type must be set before the
 * request is sent and must not change while it is built. The same incomeId field carries the id on
 * both paths, sent under a different key.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 收益/成本合同详情. type 1 asks the cost (expense contract) endpoint, any other value the income
 * one, in the way HandleApproveIncomeReq picks its endpoint, app id and version.
 */
public class GetIncomeInfoReq extends BaseRequest {
    /**
     * 0 收益;1 成本
     */
    public int type;

    public String incomeId;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetIncomeInfoRes.class;
    }

    @Override
    public String reWriteVersionId() {
        if (type == 1) { // 成本，独立接口
            return "1.5.3";
        } else {
            return "1.5";
        }
    }

    /**
     * Cost: lists 0x1702 to 0x1704, details 0x1705, confirm 0x1706. Income: lists 0x1504 to 0x1506,
     * details 0x1507, modify 0x1508, confirm 0x1509.
     */
    @Override
    public String getAppId() {
        if (type == 1) {
            return "0x1705";
        } else {
            return "0x1507";
        }
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        if (type == 1) {
            // Example: type 1 with incomeId "42" sends {"costId":"42"} to
            // /AppCostWs/fetchCostDetails/ with app id 0x1705; type 0 sends {"incomeId":"42"} to
            // the income path with 0x1507.
            ServerJsonUtils.put(json, "costId", incomeId);
        } else {
            ServerJsonUtils.put(json, "incomeId", incomeId);
        }
        return json;
    }

    @Override
    public String getUrl() {
        if (type == 1) {
            return super.getUrl() + "/AppCostWs/fetchCostDetails/";
        } else {
            return super.getUrl() + "/AppIncome/fetchIncomeDetails/";
        }
    }
}
