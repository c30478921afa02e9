/*
 * Parses the income allocation reply with Gson into TradeIncomeData, which holds assessedAmount
 * and usableAmount as strings; content.toString() must be JSON text.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

/**
 * 收入项目-支出账户信息数据提交
 * 查询收入项目收支信息
 */
public class TradeIncomeRes extends BaseResponse {

    public TradeIncomeData data;

    @Override
    public void contentFromJson(Object content) throws Exception {
        data = App.getInstance().gson.fromJson(content.toString(), TradeIncomeData.class);
    }

    public static class TradeIncomeData {
        public String assessedAmount;
        public String usableAmount;
    }
}
