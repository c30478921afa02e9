/*
 * Submits an income allocation, adding the income type and the selected income ids and names to
 * the fields inherited from TradeReq. Gson serializes the whole object, inherited fields included,
 * into the body. The body is posted to the add-income-allocation path appended to TradeReq's URL
 * under a fixed version id, and the reply parses as TradeIncomeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 收入项目-支出账户信息数据提交
 * 处理 查询收入项目收支信息
 */

public class TradeIncomeReq extends TradeReq {

    /**
     * incomeTypeId : 17518369441426
     * incomeId : 17518376952498
     * incomeName : 我是测试收入名称
     * incomeTypeName : 常规收入类型
     */
    /**
     * 收入类型主键
     */
    public String incomeTypeId;
    /**
     * 所先选的收入主键
     */
    public String incomeId;
    /**
     * 收入名称
     */
    public String incomeName;
    /**
     * 收入类型名称
     */
    public String incomeTypeName;

    @Override
    public String getAppId() {
        return "0x2031";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addIncomeAllocation/";
    }

    @Override
    public String reWriteVersionId() {
        return "2.6.0";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return TradeIncomeRes.class;
    }
}
