/*
 * Parses the bank list reply: the array under banknames becomes Bank entries, each holding the
 * name and code read from bankName and bankCode. contentFromJson expects its content to be a
 * JSONObject; anything else fails the cast with a ClassCastException.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryPayeeBankListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Created empty, so callers get a list rather than null even before parsing.
     */
    public ArrayList<Bank> banknames = new ArrayList<>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        JSONObject temp = (JSONObject) object;
        ServerJsonUtils.fromList(temp, "banknames", banknames, Bank.class);
    }

    public static class Bank implements IResponse{
        private static final long serialVersionUID = 1L;

        public String bankName;
        public String bankCode;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            bankName = ServerJsonUtils.getString(jsonObject, "bankName");
            bankCode = ServerJsonUtils.getString(jsonObject, "bankCode");
        }
    }
}
