/*
 * Request that submits an income receipt to the applyReceivableIncome endpoint. The shared Gson
 * instance turns the whole object into JSON, including attachment ids, copied personnel and the
 * per-type breakdown in amountTypeDetail. Field names are therefore the wire keys, and renaming a
 * field changes the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddNewIncomeReq extends BaseRequest {

    public String uuid;
    public String incomeTime;
    public String customer;
    public String customerId;
    public String supplier;
    public String supplierId;
    public String amountType;
    /**
     * The amount is a string and is sent as the caller wrote it, with no numeric formatting
     * applied here.
     */
    public String amount;
    public String remark;
    public String projectID;
    public String departmentId;
    public String payment;
    public String relevanceID;
    public String relevanceReveivable;
    public String receId;
    public String hasDetail;

    public String depositId;

    public String flowId;
    public ArrayList<String> attachmentIds = new ArrayList<>();
    public ArrayList<String> ccPersonnel = new ArrayList<>();
    public ArrayList<IncomeAmountType> amountTypeDetail = new ArrayList<>();
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddNewIncomeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject(App.getInstance().gson.toJson(this));
        return obj;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/applyReceivableIncome/";
    }

    @Override
    public String getAppId() {
        return "0x1907";
    }

    /**
     * One line of the amount-type breakdown. It has no toJson and is written only through the Gson
     * call, with money kept as a string.
     */
    public static class IncomeAmountType {
        public String id;
        public String tips;
        public String name;
        public String money;
    }
}
