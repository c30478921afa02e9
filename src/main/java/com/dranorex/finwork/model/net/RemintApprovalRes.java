/*
 * Parses a response whose content carries a list of error strings into errList.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 错误
 */
public class RemintApprovalRes extends BaseResponse {
	public ArrayList<String> errList = new ArrayList<String>();

	@Override
	public void contentFromJson(Object object) throws Exception {
		// The content must be a JSONObject, or the cast throws ClassCastException before any
		// parsing starts.
		ServerJsonUtils.fromValueList((JSONObject)object,"errList",errList,String.class);
	}

}
