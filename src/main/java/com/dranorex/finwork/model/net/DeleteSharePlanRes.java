/*
 * Reply to a scheme deletion; the payload is not read.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteSharePlanRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {
    }
}
