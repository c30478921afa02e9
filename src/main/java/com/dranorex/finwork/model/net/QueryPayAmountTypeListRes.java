/*
 * Parses the payment amount type reply. The payload is cast to a JSON object, which throws for any
 * other type. Each element of its "list" array then becomes a List entry holding id, departId,
 * amountType and amountDesc strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryPayAmountTypeListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public ArrayList<List> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;

		ServerJsonUtils.fromList(object, "list", list, List.class);
	}

	/**
	 * Named List, so inside this file List refers to this nested type rather than java.util.List.
	 */
	public static class List implements IResponse {

		private static final long serialVersionUID = 1L;

		public String id;
		public String departId;
		public String amountType;
		public String amountDesc;

		@Override
		public void fromJson(JSONObject object) throws Exception {

			id = ServerJsonUtils.getString(object, "id");
			departId = ServerJsonUtils.getString(object, "departId");
			amountType = ServerJsonUtils.getString(object, "amountType");
			amountDesc = ServerJsonUtils.getString(object, "amountDesc");
		}
	}

}
