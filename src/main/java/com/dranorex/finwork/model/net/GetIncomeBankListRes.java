/*
 * Parses the branch search answer with Gson into a holder of a hint and a list of matches. The
 * constructor makes the list, so a missing list key leaves it empty rather than null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Branch banks found by a fuzzy search; hint is a note to show above the list when not empty.
 */
public class GetIncomeBankListRes extends BaseResponse {

    public GetIncomeBankData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        // Gson reads the data's text, so JSON keys must equal the field names, including their
        // spelling.
        mData = App.getInstance().gson.fromJson(object.toString(), GetIncomeBankData.class);
    }

    public static class GetIncomeBankData {
        public String hint;
        public ArrayList<GetIncomeBankSubData> list;

        public GetIncomeBankData() {
            this.list = new ArrayList<>();
        }
    }

    /**
     * Field names are the JSON keys as the server sends them; renaming one stops it from being
     * filled.
     */
    public static class GetIncomeBankSubData implements Serializable {
        public String payeesubbrach;// 支行名称
        public String payeeaddr;// 收款账户银行
        public String collectionprovince;// 开户行所在省
        public String collectioncity;// 开户行所在市
    }
}
