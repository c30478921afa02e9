/*
 * Hands one employee's work over to another, confirmed by an SMS code. contentToJson puts the
 * departing worker id, the successor worker id and smsCode under their field names, and the reply
 * is parsed as WorkHandoverRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class WorkHandoverReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String departureWorkerId; // 交接者員工編號
    public String successionWorkerId; // 继承者员工编号
    public String smsCode;

    public String getUrl() {
        return super.getUrl() + "/AppDataWs/workHandover/";
    }

    @Override
    public Class<WorkHandoverRes> getResponseType() {
        return WorkHandoverRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "departureWorkerId", departureWorkerId);
        ServerJsonUtils.put(json, "successionWorkerId", successionWorkerId);
        ServerJsonUtils.put(json, "smsCode", smsCode);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x1500";
    }
    @Override
    public String reWriteVersionId() {
        return "1.4.8";
    }
}
