/*
 * Income list reply that Gson maps from the payload into Data and ListInfo. changeData then fills
 * blank id, amount, name and time fields from alternate keys such as authid, transAmount,
 * payeeName and transDate. Records that arrive under either naming end up with the same primary
 * fields set.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收入列表
 *
 */
public class NewIncomeListRes extends BaseResponse {
    public Data data;

    @Override
    public void contentFromJson(Object ojb) throws Exception {
        NewIncomeListRes.Data obj = App.getInstance().gson.fromJson(ojb.toString(), NewIncomeListRes.Data.class);
        data = obj;
        // Runs after Gson has filled list and rewrites the entries in place.
        data.changeData();
    }

    public static class Data {
        public ArrayList<ListInfo> list;

        public Data() {
            list = new ArrayList<ListInfo>();
        }

        /**
         * Each fallback applies only when the primary field is null or empty. An entry with id ""
         * and authid "A7" ends with id "A7". One with no incomeName and payeeName "ABC" gets
         * incomeName "发起人:ABC".
         */
        public void changeData() {
            for (ListInfo info : list) {
                if (TextUtils.isEmpty(info.id)) {
                    info.id = info.authid;
                }
                if (TextUtils.isEmpty(info.amount)) {
                    info.amount = info.transAmount;
                }
                if (TextUtils.isEmpty(info.incomeName)) {
                    // If payeeName is also null, string concatenation gives "发起人:null".
                    info.incomeName = "发起人:" + info.payeeName;
                }
                if (TextUtils.isEmpty(info.incomeTime)) {
                    info.incomeTime = info.transDate;
                }
            }
        }
    }

    /**
     * Implements Serializable, so each field type here, including DetailInfo in detailsList, has
     * to be serializable too.
     */
    public static class ListInfo implements Serializable {
        public String id;
        public String incomeName;
        public String amount;
        public String incomeTime;
        public String approvalName;
        public String status;
        public String applyTime;
        public String applyName;
        public String procStatus;
        public String projectId;
        public String applyWorkerID;
        public String applyworkername;
        public String incomeTypeId;
        public String incomeTypeName;
        public String authid;
        public ArrayList<DetailInfo> detailsList;
        public String remark;
        public String payment;
        public String transAmount;
        public String payeeName;
        public String transDate;
        public String virtualCurrency;

        /**
         * Gson uses this no-arg constructor and sets only the keys present, so detailsList stays
         * an empty list when the payload omits it.
         */
        public ListInfo() {
            detailsList = new ArrayList<NewIncomeListRes.DetailInfo>();
        }
    }

    public static class DetailInfo implements Serializable {
        public String id;
        public String name;
        public String countMoney;//金额
        public String amonutHasBeen;//已报销
    }
}
