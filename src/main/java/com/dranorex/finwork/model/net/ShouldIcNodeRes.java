/*
 * Response for confirming receivable amounts; parsing reads nothing from the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ShouldIcNodeRes extends BaseResponse {
	@Override
	public void contentFromJson(Object jsonObject) throws Exception {

	}
}
