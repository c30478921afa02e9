/*
 * Reply listing submitted codes: the app's Gson fills a WeChartBillData whose mapList holds one
 * WeChartBillSubData per code, with its times, status and matching number.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class WeChartBillListRes extends BaseResponse {

    public WeChartBillData mData;

    @Override
    public void contentFromJson(Object json) throws Exception {
        mData = App.getInstance().gson.fromJson(json.toString(), WeChartBillData.class);
    }

    public static class WeChartBillSubData {

        public String matchingNum;
        public String code;//检验码
        public String inputTime;
        public String status;
        public String matchTime;

    }

    public static class WeChartBillData {

        /**
         * Starts empty, and Gson keeps it empty rather than null when the payload has no mapList
         * key.
         */
        public ArrayList<WeChartBillSubData> mapList = new ArrayList<WeChartBillSubData>();

    }

}
