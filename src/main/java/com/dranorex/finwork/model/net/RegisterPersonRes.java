/*
 * Reply type for RegisterPersonReq. contentFromJson ignores the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class RegisterPersonRes extends BaseResponse {

	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
	}
}
