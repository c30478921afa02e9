/*
 * Reuses FetchExpendDetailsReq as it is and only switches the reply type to IncomeWaterDetailRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class IncomeWaterDetailReq extends FetchExpendDetailsReq {

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return IncomeWaterDetailRes.class;
	}
}
