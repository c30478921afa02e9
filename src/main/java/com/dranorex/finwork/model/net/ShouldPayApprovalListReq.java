/*
 * Describes the paged request for payables that are awaiting approval. The shared Gson serializes
 * its public fields into the JSON body. The URL appends the untreated-payables path to the base
 * URL, and replies are parsed as ShouldPayApprovalListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 已被委托列表
 */
public class ShouldPayApprovalListReq extends BaseRequest {


    /**
     * rows : 100
     * page : 1
     * confirmed : 0
     */

    public String rows;
    public String page;
    /**
     * 0=委托列表， 1=已处理列表 2=全部
     */
    public String confirmed;
    /**
     * status : 1
     * 状态 0=合同应付 1=补录应付
     */
    public String status;
    public String onlyCount;

    @Override
    public String getAppId() {
        return "0x1709";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/fetchUntreatedPayablesList/";
    }

    /**
     * The body is Gson's JSON text of this object, parsed back into a JSONObject, so its keys are
     * the field names as Gson writes them.
     */
    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ShouldPayApprovalListRes.class;
    }
}
