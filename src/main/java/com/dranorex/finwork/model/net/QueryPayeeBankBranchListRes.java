/*
 * Holds the branch list returned for a branch query. contentFromJson casts its content to a
 * JSONObject and fills subbranchs from the array under the same key. Each element becomes a
 * Subbranch, which reads one string field, subbranch.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryPayeeBankBranchListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Created empty, so it is non-null even before any parsing.
     */
    public ArrayList<Subbranch> subbranchs = new ArrayList<>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        ServerJsonUtils.fromList((JSONObject) object, "subbranchs", subbranchs, Subbranch.class);
    }

    public static class Subbranch implements IResponse{
        private static final long serialVersionUID = 1L;

        public String subbranch;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            subbranch = ServerJsonUtils.getString(jsonObject, "subbranch");
        }
    }
}
