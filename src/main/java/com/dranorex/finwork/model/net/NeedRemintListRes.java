/*
 * Holds the remittance-confirmation list. contentFromJson hands the whole payload text to Gson,
 * which maps JSON keys onto the Data and SubData fields by name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class NeedRemintListRes extends BaseResponse {

    public static class SubData {
        public String transAmount;// 金额
        public String operatorName;// 打款人
        public String authDate;
        public String authTime;
        public String transId;// 打款记录Id

        /**
         * Gson sets isCheck only if the payload has an isCheck key; otherwise it stays false.
         */
        public boolean isCheck;
    }

    public static class Data {
        public ArrayList<SubData> confirmList;

        /**
         * Gson builds Data through this no-arg constructor, so confirmList stays an empty list
         * when the payload has no confirmList key.
         */
        public Data() {
            confirmList = new ArrayList<NeedRemintListRes.SubData>();
        }
    }

    public NeedRemintListRes.Data data;

    @Override
    public void contentFromJson(Object ojb) throws Exception {
        // The payload's toString() is parsed as JSON text, and the new Data replaces any earlier
        // one.
        NeedRemintListRes.Data obj = App.getInstance().gson.fromJson(ojb.toString(), NeedRemintListRes.Data.class);
        data = obj;
    }
}
