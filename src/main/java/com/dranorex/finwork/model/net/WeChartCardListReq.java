/*
 * Bank card list request inherited unchanged from QueryBankcardListReq, except that replies are
 * parsed as WeChartCardListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class WeChartCardListReq extends QueryBankcardListReq {


    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return WeChartCardListRes.class;
    }


}
