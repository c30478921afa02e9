/*
 * Reads the id the server assigns to the new worker.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class AddWorkerRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String workerId;

	@Override
	public void contentFromJson(Object context) throws Exception {
        // The content must be a JSONObject; any other type makes the cast throw.
        workerId = ServerJsonUtils.getString((JSONObject) context, "workerId");
	}
}
