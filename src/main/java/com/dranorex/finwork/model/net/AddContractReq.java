/*
 * Request that submits a contract application to the applyContract endpoint. Besides the contract
 * fields, it carries ticket installments, payment installments and attachment ids. contentToJson
 * serializes the whole object with the shared Gson instance, so the nested Tick and Installment
 * objects become JSON objects keyed by their field names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddContractReq extends BaseRequest {
    public String contractName;
    public String contractTypeId;
    public String creationCredit;
    public String flowId;
    public String customerName;
    public String returnId;
    public String returnType;
    public String paymentId;
    public String paymentType;
    public String contractRegisterNum;
    /**
     * Amounts and dates are held as strings and sent exactly as the caller formats them; nothing
     * here parses or validates them.
     */
    public String amount;
    public String concludeWorkerId;
    public String concludeDate;
    public String contractNature;
    public String contractProveNum;
    public String taxNum;
    public String remark;
    public java.util.ArrayList<Tick> ticketInstallmentsList = new java.util.ArrayList(); //"开票记录",
    public java.util.ArrayList<Installment> installmentsList = new java.util.ArrayList();
    public ArrayList<String> attachmentIds = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddContractRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject(App.getInstance().gson.toJson(this));
        return obj;
    }

    @Override
    public String getUrl() {
        return  super.getUrl() + "/AppContractData/applyContract/";
    }

    @Override
    public String getAppId() {
        return "0x1916";
    }

    @Override
    public String reWriteVersionId() {
        return "1.5";
    }

    /**
     * A plain Serializable holder with no toJson; it reaches the body only through the Gson call
     * in contentToJson.
     */
    public static class Tick implements Serializable {
        public String amount;
        public String count;
        public String receive;
        public String ticketDate;

    }

    /**
     * Like Tick, it is written only by the Gson serialization of the enclosing request.
     */
    public static class Installment implements Serializable {
        public String actualDate;
        public String amount;
    }
}
