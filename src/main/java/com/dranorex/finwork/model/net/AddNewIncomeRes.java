/*
 * Reply type for an income receipt; contentFromJson reads nothing from the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AddNewIncomeRes extends BaseResponse {
    @Override
    public void contentFromJson(Object obj) throws Exception {

    }
}
