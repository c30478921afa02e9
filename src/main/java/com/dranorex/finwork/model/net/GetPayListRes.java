/*
 * Parses the payment detail list reply into DataList by handing the raw data to the app's Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class GetPayListRes extends BaseResponse {

    public DataList dataList;

    @Override
    public void contentFromJson(Object data) throws Exception {
        // data.toString() must yield JSON text shaped like DataList. If "detailList" is absent,
        // Gson's use of the no-arg constructor leaves the list empty.
        dataList = App.getInstance().gson.fromJson(data.toString(), DataList.class);
    }

    public static class DataList {
        public ArrayList<List> detailList = new ArrayList<>();
    }

    /**
     * Within this file, this nested List shadows java.util.List. Every field, amounts and times
     * included, is kept as a raw string.
     */
    public static class List {
        public String id;
        public String payAmount;
        public String payType;
        public String buyLength;
        public String buyTime;
        public String periodValidity;
    }

}
