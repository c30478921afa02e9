/*
 * Reads nothing from the reply content; callers get only what BaseResponse itself holds.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class PayUpdateRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {
    }
}
