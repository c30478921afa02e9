/*
 * Income list request whose endpoint and app id both depend on its state. A non-empty relevanceID
 * selects the related-income query; otherwise type picks the list. getUrl and getAppId branch the
 * same way, so a new case must be added to both. Gson sends every field, including the filter
 * lists and type.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收入列表
 *
 */
public class NewIncomeListReq extends BaseRequest {
    public String amountTypeGrade; // 收款类型的等级
    public String id;
    public String page; // 第几页
    public String rows; // 一页展示多少条
    /**
     * Only 0, 1 and 4 have endpoints. Any other value with an empty relevanceID yields the bare
     * base URL and an empty app id.
     */
    public int type;//请求类型 0：我发起的 1：待我处理 4：抄送
    public String relevanceID; //收入id
    public String startTime;
    public String endTime;
    public ArrayList<String> applyWorkerIds;
    public ArrayList<String> amountTypeIds;
    public String status; //收入状态
    public ArrayList<String> customers; //客户
    public NewIncomeListReq() {
        applyWorkerIds = new ArrayList<>();
        amountTypeIds = new ArrayList<>();
        // status starts as "-1" and is sent with that value unless a caller changes it.
        status = "-1";
        customers = new ArrayList<>();
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NewIncomeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        // relevanceID takes priority over type. With relevanceID "R1" and type 1, the
        // related-income path is used, not the to-do list.
        if (!TextUtils.isEmpty(relevanceID)) {
            return super.getUrl() + "/AppReceivable/relevanceIncomeList/"; // 查询申批记录
        }
        switch (type) {
            case 1://待我处理
                return super.getUrl() + "/AppReceivable/fetchIncomeList/";
            case 4://抄送
                return super.getUrl() + "/AppReceivable/fetchIncomeListCopyToMe";
            case 0://我发起的
                return super.getUrl() + "/AppReceivable/fetchMyApplyIncomeList";
        }
        // Reached for unmatched types. For example, type 2 returns super.getUrl() with no path
        // appended.
        return super.getUrl();
    }

    @Override
    public String getAppId() {
        // Must make the same choice as getUrl so that the app id matches the endpoint being
        // called.
        if (!TextUtils.isEmpty(relevanceID)) {
            return "0x1911"; // 查询申批记录
        } else {
            switch (type) {
                case 1://待我处理
                    return "0x1909";
                case 4://抄送
                    return "0x1934";
                case 0://我发起的
                    return "0x1908";
            }
        }
        // Unmatched types give the empty string as the app id.
        return "";
    }
}
