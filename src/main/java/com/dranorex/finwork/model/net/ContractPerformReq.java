/*
 * Request for contract execution report data from the contractReport path under AppPayablesWs; the
 * four filter strings are serialized with the app's Gson and the reply is parsed as
 * ContractPerformRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//合同执行
public class ContractPerformReq extends BaseRequest{

    /**
     * All four filters start null, as none is given a default here.
     */
    public String startDate;
    public String endDate;
    public String dateType;
    public String type;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractPerformRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/contractReport/";
    }


    @Override
    public String getAppId() {
        return "0x1928";
    }
}
