/*
 * Request that submits an approval decision on one or more contracts to the confirmContract path.
 * The whole object, including both id lists and the status, reason and priPassWd strings, is
 * serialized to JSON by the app's Gson, and the reply is read as ContractApprovalRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

//合同审批审核
public class ContractApprovalReq extends BaseRequest {

    public ArrayList<String> confirmContractIds;
    public String status;
    public String priPassWd;
    public String reason;
    public String isWithdraw;
    public ArrayList<String> processAttachmentIds;

    /**
     * Both lists start empty so callers can add ids straight away without creating the lists
     * first.
     */
    public ContractApprovalReq() {
        this.confirmContractIds = new ArrayList<>();
        this.processAttachmentIds = new ArrayList<>();
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractApprovalRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/confirmContract/";
    }


    @Override
    public String getAppId() {
        return "0x1922";
    }
}
