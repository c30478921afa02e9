/*
 * Reuses FetchBankSetListReq unchanged, except that replies are parsed as IncomeWaterListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class IncomeWaterListReq extends FetchBankSetListReq {

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return IncomeWaterListRes.class;
	}

}
