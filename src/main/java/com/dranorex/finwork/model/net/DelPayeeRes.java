/*
 * Response for payee deletion; contentFromJson returns at once, so the reply content is not read.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DelPayeeRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public DelPayeeRes() {
    }

    @Override
    public void contentFromJson(Object object) throws Exception {
        return;
    }
}
