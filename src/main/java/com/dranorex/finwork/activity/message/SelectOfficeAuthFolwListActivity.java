/*
 * Fills the shared office picker with approval-flow templates. queryList is the request the base
 * class makes, and addBeans turns each returned template into a row holding its name and id.
 * getLaunchIntent passes this class and a title to the base launcher.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetOfficeAuthFolwListReq;
import com.dranorex.finwork.model.net.GetOfficeAuthFolwListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;

/**
 * Picks one office approval-flow template. The choice goes back as an IntentResult under
 * "result_data".
 */
public class SelectOfficeAuthFolwListActivity extends BaseSelectOfficeListActivity {

    @Override
    protected String getSearchHint() {
        // Hint of the search box; it invites search by name or pinyin.
        return "搜索流程名称/拼音";
    }

    @Override
    protected void queryList(ServerListener listener) {
        // The request has no fields set, so the whole template list is asked for.
        ServerApi.getOfficeAuthFolwList(mHttpClient, new GetOfficeAuthFolwListReq(), listener);
    }

    @Override
    protected void addBeans(BaseResponse response, ArrayList<BaseSelectListAdapter.ViewBean> list) {
        // Assumes the response is of the type this query returns; templates keep the server's
        // order.
        for (GetOfficeAuthFolwListRes.List item : ((GetOfficeAuthFolwListRes) response).list) {
            list.add(bean(item.templateName, item.templateId));
        }
    }

    public static Intent getLaunchIntent(Context context, String title) {
        return getLaunchIntent(context, SelectOfficeAuthFolwListActivity.class, title);
    }
}
