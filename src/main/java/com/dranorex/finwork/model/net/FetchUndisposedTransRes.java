/*
 * Reads the single count, total, from the response body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 *  获取可匹配账单条数
 * */
public class FetchUndisposedTransRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public int total;//查询可匹配总数
    @Override
    public void contentFromJson(Object obj) throws Exception {
        JSONObject jObj = (JSONObject) obj;
        // Passes 0 as the default argument to getInt, unlike the two-argument form used in
        // FetchExpendDetailsRes.
        this.total = ServerJsonUtils.getInt(jObj, "total", 0);
    }
}
