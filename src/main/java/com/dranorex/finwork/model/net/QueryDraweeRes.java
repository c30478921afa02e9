/*
 * Parses the drawee reply into bank account records. contentFromJson casts the payload to a JSON
 * object and passes its "list" array to ServerJsonUtils.fromList, which fills list with one List
 * entry per element by calling that entry's fromJson. Each entry copies its string fields from the
 * keys of the same name, with the exceptions noted below.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryDraweeRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public ArrayList<List> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		ServerJsonUtils.fromList(object, "list", list, List.class);
	}

	/**
	 * Because this nested type is named List, the simple name List in this file means this type,
	 * not java.util.List.
	 */
	public static class List implements IResponse {

		private static final long serialVersionUID = 1L;

		public String uuid;
		public String bankName;
		public String bankId;
		public String cardLoginName;
		public String cardType;
		public String state;
		public String bankType;
		public String uKeyNum;
		public String userName;
		public String acctBankName;
		public String applyLoginname;
		public String authLoginname;

		public String codeNameOnOff;
		public String codeName;

		public String bankUKeyOnOff;
		public String bankUrl;
		public String thirdAccount;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			uuid = ServerJsonUtils.getString(object, "uuid");
			bankName = ServerJsonUtils.getString(object, "bankName");
			bankId = ServerJsonUtils.getString(object, "bankId");
			cardLoginName = ServerJsonUtils.getString(object, "cardLoginName");
			cardType = ServerJsonUtils.getString(object, "cardType");
			state = ServerJsonUtils.getString(object, "state");
			bankType = ServerJsonUtils.getString(object, "bankType");
			uKeyNum = ServerJsonUtils.getString(object, "uKeyNum");
			userName = ServerJsonUtils.getString(object, "userName");
			acctBankName = ServerJsonUtils.getString(object, "acctBankName");

			// The JSON keys are "applyLoginName" and "authLoginName", with a capital N, while the
			// fields are applyLoginname and authLoginname. Renaming either side must keep this
			// key-to-field mapping intact.
			applyLoginname = ServerJsonUtils.getString(object,
					"applyLoginName");
			authLoginname = ServerJsonUtils.getString(object, "authLoginName");
			codeNameOnOff = ServerJsonUtils.getString(object, "codeNameOnOff");
			codeName = ServerJsonUtils.getString(object, "codeName");
			bankUKeyOnOff = ServerJsonUtils.getString(object, "bankUKeyOnOff");
			bankUrl = ServerJsonUtils.getString(object, "bankUrl");
			thirdAccount = ServerJsonUtils.getString(object, "thirdAccount");
		}
	}
}
