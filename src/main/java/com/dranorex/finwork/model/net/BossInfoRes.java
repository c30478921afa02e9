/*
 * Binds the earnings content into BossInfoData through Gson, giving income, cost and profit totals
 * plus a ring-growth value for each. All values stay strings, so callers must parse them before
 * doing arithmetic.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;


public class BossInfoRes extends BaseResponse {

    public BossInfoData    mData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        mData = App.getInstance().gson.fromJson(content.toString(), BossInfoData.class);
    }

    public static class BossInfoData {
        public String sumIncome;
        public String sumCost;
        public String profit;
        public String incomeRingGrowth;
        public String costRingGrowth;
        public String profitRingGrowth;
    }

}
