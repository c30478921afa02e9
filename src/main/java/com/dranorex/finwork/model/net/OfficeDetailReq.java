/*
 * Builds an office count detail request whose body is Gson's serialisation of every public field,
 * with classType and granularity preset to fixed values, and whose reply is parsed as
 * GetOfficeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class OfficeDetailReq extends BaseRequest {
    public String officeTypeId;
    /**
     * Sent as "OFFICE_TYPE" unless a caller overwrites it; string fields left null are dropped by
     * Gson, so they never reach the body.
     */
    public String classType = "OFFICE_TYPE";
    public String granularity = "MONTH";
    public String dateTime;
    public String startDate;
    public String endDate;
    public String page;
    public String rows;
    public String applyCellphone;
    public String approvalCellphone;
    public String procStatus;


    @Override
    public String getAppId() {
        return "0x310";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetOfficeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Serialises to a JSON string, then parses it back into the JSONObject form that
        // contentToJson must return.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeCountDetail/";
    }


}
