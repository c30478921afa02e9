/*
 * Reply to a deposit application; contentFromJson ignores the content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AddAdCoAppRes extends BaseResponse {



    @Override
    public void contentFromJson(Object content) throws Exception {

    }
}
