/*
 * Reply to an income-type deletion; the payload is never read.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteIncomeTypeRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {

    }
}
