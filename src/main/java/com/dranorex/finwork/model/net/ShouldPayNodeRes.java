/*
 * Reply for a payables conclusion change; it ignores the returned content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * 应付--结论修改
 */
public class ShouldPayNodeRes extends BaseResponse {
    @Override
    public void contentFromJson(Object content) throws Exception {
    }
}
