/*
 * Requests a page of spending project transaction records for projectId, with type choosing
 * allocate or withdraw. The fields are posted through Gson to the cost apportion list path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 交易记录 查询支出类型项目
 */

public class TradeProListReq extends BaseRequest {


    /**
     * projectId : 17491772567416
     * rows : 10
     * type : 1
     * page : 1
     */

    /**
     * 初始化获取的单据主键（用于缓存)
     */
    public String projectId;
    public String rows;
    /**
     * type 1为分配，2为撤回
     */
    public String type;
    public String page;

    @Override
    public String getAppId() {
        return "0x1708";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/costApportionList/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        // Replies parse as QueryProcessPageListRes, a class outside this trade family, rather than
        // a dedicated trade list reply type.
        return QueryProcessPageListRes.class;
    }
}
