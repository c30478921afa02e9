/*
 * Asks applyContractInfoList for unclosed contracts, sending the type field through Gson and
 * reusing ContractListRes for the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 *应收单搜索联动未关闭合同列表
 **/
public class LinkContractListReq extends BaseRequest {

    /**
     * As an int, type defaults to 0 and is always present in the body, so set it to 1 or 2 as
     * described.
     */
    public int type;//类型 1：未关闭的合同列表 2：未关闭合同列表查询（通过开始日期和结束日期，所属项目ID类型）

    @Override
    public String getAppId() {
        return "0x1925";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractListRes.class;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/applyContractInfoList/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject(App.getInstance().gson.toJson(this));
        return json;
    }
}
