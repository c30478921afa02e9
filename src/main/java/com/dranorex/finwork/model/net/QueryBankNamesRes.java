/*
 * Parses the bank-type reply: contentFromJson casts the payload to a JSONObject and fills list
 * from its banknames array. The nested List class parses each element into a bank name and a bank
 * type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryBankNamesRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public ArrayList<List> list = new ArrayList<List>();

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        ServerJsonUtils.fromList(data, "banknames", list, List.class);
    }

    /**
     * One entry of the banknames array; within this file its name hides java.util.List.
     */
    public static class List implements IResponse {

        private static final long serialVersionUID = 1L;
        public String bankName;
        public String bankType;


        @Override
        public void fromJson(JSONObject json) throws Exception {
            bankName = ServerJsonUtils.getString(json, "bankName");
            bankType = ServerJsonUtils.getString(json, "bankType");
        }

    }

}
