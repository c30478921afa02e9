/*
 * Submits a cost allocation, adding costId, costTypeId, costTypeName and cosetName to TradeReq's
 * fields. Gson serializes the whole object, inherited fields included, into the body. The body is
 * posted to the add-cost-allocation path appended to TradeReq's URL under a fixed version id, and
 * the reply parses as TradePayRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 支出项目-收入账户信息数据提交
 * 处理 查询支出项目收支信息
 */

public class TradePayReq extends TradeReq {

    /**
     * costId : 21111111111
     * costTypeId: 1251251
     * costTypeName: sdfas
     * cosetName:  asdfa
     */
    public String costId;
    /**
     * 下拉列表主键
     */
    public String costTypeId;
    public String costTypeName;
    /**
     * 下拉列表主键名称
     */
    public String cosetName;


    @Override
    public String getAppId() {
        return "0x2001";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addCostAllocation/";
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
        return TradePayRes.class;
    }

}
