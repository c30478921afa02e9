/*
 * Parses one page of the income list into the process page list fields it inherits, plus the
 * paging values echoed back.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * Reuses the process page list entries, as QueryMyIncomeListRes does. Total falls back to 0 when
 * the key is absent.
 */
public class GetIncomeListRes extends QueryProcessPageListRes {

	public String page;
	public String rows;

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		// A missing total reads as 0.
		total = ServerJsonUtils.getInt(object, "total", 0);

		page = ServerJsonUtils.getString(object, "page");
		rows = ServerJsonUtils.getString(object, "rows");

		// list is inherited and filled in place, with entries of the process page list type.
		ServerJsonUtils.fromList(object, "list", list, QueryProcessPageListRes.List.class);
	}
}
