/*
 * Carries an approve or reject decision on one or more payables. The decision, status, reason,
 * priPassWd and the payable and attachment id lists are serialized by the shared Gson into the
 * body posted to the confirm-payables path. The reply is parsed as ShouldPayApprovalRes, whose
 * errList collects the returned error strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 应付处理
 */
public class ShouldPayApprovalReq extends BaseRequest {

    /**
     * isWithdraw : 1
     * status : 1
     * reason : 理由
     * priPassWd : <password>
     * confirmPayablesId : [0]
     */

    /**
     * 1=同意 2=驳回
     */
    public String isWithdraw;
    /**
     * 状态 0=已处理 1=委托驳回
     */
    public String status;
    /**
     * 理由
     */
    public String reason;

    public String priPassWd;
    /**
     * Starts empty, so when no id is added Gson still writes an empty array rather than a null
     * value.
     */
    public ArrayList<String> confirmPayablesId = new ArrayList<>();
    public ArrayList<String> processAttachmentIds = new ArrayList<>();

    @Override
    public String getAppId() {
        return "0x1712";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/confirmPayables/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ShouldPayApprovalRes.class;
    }
}
