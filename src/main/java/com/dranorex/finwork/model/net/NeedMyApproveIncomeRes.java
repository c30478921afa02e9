/*
 * Parses the pending-confirmation income list. It keeps the list and total fields inherited from
 * QueryProcessPageListRes and adds its own page, rows, amount and count strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class NeedMyApproveIncomeRes extends QueryProcessPageListRes {
    public String page;
    public String rows;
    public String amount;
    public String count;

    @Override
    public void contentFromJson(Object ojb) throws Exception {
        JSONObject json = (JSONObject) ojb;
        page = ServerJsonUtils.getString(json, "page");
        rows = ServerJsonUtils.getString(json, "rows");
        amount = ServerJsonUtils.getString(json, "amount");
        count = ServerJsonUtils.getString(json, "count");
        // total is read as an int while count stays a string. The entries go into the inherited
        // list as QueryProcessPageListRes.List items.
        total = ServerJsonUtils.getInt(json, "total");
        ServerJsonUtils.fromList(json, "list", list, QueryProcessPageListRes.List.class);
    }
}
