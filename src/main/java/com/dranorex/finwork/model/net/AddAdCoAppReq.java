/*
 * Submits a deposit application to applyDeposit. The amount, remark, deposit time, receivable
 * remark, project, customer and group ids, and attachment ids are all strings serialized as JSON
 * by the shared Gson. The reply, AddAdCoAppRes, keeps nothing from the content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddAdCoAppReq extends BaseRequest {
    public String amount;
    public String remark;
    public String depositTime;
    public String receivableRemark;
    public String projectId;
    public String customerId;
    public String groupId;

    public ArrayList<String> attachmentIds = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddAdCoAppRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDepositController/applyDeposit/";
    }

    @Override
    public String getAppId() {
        return "0x1948";
    }}
