/*
 * Edits or adds a node in the income type tree by sending its id, name, status, parent and
 * statistics switch to the income type update endpoint. actionStatus tells the server which kind
 * of change is meant. contentToJson builds the body key by key.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/** 修改收入类型 */
public class UpdateIncomeTypeReq extends BaseRequest {

    public String incomeID;// 收入类型ID
    public String incomeName;// 节点名称（非空）
    public String status;// 节点状态（0：启用）
    /**
     * Defaults to "-1" and is always sent, so a caller that never sets a parent sends -1 instead
     * of null.
     */
    public String fatherNodeId = "-1";// 父节点ID
    public String fatherNodeName;// (非必传) 父节点名称
    public String statisticsOnOff;// 是否统计（非必传）, 0 统计，1不统计
    public String actionStatus;// 0,修改名称，1：修改名称状态 2：修改名称统计开关，3：添加节点

    public UpdateIncomeTypeReq() {
    }

    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }

    @Override
    public String getAppId() {
        return "0x1104";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateIncomeAmountType/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateIncomeTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        ServerJsonUtils.put(result, "incomeID", incomeID);
        ServerJsonUtils.put(result, "incomeName", incomeName);
        ServerJsonUtils.put(result, "status", status);
        ServerJsonUtils.put(result, "fatherNodeId", fatherNodeId);
        // Left out when null or empty, so a caller that does not set it sends no statisticsOnOff
        // key at all.
        if (!TextUtils.isEmpty(statisticsOnOff))
            ServerJsonUtils.put(result, "statisticsOnOff", statisticsOnOff);
        ServerJsonUtils.put(result, "actionStatus", actionStatus);
        return result;
    }
}
