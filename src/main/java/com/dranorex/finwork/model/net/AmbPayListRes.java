/*
 * Parses the month-amount detail reply into AmbPayData, which holds three lists: regular,
 * internal-transaction and shared entries.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class AmbPayListRes extends BaseResponse {

    public AmbPayData mData;
    @Override
    public void contentFromJson(Object json) throws Exception {
        // Gson maps the content text onto AmbPayData. List keys missing from the reply keep their
        // empty defaults.
        mData = App.getInstance().gson.fromJson(json.toString(),AmbPayData.class);
    }

    public static class AmbPayData{
        public ArrayList<QueryProcessPageListRes.List> list = new ArrayList<>();
        public ArrayList<AMBTraInLIRes.AMBTraInLI> insideList = new ArrayList<>();
        public ArrayList<QueryProcessPageListRes.List> shareList = new ArrayList<>();
    }
}
