/*
 * Parses the income list reply by passing the content's text to the app's Gson instance, producing
 * an AmbIncomeData.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class AmbIncomeListRes extends BaseResponse {

    public AmbIncomeData mData;

    @Override
    public void contentFromJson(Object contentObj) throws Exception {
        mData = App.getInstance().gson.fromJson(contentObj.toString(), AmbIncomeData.class);
    }

    /**
     * list and shareList reuse NewIncomeListRes.ListInfo rows, while insideList uses
     * AMBTraInLIRes.AMBTraInLI; all three start empty.
     */
    public static class AmbIncomeData {
        public ArrayList<NewIncomeListRes.ListInfo> list = new ArrayList<>();
        public ArrayList<AMBTraInLIRes.AMBTraInLI> insideList = new ArrayList<>();
        public ArrayList<NewIncomeListRes.ListInfo> shareList = new ArrayList<>();
    }
}
