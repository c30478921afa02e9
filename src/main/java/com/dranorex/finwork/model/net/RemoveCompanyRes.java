/*
 * Response with no content fields; contentFromJson ignores whatever content arrives.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class RemoveCompanyRes extends BaseResponse {
	@Override
	public void contentFromJson(Object object) throws Exception {

	}

}
