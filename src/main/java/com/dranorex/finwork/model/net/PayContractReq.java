/*
 * Builds a cost list request whose type picks one of three modes: 0 my applications, 1 pending
 * approval, 2 contract query. The type chooses the app id, the endpoint, and which keys are
 * stripped from the Gson body. Every mode reads its reply as QueryProcessPageListRes.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class PayContractReq extends BaseRequest {
    public String page;
    public String rows;
    public String startTime;
    public String endTime;
    public String costId;
    public String status;//1 合并呈批、一般呈批 0 报销
    public String progress;//1 已审批 2 待审批 3 审批通过 4 审批不通过 空时全部
    public String payment; // 0 合同 1 付款 空时为全部
    public String confirmed;//0 确认作废 1 确认签收,空时为全部
    /**
     * Defaults to "0" and survives into the body only in mode 1.
     */
    public String onlyCount = "0";

    /**
     * A primitive int defaulting to 0, so an untouched request runs in my-applications mode. Any
     * other value, such as 3, also gets app id "0x1704" and fetchMyApplyCostList, but
     * contentToJson strips nothing for it.
     */
    public int type;//0 我的申请 1 待审批 2 合同查询

    @Override
    public String getAppId() {
        if (type == 2) {
            return "0x1702";
        } else if (type == 1) {
            return "0x1703";
        }
        return "0x1704";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryProcessPageListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson emits every non-null public field, type included, so each mode below removes the
        // keys its endpoint does not take.
        JSONObject object = new JSONObject(App.getInstance().gson.toJson(this));
        // Of the fields declared here, mode 0 keeps only page, rows, startTime and endTime.
        if (type == 0) {
            object.remove("confirmed");
            object.remove("status");
            object.remove("costId");
            object.remove("progress");
            object.remove("payment");
            object.remove("type");
            object.remove("onlyCount");
        }
        // Mode 1 keeps paging, dates, status, payment, confirmed and onlyCount, dropping only
        // costId, progress and type.
        if (type == 1) {
            object.remove("costId");
            object.remove("progress");
            object.remove("type");
        }
        if (type == 2) {
            object.remove("confirmed");
            object.remove("status");
            object.remove("payment");
            object.remove("type");
            object.remove("onlyCount");
            // costId and progress are mutually exclusive here: costId "12" with progress "2" sends
            // only costId, while an empty costId sends progress instead.
            if (!TextUtils.isEmpty(costId)) {
                object.remove("progress");
            } else {
                object.remove("costId");
            }
        }
        return object;
    }

    @Override
    public String getUrl() {
        if (type == 1) {
            return super.getUrl() + "/AppCostWs/fetchUntreatedCostList/";
        } else if (type == 2) {
            return super.getUrl() + "/AppCostWs/fetchCostList/";
        }
        return super.getUrl() + "/AppCostWs/fetchMyApplyCostList/";
    }
}
