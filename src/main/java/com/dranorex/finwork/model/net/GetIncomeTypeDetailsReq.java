/*
 * Requests one income type's details by id, with a fixed app id and version; the answer is parsed
 * as GetIncomeTypeDetailsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/** 获取收入类型详情 */
public class GetIncomeTypeDetailsReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Sent under "incomeID" with a capital ID, as the server reads it.
     */
    public String incomeID;// 收入类型ID

    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }

    /**
     * Income type requests: list 0x1101, details 0x1102, add 0x1103, update 0x1104, delete 0x1105,
     * in the order of the amount type requests 0x257 to 0x261.
     */
    @Override
    public String getAppId() {
        return "0x1102";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getIncomeAmountTypeDetails/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetIncomeTypeDetailsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        // A null id still goes through put; the server then decides what to return.
        ServerJsonUtils.put(result, "incomeID", incomeID);
        return result;
    }
}
