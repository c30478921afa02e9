/*
 * Request for the number of transactions that can still be matched, scoped by bankId. Only bankId
 * goes into the body, and the count comes back in FetchUndisposedTransRes.total.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取可匹配账单条数
 */
public class FetchUndisposedTransReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String bankId; //多账户 bankId, 单账号""

    public FetchUndisposedTransReq() {
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/fetchUndisposedTrans/";
    }

    /**
     * The return type is narrowed to the concrete response class instead of a wildcard.
     */
    @Override
    public Class<FetchUndisposedTransRes> getResponseType() {
        return FetchUndisposedTransRes.class;
    }

    @Override
    public String getAppId() {
        String appId = "0x1203";
        return appId;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jObj = new JSONObject();
        // The whole body is this one key. A bankId that was never set reaches put as null, not as
        // the empty string the field comment describes.
        ServerJsonUtils.put(jObj, "bankId", bankId);
        return jObj;
    }
}
