/*
 * Parses the switch answer with Gson into a holder with one text field, status, so compare it as a
 * string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class GetIncomePathSwitchRes extends BaseResponse {

	public IncomePathSwitchData mData;

	public void contentFromJson(Object jsonObject) throws Exception {
		mData = App.getInstance().gson.fromJson(jsonObject.toString(), IncomePathSwitchData.class);
	}

	public static class IncomePathSwitchData {
		// [开关状态(0-关，1-开)status]
		public String status;
	}
}
