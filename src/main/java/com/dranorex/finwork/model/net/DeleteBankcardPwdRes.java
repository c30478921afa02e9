/*
 * Reply to the bank-set password deletion; its contentFromJson discards the payload without
 * reading it.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteBankcardPwdRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object content) throws Exception {

    }

}
