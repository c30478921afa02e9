/*
 * Parses the common banks reply. contentFromJson casts the payload to a JSON object, and each
 * element of its "banknames" array becomes a Banks entry. Despite the array's name, every entry
 * holds both a bankName and a bankCode string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryOftenUserBankRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public ArrayList<Banks> banknames = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;

		ServerJsonUtils.fromList(object, "banknames", banknames, Banks.class);
	}

	public static class Banks implements IResponse {

		private static final long serialVersionUID = 1L;

		public String bankName;
		public String bankCode;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			bankName = ServerJsonUtils.getString(object, "bankName");
			bankCode = ServerJsonUtils.getString(object, "bankCode");
		}
	}
}
