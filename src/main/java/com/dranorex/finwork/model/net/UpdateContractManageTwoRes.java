/*
 * Reply to the income update; contentFromJson reads no fields from it.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * 新增收入
 */
public class UpdateContractManageTwoRes extends BaseResponse {

    @Override
    public void contentFromJson(Object obj) throws Exception {
    }
}
