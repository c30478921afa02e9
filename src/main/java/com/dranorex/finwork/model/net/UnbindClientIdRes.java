/*
 * Response type for the unbind request; contentFromJson is empty, so nothing from the reply body
 * is kept.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

@SuppressWarnings("DefaultFileTemplate")
public class UnbindClientIdRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object json) throws Exception {
    }
}
