package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class SdIcCsChartRes extends BaseResponse {
    public SdIcCsChartData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        // object.toString() turns the content back into JSON text for Gson; a null content throws
        // NullPointerException here.
        mData = App.getInstance().gson.fromJson(object.toString(), SdIcCsChartData.class);
    }

    public static class SdIcCsChartData {
        public String startDate;
        public String endDate;
        /**
         * Stays an empty list when the key is absent, because Gson runs the implicit no-arg
         * constructor.
         */
        public ArrayList<SdIcCsChartSubData> listData = new ArrayList<>();
    }

    public static class SdIcCsChartSubData {
        public String name;
        /**
         * A double keeps about 15 significant digits, so 12345678.91 is held with its cents.
         */
        public double receivable;
        /**
         * Uses double like receivable, so the three amounts share one precision.
         */
        public double amountReceived;
        public double balance;
    }
}
