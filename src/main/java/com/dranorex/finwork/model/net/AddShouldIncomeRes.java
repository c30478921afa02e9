/*
 * This is the reply class that AddShouldIncomeReq names in getResponseType for the receivable
 * application.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

/**
 * Nothing is read from the reply content; this response carries no payload fields.
 */
public class AddShouldIncomeRes extends BaseResponse {
    @Override
    public void contentFromJson(Object contentObj) throws Exception {

    }
}
