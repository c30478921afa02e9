/*
 * Parses income type details by reusing the amount type parse and then reading the two income
 * keys.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * Income type details. The shared amount type fields are parsed first; incomeID and incomeName are
 * then copied into id and name, as QueryIncomeTypeListRes.IncomeInfo does, so screens reading the
 * details as GetAmountTypeDetailsRes see the income values.
 */
public class GetIncomeTypeDetailsRes extends GetAmountTypeDetailsRes {

	private static final long serialVersionUID = 1L;
	public String incomeID;
	public String incomeName;

	@Override
	public void contentFromJson(Object data) throws Exception {
		// The super parse must run first; assigning id and name afterward makes the income values
		// win over anything it put there.
		super.contentFromJson(data);
		JSONObject content = (JSONObject) data;
		incomeID = ServerJsonUtils.getString(content, "incomeID");
		incomeName = ServerJsonUtils.getString(content, "incomeName");

		// Example: {"incomeID":"7","incomeName":"Rent"} leaves id "7" and name "Rent" whatever the
		// super parse read.
		id = incomeID;
		name = incomeName;
	}
}
