/*
 * Parses the reply to an income or cost confirmation: contentFromJson passes the errList array of
 * ids that failed review to fromValueList, filling the errList field, which starts empty.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 处理批复收益返回
 */
public class HandleApproveIncomeRes extends BaseResponse {

    /**
     * 复核失败IDS
     */
    public ArrayList<String> errList = new ArrayList<>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        JSONObject json = (JSONObject) object;

        // 复核失败IDS
        ServerJsonUtils.fromValueList(json, "errList", errList, String.class);
    }

}
