/*
 * Decodes a paged list reply with the app's shared Gson into AMBPAData. Its total, rows and page
 * are kept as strings, and its list holds AMBPALI entries.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

//费用成本申请分摊列表
public class AMBPALIRes extends BaseResponse {

    public AMBPAData data;

    @Override
    public void contentFromJson(Object content) throws Exception {
        data = App.getInstance().gson.fromJson(content.toString(), AMBPAData.class);
    }

    public static class  AMBPAData{
        public String total;

        public String rows;

        public String page;

        /**
         * The list starts empty, so a reply with no list key leaves an empty list instead of null.
         */
        public ArrayList<AMBPALI> list = new ArrayList<>();
    }

    public static class  AMBPALI{
        public String id;

        public String apportionMoney;

        public String virtualCurrency;

        public String startDate;

        public String remark;

        public String name;

        public String state;

        public boolean isCheck;

        public String startTime;
    }
}
