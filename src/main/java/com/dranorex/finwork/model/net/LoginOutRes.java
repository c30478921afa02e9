/*
 * Reply to the account-closing request; its contentFromJson reads nothing from the payload.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 *  注销返回
 *
 */

public class LoginOutRes extends BaseResponse {
    @Override
    public void contentFromJson(Object json) throws Exception {

    }

}
