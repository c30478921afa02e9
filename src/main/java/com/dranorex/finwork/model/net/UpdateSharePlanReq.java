/*
 * Saves an edited cost apportion scheme. contentToJson serializes the whole object with the app's
 * shared Gson instance and parses the text back into a JSONObject. Each field Gson sees, including
 * the apportionCase list of SharePlanInfoRes.SharePlanCase entries, becomes a key named after that
 * field unless that Gson instance is configured otherwise.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateSharePlanReq extends BaseRequest {

    //apportionType 1按照项目分摊  2按照日期分摊
    public String apportionType;

    //1按照金额占比2按照日期分摊
    public String feeType;//金额占比分摊方案才有

    public String apportionName;//金额占比分摊方案才有
    public String id;

    public ArrayList<SharePlanInfoRes.SharePlanCase> apportionCase = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateSharePlanRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateApportionScheme/";
    }

    @Override
    public String getAppId() {
        return "0x2055";
    }
}
