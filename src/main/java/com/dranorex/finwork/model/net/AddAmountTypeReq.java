/*
 * Request that adds an amount type at the addAmountType endpoint and names AddAmountTypeRes as its
 * reply. It overrides the hooks BaseRequest declares for the endpoint path, app id, version string
 * and request body. contentToJson copies every field into a new JSONObject under a key of the same
 * name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class AddAmountTypeReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String fatherNodeId;
    public String debitCode;
    public String debitName;
    public String lenderCode;
    public String lenderName;
    public String actionStatus;
    public boolean salaryStatus;

    @Override
    public String getUrl() {
        // The endpoint path is appended to the base address from BaseRequest, and the trailing
        // slash is kept as written.
        return super.getUrl() + "/AppDataWs/addAmountType/";
    }

    @Override
    public String getAppId() {
        return "0x259";
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public Class<AddAmountTypeRes> getResponseType() {
        return AddAmountTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = null;
        obj = new JSONObject();
        ServerJsonUtils.put(obj, "id", id);
        ServerJsonUtils.put(obj, "name", name);
        ServerJsonUtils.put(obj, "fatherNodeId", fatherNodeId);
        ServerJsonUtils.put(obj, "debitCode", debitCode);
        ServerJsonUtils.put(obj, "debitName", debitName);
        ServerJsonUtils.put(obj, "lenderCode", lenderCode);
        ServerJsonUtils.put(obj, "lenderName", lenderName);
        ServerJsonUtils.put(obj, "actionStatus", actionStatus);
        // The boolean goes out as the string "1" or "0", not as a JSON boolean. For example,
        // salaryStatus true yields "salaryStatus":"1".
        ServerJsonUtils.put(obj, "salaryStatus", salaryStatus?"1":"0");
        return obj;
    }
}
