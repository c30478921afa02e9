/*
 * Request for contract report chart data from contractCountData; the filter fields are serialized
 * with the app's Gson and the reply is parsed as ContractReportRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//合同报表
public class ContractReportReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String dateType;
    public String portType;
    public String type;

    /**
     * portType is the only field given a default, "0"; the others stay null until set.
     */
    public ContractReportReq() {
        this.portType = "0";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractReportRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/contractCountData/";
    }


    @Override
    public String getAppId() {
        return "0x1929";
    }
}
