/*
 * Ignores the reply content entirely.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ProcessBackApprovalRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {

    }
}
