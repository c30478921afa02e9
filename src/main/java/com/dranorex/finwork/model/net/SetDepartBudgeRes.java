/*
 * Response for the budget switch; contentFromJson reads nothing from the content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class SetDepartBudgeRes extends BaseResponse {
	private static final long	serialVersionUID	= 1L;
	@Override
	public void contentFromJson(Object object) throws Exception {

	}
}
