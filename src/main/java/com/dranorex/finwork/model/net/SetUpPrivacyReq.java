/*
 * Request that sends eight privacy switch strings, each 0 or 1 per the field comments, serialized
 * by Gson to the set-all-privacy path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SetUpPrivacyReq extends BaseRequest {
	// 开关(0-off,1-on)，allStatus/privacySwitchToOffice/
	//privacySwitchToIncome/privacySwitchToExpend/privacySwitchToVoucher/privacySwitchToAllVoucher/privacySwitchToCountdata/cryptoAccount
	public String allStatus;//全开关
	public String privacySwitchToOffice;//办公账
	public String privacySwitchToIncome;//收入模块
	public String privacySwitchToExpend;//支出模块
	public String privacySwitchToVoucher;//凭证和账簿
	public String privacySwitchToAllVoucher;//旧版凭证审核
	public String privacySwitchToCountdata;//统计数据
	public String cryptoAccount;//暗账开关

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return SetUpPrivacyRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Gson uses the field names as keys, so the eight keys sent match the names listed in the
		// comment above the fields.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/setPrivacySwitchToAll/";
	}

	@Override
	public String getAppId() {
		return "0x1306";
	}

	@Override
	public String reWriteVersionId() {
		return "1.5";
	}
}
