/*
 * Builds an approval action request. It carries the flow ids, an action code in isWithdraw, the
 * reason, a budget flag, extra fields for the payment side, and detail lines. Gson sends every
 * non-null field to approveData, and the reply is read as ProcessBackApprovalRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProcessBackApprovalReq extends BaseRequest {

    public String rejectedId;//申请流水id
    public String authId;//不同意的流水id
    public String isWithdraw;//1 不同意 2 合同退回 3 撤回合同
    public String reason;//不同意的原因
    public String budget;//是否作废申请
    public String paymentMethod;
    public String state;//1 摘要审批

    /**
     * These fields go out as they stand; any left null are dropped from the body by Gson.
     */
    public String priPassWd;
    public String bankId;
    public String userId;
    public String seq;
    public String transCode;
    /**
     * Reuses GetProcessRes.Detail, so the lines sent back have the same shape as those read; an
     * empty list goes out as an empty array.
     */
    public ArrayList<GetProcessRes.Detail> details = new ArrayList<>();

    @Override
    public String getAppId() {
        return "0x62";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ProcessBackApprovalRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppApproveWs/approveData/";
    }
}
