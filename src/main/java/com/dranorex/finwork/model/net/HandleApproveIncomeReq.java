/*
 * Sends a decision on one or more income or cost confirmations, with the int field type choosing
 * between two server interfaces. When type is 1, the cost app id, version and AppCostWs path are
 * used, and the ids go out as confirmCostId without bankId. When type is 0, the income ones are
 * used, and the ids go out as confirmIncomeId with bankId. Status, reason, password, installments,
 * withdrawal flag, contract date and attachment ids are sent in both cases.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理批复收益
 */
public class HandleApproveIncomeReq extends BaseRequest {
    /**
     * 0 收益;1 成本
     */
    public int type;

    /**
     * 复核IDS
     */
    public ArrayList<String> confirmIncomeId = new ArrayList<>();
    // 是否撤回同意申请 1 撤回申请
    public String isWithdraw;
    // 合同签约日期 撤回申请（格式 yyyy-MM-dd）
    public String contractDate;


    /**
     * APPROVED 同意 REVOKED 拒绝 INTERRUPTED 终止
     */
    public String status;
    /**
     * 意见
     */
    public String reason;
    /**
     * 密码
     */
    public String priPassWd;

    // 账期Id 同意复核必填
    public String bankId;

    /**
     * 收益账期列表
     */
    public ArrayList<GetIncomeInfoRes.AgingList> installmentsList = new ArrayList<>();
    /**
     * 上传附件ids
     */
    public ArrayList<String> processAttachmentIds = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return HandleApproveIncomeRes.class;
    }

    @Override
    public String reWriteVersionId() {
        // type is read at call time here, in getAppId, in contentToJson and in getUrl, so all four
        // follow whatever value it holds when the request is sent.
        if (type == 1) { // 成本审批，独立接口
            return "1.5.3";
        } else {
            return "1.5";
        }
    }

    @Override
    public String getAppId() {
        if (type == 1) { // 成本审批，独立接口
            return "0x1706";
        } else {
            return "0x1509";
        }
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        if (type == 1) { // 成本审批
            // Cost decisions reuse the confirmIncomeId list but send it under the key
            // confirmCostId and omit bankId.
            ServerJsonUtils.put(json, "confirmCostId", confirmIncomeId);
        } else if (type == 0) { // 收益审批
            ServerJsonUtils.put(json, "confirmIncomeId", confirmIncomeId);
            ServerJsonUtils.put(json, "bankId", bankId);
        }
        ServerJsonUtils.put(json, "status", status);
        ServerJsonUtils.put(json, "reason", reason);
        ServerJsonUtils.put(json, "priPassWd", priPassWd);

        // installmentsList goes through the app's Gson rather than ServerJsonUtils, so each
        // AgingList is written with its Java field names, and an empty list becomes an empty JSON
        // array.
        String json_t = App.getInstance().gson.toJson(installmentsList);
        json.put("installmentsList", new JSONArray(json_t));


        ServerJsonUtils.put(json, "isWithdraw", isWithdraw);
        ServerJsonUtils.put(json, "contractDate", contractDate);

        ServerJsonUtils.put(json, "processAttachmentIds", processAttachmentIds);

        return json;
    }

    @Override
    public String getUrl() {
        if (type == 1) { // 成本审批
            return super.getUrl() + "/AppCostWs/confirmCost/";
        } else { // 收益审批
            return super.getUrl() + "/AppIncome/confirmIncome/";
        }
    }
}
