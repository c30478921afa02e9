/*
 * Reply to a bank-card removal; the payload is not parsed, so the class adds no data of its own.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteBankcardRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object content) throws Exception {

    }

}
