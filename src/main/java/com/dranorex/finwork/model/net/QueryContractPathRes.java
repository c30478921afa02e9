/*
 * Parses a contract path reply: contentFromJson casts the payload to a JSON object, then hands its
 * "list" array to fromList. That call fills list with ContractPath entries, and each entry reads
 * its own id and name strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryContractPathRes extends QueryAmountTypeListRes {

	public ArrayList<ContractPath> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		ServerJsonUtils.fromList(object, "list", list, ContractPath.class);
	}

	public static class ContractPath implements IResponse {
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			id = ServerJsonUtils.getString(object, "id");
			name = ServerJsonUtils.getString(object, "name");
		}
	}
}
