/*
 * Response for the password-reset request. contentFromJson ignores its argument, so success or
 * failure is visible only through what BaseResponse keeps.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ForgotPasswordRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public ForgotPasswordRes() {
    }

    @Override
    public void contentFromJson(Object obj) throws Exception {
        // NOTE 无返回值
    }
}
