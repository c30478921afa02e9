/*
 * The body is built the same way as in AddShouldIncomeReq, by writing the whole object through the
 * shared Gson instance into a JSONObject. Unlike the receivable request it carries payeeName and
 * has no projectID or receivableRemark. Its installments reuse AddShouldIncomeReq.Installment.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 申请应付. Gson writes every field under its own name.
 */
public class AddShouldPayReq extends BaseRequest {
    // 应付金额
    public String amount;
    // 应付流程ID
    public String flowId;
    // 负责人ID
    public String headWorkerId;
    public String remark;
    // 是否分期：1 分期
    public String installments;
    // 应付款项
    public String payeeName;
    public String contractId;
    public String supplier;
    public String supplierId;
    public String customer;
    public String customerId;
    // 分期列表
    public ArrayList<AddShouldIncomeReq.Installment> installmentsList = new ArrayList<>();
    // 附件集合
    public ArrayList<String> attachmentIds = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddShouldPayRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // installmentsList is written with the Installment class of AddShouldIncomeReq, so a
        // change there alters this body as well.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/applyPayables/";
    }

    /**
     * The one number free among the payable requests 0x1708 to 0x1716.
     */
    @Override
    public String getAppId() {
        return "0x1715";
    }
}
