/*
 * Request for contract status statistics: Gson serializes the object, blank contract filters are
 * then dropped, and the time range defaults to the current calendar year. The reply is parsed as
 * GetContractStateStatiscsRes.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import org.json.JSONObject;

/**
 *  获取合同状态统计
 */
public class GetContractStateStatiscsReq extends BaseRequest {
    public String contractName;
    public String contractNum;
    public String startTime = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endTime = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetContractStateStatiscsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject(App.getInstance().gson.toJson(this));
        // TextUtils.isEmpty is true for both null and "", so a blank filter never reaches the
        // server whichever way Gson wrote it, and JSONObject.remove on an absent key does nothing.
        if (TextUtils.isEmpty(contractName)) object.remove("contractName");
        if (TextUtils.isEmpty(contractNum)) object.remove("contractNum");
        return object;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/queryReceivableIncomeList/";
    }

    @Override
    public String getAppId() {
        return "0x1515";
    }
}
