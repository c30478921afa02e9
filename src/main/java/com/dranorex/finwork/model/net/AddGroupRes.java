/*
 * Reply type for creating a group; contentFromJson reads nothing from the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AddGroupRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object obj) throws Exception {
    }

}
