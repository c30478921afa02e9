/*
 * Response for the income confirmation; it reads no fields from the content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * 收入确认Response
 *
 */
public class SendIncomeConfirmRes extends BaseResponse {

	@Override
	public void contentFromJson(Object object) throws Exception {

	}

}
