/*
 * Reply type for RegisterPushReq. contentFromJson reads nothing from the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class RegisterPushRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
	}
}
