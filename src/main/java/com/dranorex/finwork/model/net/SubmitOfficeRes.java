/*
 * Reply to an office submission; the returned content is ignored, and only the serialization
 * version is fixed.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * 新增内部行政(新)
 */

public class SubmitOfficeRes extends BaseResponse {


    private static final long serialVersionUID = 1L;

    @Override
    public void contentFromJson(Object content) throws Exception {

    }
}
