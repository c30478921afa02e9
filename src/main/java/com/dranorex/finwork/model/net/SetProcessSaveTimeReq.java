/*
 * Request that sends a department id plus hour, day, month and year retention values, serialized
 * wholesale by Gson, to the data-save-time path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class SetProcessSaveTimeReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	public String departId;
	public String dataSaveHour;
	public String dataSaveDay;
	public String dataSaveMonth;
	public String dataSaveYear;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/setDataSaveTime";
	}

	@Override
	public Class<SetProcessSaveTimeRes> getResponseType() {
		return SetProcessSaveTimeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Gson names each key after its field, so renaming any public field here changes the JSON
		// the server receives.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getAppId() {
		return "0x98";
	}
}
