/*
 * Reply to the deleteAidMsg call; contentFromJson reads nothing from the content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class AssistanRemoveRes extends BaseResponse{

    @Override
    public void contentFromJson(Object json) throws Exception {

    }
}
