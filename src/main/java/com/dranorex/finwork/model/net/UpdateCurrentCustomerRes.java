/*
 * Reply to the counterparty update; its empty contentFromJson takes nothing from the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/** 修改往来单位 */
public class UpdateCurrentCustomerRes extends BaseResponse {

    public UpdateCurrentCustomerRes() {
    }

    @Override
    public void contentFromJson(Object obj) throws Exception {
    }
}
