/*
 * Decodes a paged list reply with the shared Gson into AMBTraInData. total, rows and page stay
 * strings, and the list holds AMBTraInLI entries.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

//内部交易列表
public class AMBTraInLIRes extends BaseResponse {

    public AMBTraInData data;

    @Override
    public void contentFromJson(Object content) throws Exception {
        data = App.getInstance().gson.fromJson(content.toString(), AMBTraInData.class);
    }

    public static class  AMBTraInData{
        public String total;

        public String rows;

        public String page;

        /**
         * Empty by default, so a reply with no list key yields an empty list rather than null.
         */
        public ArrayList<AMBTraInLI> list = new ArrayList<>();
    }

    public static class  AMBTraInLI{
        public String id;

        public String remark;

        public String roleType;

        public String startDate;

        public String startTime;

        public String state;

        public boolean isCheck;

        public String tradingContent;

        public String tradingMoney;
    }
}
