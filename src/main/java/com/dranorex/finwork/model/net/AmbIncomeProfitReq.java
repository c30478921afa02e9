/*
 * Request for profit count data posted to profitCountData, answered with AmbIncomeProfitRes, which
 * also builds a chart string from the reply. The object is serialized whole by Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbIncomeProfitReq extends BaseRequest {

    public String type = "profit";
    public String cycleType = "0";
    /**
     * The period runs from DateUtils.getCurrYearFirst formatted as yyyy-MM-dd to
     * DateUtils.getToday, both fixed when the object is built.
     */
    public String startTime = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endTime = DateUtils.getToday();
    public String incomeProgress = "0";
    public String transProgress = "ALL";
    /**
     * Starts empty and is sent as a JSON array of ids.
     */
    public ArrayList<String> projectIds = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbIncomeProfitRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/profitCountData/";
    }



    @Override
    public String getAppId() {
        return "0x1526";
    }

}
