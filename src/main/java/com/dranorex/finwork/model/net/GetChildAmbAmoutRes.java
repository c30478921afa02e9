/*
 * Parses the reply to both child-project amount requests by letting Gson map the JSON onto
 * GetChildAmbAmoutData, whose list holds one project id, name and amount string per entry.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 *  子项目商务预算金额
 */
public class GetChildAmbAmoutRes extends BaseResponse {

    public GetChildAmbAmoutData mData;

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        mData = App.getInstance().gson.fromJson(jsonData.toString(), GetChildAmbAmoutData.class);
    }

    public static class GetChildAmbAmoutData {
        /**
         * Starts as an empty list before Gson fills it.
         */
        public ArrayList<GetChildAmbAmoutSubData> list = new ArrayList<>();
    }

    public static class GetChildAmbAmoutSubData {
        public String projectId;
        public String projectName;
        public String amount;
    }
}
