/*
 * Reply to the flow import; contentFromJson reads nothing from the payload.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ImportFlowRes extends BaseResponse {

	@Override
	public void contentFromJson(Object obj) throws Exception {
	}
}
