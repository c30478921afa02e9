/*
 * Parses the customer list with Gson into a holder whose constructor makes the list, so a missing
 * key leaves it empty, not null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetIncomeCustomListRes extends BaseResponse {

	public IncomeCustomData customData;

	@Override
	public void contentFromJson(Object object) throws Exception {
		customData = App.getInstance().gson.fromJson(object.toString(), IncomeCustomData.class);
	}

	public static class IncomeCustomData {
		public ArrayList<IncomeCustomSubData> list;

		public IncomeCustomData() {
			this.list = new ArrayList<>();
		}
	}

	/**
	 * customerId is the value a filter sends; customer is the name to show.
	 */
	public static class IncomeCustomSubData implements Serializable {
		public String customerId;// 客户ID
		public String customer;// 客户名称
	}
}
