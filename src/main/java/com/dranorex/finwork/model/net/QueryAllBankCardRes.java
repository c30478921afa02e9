/*
 * Reads the banknames array into Banks entries through ServerJsonUtils.fromList, with each entry
 * filling its name and code in its own fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryAllBankCardRes extends BaseResponse {

    private static final long serialVersionUID = 1L;


    /**
     * Created up front and handed to fromList, which fills this same list.
     */
    public ArrayList<Banks> banknames = new ArrayList<Banks>();

    @Override
    public void contentFromJson(Object content) throws Exception {
        // The cast expects a JSONObject; any other content type throws ClassCastException, which
        // the throws clause lets through.
        JSONObject jsonObject = (JSONObject) content;
        ServerJsonUtils.fromList(jsonObject, "banknames", this.banknames, Banks.class);

    }

    /**
     * Implements IResponse, the type fromList works with, and reads its two fields by key in
     * fromJson.
     */
    public static class Banks implements IResponse {
        private static final long serialVersionUID = 1L;

        public String bankName;
        public String bankCode;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            this.bankName = ServerJsonUtils.getString(jsonObject, "bankName");
            this.bankCode = ServerJsonUtils.getString(jsonObject, "bankCode");
        }
    }
}
