/*
 * Paged deposit list query whose type field picks both the endpoint and the app id, so getAppId
 * and getUrl must keep testing the same condition.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdCoAppListReq extends BaseRequest {
    public String type;//"1" 查询全部列表，其他查询我申请的列表
    public String startTime;//开始时间
    public String endTime;//结束时间
    public ArrayList<String> customers = new ArrayList<>();//客户
    public String id;//项目id
    public String page;
    public String rows;


    @Override
    public String getAppId() {
        // TextUtils.equals accepts null. A type of "1" gives 0x1950 and depositList, while null,
        // "2" or any other value gives 0x1949 and myApplyDepositList.
        if (TextUtils.equals(type, "1")) {
            return "0x1950";
        }
        return "0x1949";

    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AdCoAppListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }


    @Override
    public String getUrl() {
        // This is the same test as in getAppId. These two paths have no trailing slash, unlike the
        // other deposit endpoints.
        if (TextUtils.equals(type, "1")) {
            return super.getUrl() + "/AppDepositController/depositList";
        }
        return super.getUrl() + "/AppDepositController/myApplyDepositList";
    }
}
