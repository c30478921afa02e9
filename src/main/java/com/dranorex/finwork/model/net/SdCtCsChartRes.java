/*
 * Parses the chart content with Gson into SdCtCsChartData: a date range plus one row per named
 * entry.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class SdCtCsChartRes extends BaseResponse {
    public SdCtCsChartData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), SdCtCsChartData.class);
    }

    public static class SdCtCsChartData {
        public String startDate;
        public String endDate;
        /**
         * Stays an empty list when the key is absent, since Gson runs the implicit no-arg
         * constructor.
         */
        public ArrayList<SdCtCsChartSubData> listData = new ArrayList<>();
    }

    public static class SdCtCsChartSubData {
        public String name;
        /**
         * A float keeps about 7 significant digits, so 12345678.91 is held as 12345679.
         */
        public float payable;
        public float amountPaid;
        public float balance;
    }
}
