/*
 * Parses a paged list of bank transaction records out of a response content object.
 * contentFromJson casts the content to a JSONObject and hands its "list" array to
 * ServerJsonUtils.fromList, which fills list with BankWaterInfo instances, each populated by its
 * own fromJson. It then copies the page and rows strings alongside the list.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BankWaterListRes extends BaseResponse {

    public ArrayList<BankWaterInfo> list = new ArrayList<>();
    public String                   page;
    public String                   rows;

    @Override
    public void contentFromJson(Object content) throws Exception {
        // A content value that is not a JSONObject fails here with ClassCastException, which
        // leaves through the declared throws Exception.
        JSONObject contentObj = (JSONObject) content;
        ServerJsonUtils.fromList(contentObj, "list", list, BankWaterInfo.class);
        page = ServerJsonUtils.getString(contentObj, "page");
        rows = ServerJsonUtils.getString(contentObj, "rows");
    }

    public static class BankWaterInfo implements IResponse {

        public String balance;
        public String payeeName;
        public String payeeAccount;
        public String transDate;
        public String tips;
        public String payeeAddr;
        public String transAmount;
        public String sequenceId;
        /**
         * fromJson never sets this, so it starts false on every parsed record and is left for
         * callers to toggle.
         */
        public boolean isCheck;


        @Override
        public void fromJson(JSONObject json) throws Exception {
            sequenceId = ServerJsonUtils.getString(json, "sequenceId");
            payeeAccount = ServerJsonUtils.getString(json, "payeeAccount");
            payeeName = ServerJsonUtils.getString(json, "payeeName");
            transAmount = ServerJsonUtils.getString(json, "transAmount");
            balance = ServerJsonUtils.getString(json, "balance");
            tips = ServerJsonUtils.getString(json, "tips");
            payeeAddr = ServerJsonUtils.getString(json, "payeeAddr");
            transDate = ServerJsonUtils.getString(json, "transDate");
        }
    }

}
