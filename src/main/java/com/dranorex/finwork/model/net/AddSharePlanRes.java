/*
 * This is the reply class that AddSharePlanReq names in getResponseType, and it keeps no fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AddSharePlanRes extends BaseResponse {
    /**
     * Nothing is read from the reply body for this call.
     */
    @Override
    public void contentFromJson(Object json) throws Exception {

    }
}
