/*
 * Sends edits to an income record, such as its owner, industry, paying account and contract
 * details, to the income update endpoint. The body is this object serialized by the shared Gson
 * instance, so the field names are the wire keys.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 新增收入（修改）
 */
public class UpdateContractManageTwoReq extends BaseRequest {

    public String incomeId;// 收款ID（非空）
    public String headWorkerId;// 负责人ID（非空）
    public String curAmountTypeId;// 当前行业ID
    public String preAmountTypeId;// 上个行业ID
    public String bankid;// 付款账号ID
    public String payment;// 付款方式：wxpay:微信，cnpay:网银
    public String contractNum; // 合同号
    public String customerName;// 客户名称
    public String contractName; // 合同名称

    public UpdateContractManageTwoReq() {
    }

    @Override
    public String getAppId() {
        return "0x1514";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/incomeDetailUpdate/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateContractManageTwoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String bodyStr = App.getInstance().gson.toJson(this);
        JSONObject result = new JSONObject(bodyStr);
        // Ensures there is no bankid key when no account was chosen, whatever null policy that
        // Gson instance uses; removing an absent key does nothing.
        if (bankid == null) {
            result.remove("bankid");
        }
        return result;
    }
}
