/*
 * Request for a paged contract statistics list from getContractList; all fields, including the
 * per-status strings, are serialized with the app's Gson, and the reply reuses the ContractListRes
 * shape of a count plus rows.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//合同统计列表
public class ContractStaticListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String dateType;
    public String type;
    public String isAll;
    public String page;
    public String rows;
    public String portType;

    /**
     * One string per contract state; unlike ContractReportReq, portType and these fields have no
     * default and stay null until set.
     */
    public String approving;
    public String reject;
    public String finish;
    public String withdraw;
    public String cancellation;
    public String close;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/getContractList/";
    }


    @Override
    public String getAppId() {
        return "0x1930";
    }
}
