/*
 * Reports device and app details to loginInformation: the platform label, OS release, app version
 * strings, internal storage figures, network status and model. Every value is taken in a field
 * initializer while the object is built, so it reflects the moment of construction, not of
 * sending. contentToJson copies each value under a key that matches its field name.
 */
package com.dranorex.finwork.model.net;

import android.os.Build;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class LoginInformationReq extends BaseRequest {

	public String machine = "andriod";// 机器类型 iso/andriod
	public String systemVersion = Build.VERSION.RELEASE;// 系统版本
	public String ZJBVersion = "2.8.12_R21280_39";// 手机版本
	public String ZJBSVNNumber = Integer.toString(21280);// SVN
	/**
	 * This reads the App singleton, so the App instance must exist before this request is created.
	 */
	public String phoneTotalCapacity = App.getInstance().getTotalInternalMemorySize();// 总容量
	public String phoneAvailableCapacity = App.getInstance().getAvailableInternalMemorySize();// 剩余容量
	/**
	 * The status is read from App.getNetworkStatus once, when the request is created.
	 */
	public String networkStatus = App.getInstance().getNetworkStatus();// 网络状态（DIS
																					// 断网
																					// CON
																					// 联网）
	public String model = Build.MODEL;// 机型

	@Override
	public String getUrl() {
		return super.getUrl() + "/WebBasePc/loginInformation/";
	}

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return LoginInformationRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {

		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject, "machine", machine);
		ServerJsonUtils.put(jsonObject, "systemVersion", systemVersion);
		ServerJsonUtils.put(jsonObject, "ZJBVersion", ZJBVersion);
		ServerJsonUtils.put(jsonObject, "ZJBSVNNumber", ZJBSVNNumber);
		ServerJsonUtils.put(jsonObject, "phoneTotalCapacity", phoneTotalCapacity);
		ServerJsonUtils.put(jsonObject, "phoneAvailableCapacity", phoneAvailableCapacity);
		ServerJsonUtils.put(jsonObject, "networkStatus", networkStatus);
		ServerJsonUtils.put(jsonObject, "model", model);
		return jsonObject;
	}

	@Override
	public String getAppId() {

		return "0x1402";
	}

	/**
	 * Overrides the base version hook with a fixed string for this request.
	 */
	@Override
	public String reWriteVersionId() {
		return "1.4.9.1";
	}
}
