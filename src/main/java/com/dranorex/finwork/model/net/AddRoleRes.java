/*
 * This is the reply class that AddRoleReq names in getResponseType, and it keeps no fields of its
 * own.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/** 新增部门岗位 */
public class AddRoleRes extends BaseResponse {

    /**
     * Nothing is read from the reply; contentFromJson ignores its input.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object obj) throws Exception {
    }
}
