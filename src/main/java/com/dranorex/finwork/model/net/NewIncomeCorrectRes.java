/*
 * Reply to an income amendment; contentFromJson reads nothing from the payload.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * 收入修改
 *
 */
public class NewIncomeCorrectRes extends BaseResponse {

    @Override
    public void contentFromJson(Object ojb) throws Exception {
    }
}
