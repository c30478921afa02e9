/*
 * Reply to a group deletion; contentFromJson is empty, so no payload field is kept.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteGroupRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object content) throws Exception {

    }

}
