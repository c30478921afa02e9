/*
 * Builds a request for the total amount and count of cost apportionment; it has no parameters and
 * reads its reply as PayFenToRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class PayFenToReq extends BaseRequest {

    @Override
    public String getAppId() {
        return "0x2006";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return PayFenToRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Always a new empty object, so no field of this request affects the query.
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchCostApportionAllAmountAndCount/";
    }
}
