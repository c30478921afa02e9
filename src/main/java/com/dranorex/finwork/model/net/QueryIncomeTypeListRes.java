/*
 * Parses the income amount type reply. page and rows are read as strings, and each element of
 * "incomeAmountTypes" becomes an IncomeInfo.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryIncomeTypeListRes extends QueryAmountTypeListRes {

	public ArrayList<IncomeInfo> list = new ArrayList<>();
	private String page;
	private String rows;

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object=(JSONObject) content;
		page= ServerJsonUtils.getString(object,"page");
		rows= ServerJsonUtils.getString(object,"rows");
		ServerJsonUtils.fromList(object, "incomeAmountTypes", list, IncomeInfo.class);
	}

	public static class IncomeInfo extends AmountTypes {

        public String incomeID;
        public String incomeName;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			super.fromJson(object);

            incomeID = ServerJsonUtils.getString(object, "incomeID");
            incomeName = ServerJsonUtils.getString(object, "incomeName");

            // Runs after super.fromJson, so the inherited id and name end up holding the income id
            // and name. Code that only knows AmountTypes then reads the income values.
            id = incomeID;
            name = incomeName;
		}

	}
}
