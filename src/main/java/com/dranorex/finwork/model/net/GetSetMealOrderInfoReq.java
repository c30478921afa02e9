/*
 * Creates an order for a price item: the object's fields are serialized with the app's Gson into
 * the body and posted to createOrder. When payType is "0", phoneIp is removed after serialization,
 * so that pay type sends no phone IP.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 创建套餐订单
 */
//0x1601
public class GetSetMealOrderInfoReq extends BaseRequest {
    public String appName;
    public String priceId;
    public String size;
    public String payType;
    public String phoneIp;
    public String amount;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetSetMealOrderInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject(App.getInstance().gson.toJson(this));
        if ("0".equals(payType)) {
            jsonObject.remove("phoneIp");
        }
        return jsonObject;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPriceWs/createOrder/";
    }

    @Override
    public String getAppId() {
        return "0x1601";
    }

    /**
     * Sends a fixed version id for this call in place of the inherited one.
     */
    @Override
    public String reWriteVersionId() {
        return "1.5.3";
    }
}
