/*
 * Parses the child-department amount reply by letting Gson map the JSON text onto
 * GetChildGroupAmoutData; each list entry pairs a child-department id and name with its amount,
 * all kept as strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 *  子部门商务预算金额
 */
public class GetChildGroupAmoutRes extends BaseResponse {

    public GetChildGroupAmoutData mData;

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        mData = App.getInstance().gson.fromJson(jsonData.toString(), GetChildGroupAmoutData.class);
    }

    public static class GetChildGroupAmoutData {
        public ArrayList<GetChildGroupAmoutSubData> list = new ArrayList<>();
    }

    public static class GetChildGroupAmoutSubData {
        public String childGroupId;
        public String childGroupName;
        public String amount;
    }
}
