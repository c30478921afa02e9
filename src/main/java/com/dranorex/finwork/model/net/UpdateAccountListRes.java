/*
 * Reply to the account-list save; contentFromJson reads nothing from the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class UpdateAccountListRes extends BaseResponse {


    @Override
    public void contentFromJson(Object json) throws Exception {

    }
}
