/*
 * Reply to the income edit; contentFromJson reads no fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class UpdateMyIncomeRes extends BaseResponse {

    @Override
    public void contentFromJson(Object obj) throws Exception {
    }

}
