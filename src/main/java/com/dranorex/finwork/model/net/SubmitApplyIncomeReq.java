/*
 * Holds the fields of a new income (collection) entry. These are contract and customer names,
 * several amount strings, the starTime to endTime period, installment data, bank and worker ids,
 * and the sequence and attachment id arrays.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 新增收入(收款)
 */

public class SubmitApplyIncomeReq extends BaseRequest {

    /**
     * headWorkerId : 17537404491129
     * amount :180000
     * endTime :2019-04-28 14:59:57
     * sequenceIds : [17637679984433]
     * installmentsName : 第一期
     * contractName : 我是收入名楠
     * installmentsList : [17637679984433,17637679985499]
     * contractNum : 888
     * remark : 撒打算打算打算打算
     * amountType : 1
     * bankId : 0
     * amountSource : 2
     * customerName : TESTccccc
     * amount2 : 1580
     * actualAmount : 18000
     * starTime : 2019-04-28 14:59:59
     * installments : 第一期
     * payment : 款项
     * attachmentIds : [""]
     */

    public String headWorkerId;
    public String amount;
    public String endTime;
    public String installmentsName;
    public String contractName;
    public String contractNum;
    public String remark;
    public String amountType;
    public String bankId;
    public String amountSource;
    public String customerName;
    /**
     * amount, amount2 and actualAmount are separate strings; the sample above gives them different
     * values, and none is derived here from another.
     */
    public String amount2;
    public String actualAmount;
    public String starTime;
    public String installments;
    public String payment;
    /**
     * Plain arrays with no initializer, so they stay null until assigned.
     */
    public String[] sequenceIds;
    public String installmentsList;
    public String[] attachmentIds;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return null;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return null;
    }

    @Override
    public String getAppId() {
        return null;
    }
}
