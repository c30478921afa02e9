/*
 * Response for setting the login password; the body is not read, so only BaseResponse handling
 * applies.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class SetLoginPwdRes extends BaseResponse {
	private static final long serialVersionUID = 1L;

	@Override
	public void contentFromJson(Object jsonObject) throws Exception {
	}
}
