/*
 * Saves one of three warning configurations; type chooses the target in getAppId, getUrl and
 * contentToJson alike. The body is the Gson form of this object, trimmed per type, so only the
 * settings that apply to that kind of warning are sent.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompanyWarnUpdateReq extends BaseRequest {

    public String                   masterSwitch;
    public String                   state;
    public String                   assistantState;
    public ArrayList<String>        warnWorker      = new ArrayList<>();
    public ArrayList<String>        informWorker    = new ArrayList<>();
    public String                   assistantSwitch;
    public String                   noticeState;
    public String                   warnType;
    public String                   warnThreshold;
    public int                      type;
    public String                   countDay;
    public String                   advanceDays;

    /**
     * Unlike CompanyWarnReq, any type other than 1 or 2, including 0, maps to the receivable
     * configuration.
     */
    @Override
    public String getAppId() {
        if (type == 1) {
            return "0x1310";
        } else if (type == 2) {
            return "0x1311";
        } else {
            return "0x1309";
        }
    }

    public Class<? extends BaseResponse> getResponseType() {
        return CompanyWarnUpdateRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject(App.getInstance().gson.toJson(this));
        // type only selects the target and is not a server setting, so it is removed after Gson
        // writes it.
        json.remove("type");

        // For example, type 0 sends advanceDays but not warnType or warnThreshold; type 1 sends
        // those two but not advanceDays; type 2 keeps every field. A type outside 0 to 2 trims
        // nothing yet still targets the receivable path.
        if (type == 0) {
            json.remove("warnType");
            json.remove("warnThreshold");
        }
        if (type == 1) {
            json.remove("advanceDays");
        }
        return json;
    }

    @Override
    public String getUrl() {
        if (type == 1) {
            return super.getUrl() + "/AppUserWs/updateBudgetWarnConfiguration/";
        } else if (type == 2) {
            return super.getUrl() + "/AppUserWs/updateExpendWarnConfiguration";
        } else {
            return super.getUrl() + "/AppUserWs/updateReceivableWarnConfiguration/";
        }

    }
}
