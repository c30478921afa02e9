package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * Answer to an expense application or an Excel import; nothing is read from its content.
 */
public class AddProcessRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object json) throws Exception {
    }

}
