/*
 * Adds an entry through addAmoebaAmountType, sending id, fatherNodeId and name as JSON through the
 * shared Gson, and decodes the reply as AddAmountTypeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//新增阿米巴费用/收入类型
public class AdVirBalTyReq extends BaseRequest {
    public String id ;
    public String fatherNodeId;
    public String name;
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddAmountTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addAmoebaAmountType/";
    }

    @Override
    public String getAppId() {
        return "0x2102";
    }}
