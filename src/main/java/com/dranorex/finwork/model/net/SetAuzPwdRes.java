/*
 * Response keeping one string, name, read from the "name" key of the content; a content that is
 * not a JSONObject makes the cast throw.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class SetAuzPwdRes extends BaseResponse {
	private static final long	serialVersionUID	= 1L;

	public String name;
	@Override
	public void contentFromJson(Object object) throws Exception {
		this.name = ServerJsonUtils.getString((JSONObject)object,"name");
	}

}
