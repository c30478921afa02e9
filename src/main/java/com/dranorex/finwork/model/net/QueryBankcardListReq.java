/*
 * Builds the bank-card list request for the current user: the fetchBankSet path on the base URL, a
 * fixed app id, QueryBankcardListRes as the reply type, and a body of phoneId, queryBalance and
 * paymentMethod.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryBankcardListReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String queryBalance;//查询余额、1是，2否
    /**
     * Read from the app's session once, when the request is constructed, so a later change of
     * session does not update an existing request.
     */
    public String phoneId = App.getInstance().mSession.userId;//手机号
    public String paymentMethod="1";//支付方式，1是自主，2是报账

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/fetchBankSet/";
    }

    @Override
    public String getAppId() {
        return "0x87";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryBankcardListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject data = new JSONObject();
        ServerJsonUtils.put(data, "phoneId", phoneId);
        ServerJsonUtils.put(data, "queryBalance", queryBalance);
        ServerJsonUtils.put(data, "paymentMethod", paymentMethod);
        return data;
    }


}
