/*
 * Reply to a corner marker update; the returned content is ignored.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class ToMeReadRes extends BaseResponse {
    @Override
    public void contentFromJson(Object content) throws Exception {
    }
}
