/*
 * Response for the department application. contentFromJson ignores the content, so the reply
 * yields no extra fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ApplyToDepartRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object json) throws Exception {

    }
}
