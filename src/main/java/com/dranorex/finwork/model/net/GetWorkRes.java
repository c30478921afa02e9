/*
 * Decodes the office-function reply in two steps. Gson first maps the content into GetWorkData,
 * whose jsonStr field holds JSON text of its own. That text is parsed again to pull out the list
 * of function ids.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 * 获取我的办公功能
 */
public class GetWorkRes extends BaseResponse {

    public ArrayList<String> mWorks; // 功能
    public GetWorkData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), GetWorkData.class);
        // When jsonStr is null or empty, mWorks stays null rather than becoming an empty list, so
        // callers must null-check it.
        if (!TextUtils.isEmpty(mData.jsonStr)) {
            FunctionData data = App.getInstance().gson.fromJson(mData.jsonStr, FunctionData.class);
            mWorks = data.functionIds;
        }
    }

    public static class GetWorkData {
        public String jsonStr; // json字符串
    }

    private class FunctionData {
        public ArrayList<String> functionIds = new ArrayList<>(); // 功能
    }

}
