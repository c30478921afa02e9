/*
 * Reply to the login password change; contentFromJson keeps no body fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class UpdateLoginPwdRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	@Override
	public void contentFromJson(Object obj) throws Exception {
	}
}
