/*
 * Ignores the content body; nothing is parsed from a password check reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class CheckAuzPwdRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	@Override
	public void contentFromJson(Object content) throws Exception {

	}
}
