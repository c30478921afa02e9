/*
 * Parses nothing from the content, so an SMS check reply carries no fields here.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class CheckedRegisterSmsRes extends BaseResponse {
	private static final long serialVersionUID = 1L;

	@Override
	public void contentFromJson(Object content) throws Exception {

	}

}
