/*
 * Parses the staff income and expense reply with Gson into StaffInfoData, which holds sumCost and
 * sumIncome as strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

/**
 * 查询人员收支情况
 */
public class StaffInfoRes extends BaseResponse {

    public StaffInfoData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        // object.toString() must yield JSON text for Gson, as a JSONObject does.
        mData = App.getInstance().gson.fromJson(object.toString(), StaffInfoData.class);
    }

    public static class StaffInfoData {
        public String sumCost;
        public String sumIncome;
    }
}
