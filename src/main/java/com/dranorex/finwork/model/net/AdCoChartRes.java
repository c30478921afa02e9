/*
 * Decodes chart data with the shared Gson into chartData: four overall totals as strings, plus
 * per-customer rows read from the list2 key.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class AdCoChartRes extends BaseResponse {

    public AdCoChartData chartData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        chartData = App.getInstance().gson.fromJson(content.toString(), AdCoChartData.class);
    }

    public static class  AdCoChartData{
        public String depositAmountTotal;
        public String confirmAmountTotal;
        public String refundAmountTotal;
        public String balanceAmountTotal;

        /**
         * Gson maps this field by its exact name, so the JSON key must be list2; the list stays
         * empty if that key is absent.
         */
        public ArrayList<AdCoChartSubData> list2 = new ArrayList<>();
    }

    public static class  AdCoChartSubData{
        public String id;
        public String customerName;
        public String depositAmount;
        public String confirmAmount;
        public String refundAmount;
        public String balanceAmount;
    }
}
