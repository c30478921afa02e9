/*
 * contentToJson turns the whole object into a JSON string with the app's shared Gson instance and
 * then parses that string into a JSONObject. Every field, including the nested apportionCase list,
 * is therefore sent without any key mapping of its own. Adding a public field adds it to the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adds a share plan; the server path names it an apportion scheme. Same body as UpdateSharePlanReq
 * without id.
 */
public class AddSharePlanReq extends BaseRequest {

    //apportionType 1按照项目分摊  2按照日期分摊
    public String apportionType;

    //1按照金额占比2按照日期分摊
    public String feeType;//金额占比分摊方案才有

    public String apportionName;//金额占比分摊方案才有

    /**
     * Gson writes each SharePlanCase as one array element with that class's own fields, and an
     * empty list goes out as an empty array.
     */
    public ArrayList<SharePlanInfoRes.SharePlanCase> apportionCase = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddSharePlanRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addApportionScheme/";
    }

    /**
     * Scheme requests: add 0x2051, details 0x2052, list 0x2053, delete 0x2054, update 0x2055, as
     * the other add requests of this group (0x2001, 0x2031, 0x2061) open their tens.
     */
    @Override
    public String getAppId() {
        return "0x2051";
    }
}
