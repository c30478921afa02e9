/*
 * Ignores the reply content; an update returns nothing parsed here.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class CompanyWarnUpdateRes extends BaseResponse {

    @Override
    public void contentFromJson(Object content) throws Exception {

    }
}
