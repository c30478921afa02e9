/*
 * Parses the remittance worker reply by handing the body's text to the shared Gson, which maps it
 * onto Data. JSON keys must match the field names of Data and Worker. Because workerList starts
 * empty, a missing key leaves an empty list rather than null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class RemindPersonsRes extends BaseResponse {
	
	public Data data;
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		data = App.getInstance().gson.fromJson(jsonObj.toString(), Data.class);
	}
	
	public static class Worker implements Serializable {
		public String auditorWorkerId;		// 收款方
		public String auditorWorkerName;	// 收款方名称
	}
	
	public static class Data {
		public ArrayList<Worker> workerList = new ArrayList<>();
	}
}
