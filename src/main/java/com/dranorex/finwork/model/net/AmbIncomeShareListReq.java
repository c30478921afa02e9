/*
 * Query for income-share detail rows posted to detailVirtualMonthListAmoeba, with the reply read
 * as NewIncomeListRes. Gson serializes every field under its own name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbIncomeShareListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String dateTime;
    public String classType;
    public String amountName;
    public String requestSource;
    public String procStatus;
    public String includeSub;
    public String granularity;
    public String projectId;
    public String page;
    /**
     * No field has a default here, so paging and includeSub carry a value only when the caller
     * sets one.
     */
    public String rows;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NewIncomeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/detailVirtualMonthListAmoeba/";
    }



    @Override
    public String getAppId() {
        return "0x1526";
    }

}
