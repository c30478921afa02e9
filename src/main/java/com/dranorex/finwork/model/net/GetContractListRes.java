/*
 * Copies the reply's contractName and contractNum arrays into two separate string lists with
 * ServerJsonUtils.fromValueList.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  获取合同列表
 */
public class GetContractListRes extends BaseResponse {

    public ArrayList<String> contractName = new ArrayList<>();
    public ArrayList<String> contractNum = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        // Filled independently: nothing here checks that both lists have equal length or that
        // equal indexes belong together.
        ServerJsonUtils.fromValueList(object, "contractName", contractName, String.class);
        ServerJsonUtils.fromValueList(object, "contractNum", contractNum, String.class);
    }
}
