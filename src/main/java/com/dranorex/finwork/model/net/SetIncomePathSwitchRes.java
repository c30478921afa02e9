/*
 * Response for the income path switch; parsing ignores the body entirely.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class SetIncomePathSwitchRes extends BaseResponse {
	public void contentFromJson(Object jsonObject) throws Exception {
	}
}
