/*
 * Holds the amount and the count returned for the totals request, parsed by Gson into InTraToData.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class InTraToRes extends BaseResponse {

	public InTraToData data;
	public static class InTraToData {
		public String amount;
		public String count;
	}

	@Override
	public void contentFromJson(Object obj) throws Exception {
		// obj.toString() turns the payload back into text so Gson can map the keys "amount" and
		// "count" onto the fields.
		data = App.getInstance().gson.fromJson(obj.toString(), InTraToData.class);
	}
}
