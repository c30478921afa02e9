/*
 * Reply to an office-type deletion; contentFromJson ignores the payload and stores nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DeleteOfficeTypeRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object content) throws Exception {

    }

}
