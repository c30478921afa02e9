/*
 * Paged query by id for depositChartDetailList rows. It reuses AdCoAppListRes as its response
 * type, so replies must share that class's list layout of AdCoAppSubData rows.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AdCoChartListReq extends BaseRequest {
    public String id;
    public String page;
    public String rows;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AdCoAppListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDepositController/depositChartDetailList/";
    }

    @Override
    public String getAppId() {
        return "0x1953";
    }}
