/*
 * Submits a confirmation decision on one or more incomes. It carries a status, an optional refusal
 * reason, the password, a withdraw flag and attachment ids. Gson serializes the fields, and the
 * reply is NewIncomeApprovalRes with any error strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收入审批
 *
 */
public class NewIncomeApprovalReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NewIncomeApprovalRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    public String status;// 收入状态
    public String reason;// 拒绝原因
    public String priPassWd;// 密码
    public String isWithdraw;// 是否撤回
    /**
     * Several income ids can be confirmed in one call, and each goes into this list.
     */
    public ArrayList<String> confirmIncomeIds;// 收入id
    public ArrayList<String> processAttachmentIds; // 发票和凭证id
    public String seq;

    /**
     * Both id lists start empty, so Gson sends [] when nothing is added and callers can append
     * without a null check.
     */
    public NewIncomeApprovalReq() {
        confirmIncomeIds = new ArrayList<>();
        processAttachmentIds = new ArrayList<>();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/confirmIncome/";
    }

    @Override
    public String getAppId() {
        return "0x1521";
    }
}
