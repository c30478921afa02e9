/*
 * Updates an income record with its linked contracts and invoice details. It sends the income id,
 * contract date, invoice date, contract serial numbers, installment data and taxpayer number to
 * the income edit endpoint. contentToJson builds the body key by key, and isNoUploadContract only
 * steers that building; it is not itself sent.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/** 修改收入信息（关联合同，开具发票） */
public class UpdateMyIncomeReq extends BaseRequest {
    public String incomeId;// 收入ID
    public String contractDate; // 关联合同日期
    public String paymentClause; // 是否分期付款 1：是，0：否
    public String dutyParagraph; // 纳税人识别号
    public ArrayList<String> sequenceIds;// 关联合同流水号集合
    public String invoiceDate; // 开票日期
    public String installmentsId; // 分期付款标识id
    public boolean isNoUploadContract;// 没有合同

    /**
     * sequenceIds starts empty, so callers can add serial numbers without first creating the list.
     */
    public UpdateMyIncomeReq() {
        sequenceIds = new ArrayList<String>();

    }

    @Override
    public String getAppId() {
        return "0x1508";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/modifyIncome/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateMyIncomeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();

        ServerJsonUtils.put(result, "incomeId", incomeId);
        // When the record has no contract, the contract date is left out of the body, but the
        // serial number list is still sent.
        if (!isNoUploadContract)
            ServerJsonUtils.put(result, "contractDate", contractDate);
        ServerJsonUtils.put(result, "invoiceDate", invoiceDate);
        ServerJsonUtils.put(result, "sequenceIds", sequenceIds);
        ServerJsonUtils.put(result, "installmentsId", installmentsId);
        ServerJsonUtils.put(result, "paymentClause", paymentClause);
        ServerJsonUtils.put(result, "dutyParagraph", dutyParagraph);

        return result;
    }
}
