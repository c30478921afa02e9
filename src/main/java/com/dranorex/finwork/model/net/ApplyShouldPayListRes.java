/*
 * Parses a payable list reply into Data: paging and total figures as strings, plus SubData rows
 * that each carry their installments.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyShouldPayListRes extends BaseResponse {

    public Data data;

    @Override
    public void contentFromJson(Object json) throws Exception {
        // Gson rebuilds Data from the content text, and a missing list key keeps its empty list.
        data = App.getInstance().gson.fromJson(json.toString(),Data.class);
    }

    public static class Data{
        public String total;
        public String amount;
        public String rows;
        public String page;
        public String count;
        public ArrayList<SubData> list = new ArrayList<SubData>();
    }
    /**
     * SubData and Installment are Serializable, so a row can be stored or passed together with its
     * installments. isCheck stays false unless the reply sets it.
     */
    public static class SubData implements Serializable{
        public String id;
        public String amount;
        public String status;
        public String applyTime;
        public String payeeName;
        public String payableTime;
        public String approvalName;
        public String remark;
        public boolean isCheck;
        public ArrayList<Installment> installmentsList = new ArrayList<>();
    }

    public static class Installment implements Serializable {
        public String id;
        public String actualDate;
        public String installmentsName;
    }
}
