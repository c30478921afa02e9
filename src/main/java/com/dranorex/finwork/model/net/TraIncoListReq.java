/*
 * Requests a page of income project transaction records for projectId, with type choosing allocate
 * or withdraw. The fields go through Gson to the income apportion list path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 交易记录 查询收入项目收支信息
 */

public class TraIncoListReq extends BaseRequest {

    /**
     * projectId : 17491772567416
     * rows : 10
     * type : 1
     * page : 1
     */

    /**
     * 单据主键用作缓存使用
     */
    public String projectId;
    public String rows;
    /**
     * 1为分配，2为撤回
     */
    public String type;
    public String page;

    @Override
    public String getAppId() {
        return "0x2004";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/incomeApportionList/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        // Parses into NewIncomeListRes directly; TraIncoListRes adds nothing to it, so the shape
        // is the same.
        return NewIncomeListRes.class;
    }
}
