/*
 * Push reply type that reads no fields; contentFromJson does nothing.
 */
package com.dranorex.finwork.model.push;

import com.dranorex.finwork.net.BaseResponse;

public class AssistantPushBean extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public void contentFromJson(Object object) throws Exception {
    }
}
