/*
 * This is the reply class that AddPayeeReq names in getResponseType, and it adds no fields of its
 * own.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AddPayeeRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing is read from the reply body for this call.
     */
    @Override
    public void contentFromJson(Object json) throws Exception {
    }

}
