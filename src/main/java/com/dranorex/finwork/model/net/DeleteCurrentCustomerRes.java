/*
 * Reply to a customer deletion; contentFromJson reads nothing from the payload.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteCurrentCustomerRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {
    }
}
