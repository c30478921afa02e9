/*
 * Builds the department project list request, where the int type picks both endpoint and app id: 1
 * selects the record list, and any other value selects the get list. The body carries up to three
 * optional strings, and on the type-1 path it is sent empty.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取批准新增接口
 */
public class GetProjectNameForAddReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    /**
     * 0 批准新增 1批准更新
     */
    public String isUpdate;
    /**
     * 1填制凭证任务来源
     */
    public String apportion;

    public String apType;//预算管理 传1

    /**
     * 0=批准新增，1=批准更新  2 预算管理
     */
    public int type = 0;

    @Override
    public String getUrl() {
        if (type == 1) {
            return super.getUrl() + "/AppDataWs/recordDepartProjectList/";
        } else {
            return super.getUrl() + "/AppDataWs/getDepartProjectList/";
        }
    }

    @Override
    public String getAppId() {
        if (type == 1) {
            return "0x1203";
        } else {
            return "0x120";//预算管理接口
        }
    }

    @Override
    public Class<GetProjectNameForAddRes> getResponseType() {
        return GetProjectNameForAddRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(isUpdate)) {

            ServerJsonUtils.put(json, "isUpdate", isUpdate);
        }
        if (!TextUtils.isEmpty(apportion)) {
            ServerJsonUtils.put(json, "apportion", apportion);
        }

        // The JSON key "type" takes its value from apType, not from the int type field.
        if (!TextUtils.isEmpty(apType)) {
            ServerJsonUtils.put(json, "type", apType);
        }

        // Example: type 0, isUpdate "0", apportion empty and apType "1" give
        // {"isUpdate":"0","type":"1"}, while type 1 removes all three keys and gives {}.
        if (type == 1) {
            json.remove("isUpdate");
            json.remove("apportion");
            json.remove("type");
        }
        return json;
    }

}
