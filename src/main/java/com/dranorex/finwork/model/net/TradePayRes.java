/*
 * Parses the cost allocation reply with Gson into TradePayData, which carries the same two
 * strings, assessedAmount and usableAmount, as the income allocation reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

/**
 * 支出项目-收入账户信息数据提交
 * 查询支出项目收支信息
 */
public class TradePayRes extends BaseResponse {

    public TradePayData data;

    @Override
    public void contentFromJson(Object content) throws Exception {
        data = App.getInstance().gson.fromJson(content.toString(), TradePayData.class);
    }

    public static class TradePayData {
        public String assessedAmount;
        public String usableAmount;
    }

}
