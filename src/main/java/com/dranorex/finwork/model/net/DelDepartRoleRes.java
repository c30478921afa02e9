/*
 * Response for a department role deletion that reads nothing from the reply content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class DelDepartRoleRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public DelDepartRoleRes() {
    }

    @Override
    public void contentFromJson(Object object) throws Exception {
        return;
    }
}
