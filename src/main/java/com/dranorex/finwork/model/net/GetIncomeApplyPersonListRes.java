/*
 * Parses the applicant list with Gson from the data's text. The holder's constructor makes the
 * list, so a missing list key leaves it empty, not null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetIncomeApplyPersonListRes extends BaseResponse {

	public GetIncomeApplyPersonData data;

	@Override
	public void contentFromJson(Object object) throws Exception {
		// The data is turned back into text and read by Gson, so the JSON keys must match the
		// field names below.
		data = App.getInstance().gson.fromJson(object.toString(), GetIncomeApplyPersonData.class);
	}

	public static class GetIncomeApplyPersonData {
		public ArrayList<GetIncomeApplyPersonSubData> list;

		public GetIncomeApplyPersonData() {
			this.list = new ArrayList<>();
		}
	}

	/**
	 * Each field name doubles as its JSON key.
	 */
	public static class GetIncomeApplyPersonSubData implements Serializable {
		public String workerId;// 申请人ID
		public String name;// 申请人姓名
	}
}
