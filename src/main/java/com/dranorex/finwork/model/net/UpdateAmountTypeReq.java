/*
 * Request that sends an amount type's fields to the updateAmountType path. These include its
 * parent node, debit and lender codes and names, and a salary flag. contentToJson puts the body
 * together by hand, and reWriteVersionId gives a fixed version string.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class UpdateAmountTypeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String status;
    public String fatherNodeId;
    public String fatherNodeName;
    public String statisticsOnOff;
    public String debitCode;
    public String debitName;
    public String lenderCode;
    public String lenderName;
    public String actionStatus;
    public boolean salaryStatus;

    public UpdateAmountTypeReq() {
        super();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateAmountType/";
    }

    @Override
    public Class<UpdateAmountTypeRes> getResponseType() {
        return UpdateAmountTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "id", id);
        ServerJsonUtils.put(json, "name", name);
        ServerJsonUtils.put(json, "status", status);
        ServerJsonUtils.put(json, "fatherNodeName", fatherNodeName);
        ServerJsonUtils.put(json, "fatherNodeId", fatherNodeId);
        // TextUtils.isEmpty is true for both null and "", so the statisticsOnOff key is left out
        // entirely in either case, while every other key is put unconditionally.
        if (!TextUtils.isEmpty(statisticsOnOff)) {
            ServerJsonUtils.put(json, "statisticsOnOff", statisticsOnOff);
        }
        ServerJsonUtils.put(json, "debitCode", debitCode);
        ServerJsonUtils.put(json, "debitName", debitName);
        ServerJsonUtils.put(json, "lenderCode", lenderCode);
        ServerJsonUtils.put(json, "lenderName", lenderName);
        ServerJsonUtils.put(json, "actionStatus", actionStatus);
        // The server gets a string: salaryStatus true is sent as "1", and false as "0".
        ServerJsonUtils.put(json, "salaryStatus", salaryStatus ? "1" : "0");
        return json;
    }

    @Override
    public String getAppId() {
        return "0x260";
    }

    /**
     * Returns a fixed version string in place of the one inherited from BaseRequest.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }
}
