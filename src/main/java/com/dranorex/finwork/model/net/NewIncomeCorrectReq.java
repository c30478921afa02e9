/*
 * Submits an amendment to an existing income, identified by id. It carries a new time, project,
 * customer, supplier, department, a reason and per-amount-type lines. Gson serializes everything
 * including the nested list, and the reply is NewIncomeCorrectRes, which reads nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收入修改
 *
 */
public class NewIncomeCorrectReq extends BaseRequest {
    public String remark;//理由
    public String id;//待修改的收入id
    public String incomeTime;//收入时间
    public String projectID;//项目id
    public String customerId;//客户id
    public String supplierId;//供应商id
    public String departmentId;//部门id
    public String hasDetail;

    public String amountTypeId;
    public ArrayList<IncomeAmountType> amountTypeDetail;

    public NewIncomeCorrectReq() {
        // The detail list starts empty, so Gson sends [] when no amount lines are added.
        amountTypeDetail = new ArrayList<>();
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NewIncomeCorrectRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/amendmentIncome/";
    }

    @Override
    public String getAppId() {
        return "0x1932";
    }

    /**
     * Gson writes each line as an object with id, money, name and tips. This is a separate type
     * from NewIncomeInfoRes.IncomeAmountType with the same field names, so data read there has to
     * be copied into new instances here.
     */
    public static class IncomeAmountType {
        public String id;//主键
        public String money;//金额
        public String name;//款项名称
        public String tips;//备注
    }
}
