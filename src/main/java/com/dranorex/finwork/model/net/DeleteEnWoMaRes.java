/*
 * Reply to a position deletion; the payload is ignored.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteEnWoMaRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {
    }
}
