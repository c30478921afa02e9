/*
 * Reply to a project deletion; contentFromJson is empty, so no payload value survives.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteProjectRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object content) throws Exception {

    }

}
