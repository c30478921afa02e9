/*
 * Extends GetIncomeInfoRes with more income detail. contentFromJson first lets the parent parse
 * the same JSON object. It then reads linked-record ids, payer account data, department, switch
 * strings, the copied-to people and the per-type amount breakdown. The two nested IResponse
 * classes each parse one list entry, and the constructor creates both lists so fromList has
 * targets to fill.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收入详情
 *
 */
public class NewIncomeInfoRes extends GetIncomeInfoRes {

    public ArrayList<CcPersonnel> ccPersonnelList;
    public String relevanceReveivable;
    public String relevanceID;
    public String yingShouID;
    public String projectId;
    public String seq;
    public String incomeName;
    public String incomeTime;
    public String uuid;
    public String projectName;
    public String codeName;
    public String codeNameOnOff;
    public String bankUKeyOnOff;
    public String payAddr;
    public String payUserName;
    public String payAccount;
    public String departmentId;
    public String departmentName;
    public String depositId;
    public boolean whetherAmend;
    public String hasDetail;

    public ArrayList<IncomeAmountType> amountTypeDetail; //收入金额明细

    public NewIncomeInfoRes() {
        ccPersonnelList = new ArrayList<>();
        amountTypeDetail = new ArrayList<>();
    }

    @Override
    public void contentFromJson(Object ojb) throws Exception {
        // The parent parses first, so any field that both levels assign ends up with the value
        // read in this method.
        super.contentFromJson(ojb);
        JSONObject json = (JSONObject) ojb;
        relevanceReveivable = ServerJsonUtils.getString(json, "relevanceReveivable");
        relevanceID = ServerJsonUtils.getString(json, "relevanceID");
        incomeName = ServerJsonUtils.getString(json, "incomeName");
        incomeTime = ServerJsonUtils.getString(json, "incomeTime");
        projectName = ServerJsonUtils.getString(json, "projectName");
        // These switch values are kept as raw strings, not converted to booleans.
        codeNameOnOff = ServerJsonUtils.getString(json, "codeNameOnOff");
        bankUKeyOnOff = ServerJsonUtils.getString(json, "bankUKeyOnOff");
        codeName = ServerJsonUtils.getString(json, "codeName");
        payAddr = ServerJsonUtils.getString(json, "payAddr");
        payUserName = ServerJsonUtils.getString(json, "payUserName");
        payAccount = ServerJsonUtils.getString(json, "payAccount");
        yingShouID = ServerJsonUtils.getString(json, "yingShouID");
        uuid = ServerJsonUtils.getString(json, "uuid");
        // The JSON key is "projectID" with a capital ID while the field is projectId.
        projectId = ServerJsonUtils.getString(json, "projectID");
        seq = ServerJsonUtils.getString(json, "seq");
        // isWithdraw is not declared in this class; it is read here as a boolean after the parent
        // has run.
        isWithdraw = ServerJsonUtils.getBoolean(json, "isWithdraw");
        departmentId = ServerJsonUtils.getString(json, "departmentId");
        departmentName = ServerJsonUtils.getString(json, "departmentName");
        // whetherAmend is a primitive boolean read through getBoolean.
        whetherAmend = ServerJsonUtils.getBoolean(json, "whetherAmend");
        depositId = ServerJsonUtils.getString(json, "depositId");
        // Copied-to people are parsed one by one with CcPersonnel.fromJson into the list made in
        // the constructor.
        ServerJsonUtils.fromList(json, "ccPersonnelList", ccPersonnelList, CcPersonnel.class);
        hasDetail = ServerJsonUtils.getString(json, "hasDetail");
        ServerJsonUtils.fromList(json, "amountTypeDetail", amountTypeDetail, IncomeAmountType.class);
    }

    /**
     * One copied-to person, read from keys spelled ccPersonneId and ccPersonneName, the same
     * spelling as the fields.
     */
    public static class CcPersonnel implements IResponse {
        public String ccPersonneId;
        public String ccPersonneName;
        public String phone;
        @Override
        public void fromJson(JSONObject json) throws Exception {
            this.ccPersonneId = ServerJsonUtils.getString(json, "ccPersonneId");
            this.ccPersonneName = ServerJsonUtils.getString(json, "ccPersonneName");
            this.phone = ServerJsonUtils.getString(json, "phone");
        }
    }

    /**
     * Has the same four fields as NewIncomeCorrectReq.IncomeAmountType but is a distinct type that
     * parses itself through IResponse.
     */
    public static class IncomeAmountType implements IResponse {
        public String id;
        public String money;
        public String name;
        public String tips;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            name = ServerJsonUtils.getString(json, "name");
            id = ServerJsonUtils.getString(json, "id");
            money = ServerJsonUtils.getString(json, "money");
            tips = ServerJsonUtils.getString(json, "tips");
        }
    }
}
