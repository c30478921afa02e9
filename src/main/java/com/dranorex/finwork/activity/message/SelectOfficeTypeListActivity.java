/*
 * Fills the shared office picker with office types. queryList is the request the base class makes,
 * and addBeans turns each returned type into a row holding its name and id. getLaunchIntent passes
 * this class and a title to the base launcher.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.QueryOfficeTypeListReq;
import com.dranorex.finwork.model.net.QueryOfficeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

import java.util.ArrayList;

/**
 * Picks one office type (事务分类). The choice goes back as an IntentResult under
 * "result_data".
 */
public class SelectOfficeTypeListActivity extends BaseSelectOfficeListActivity {

    @Override
    protected String getSearchHint() {
        return "搜索事务分类/拼音";
    }

    @Override
    protected void queryList(ServerListener listener) {
        // The request has no fields set, so every office type is asked for.
        ServerApi.queryOfficeTypeList(mHttpClient, new QueryOfficeTypeListReq(), listener);
    }

    @Override
    protected void addBeans(BaseResponse response, ArrayList<BaseSelectListAdapter.ViewBean> list) {
        // Assumes the response is of the type this query returns; types keep the server's order.
        for (QueryOfficeTypeListRes.OfficeTypes item : ((QueryOfficeTypeListRes) response).list) {
            list.add(bean(item.name, item.id));
        }
    }

    public static Intent getLaunchIntent(Context context, String title) {
        return getLaunchIntent(context, SelectOfficeTypeListActivity.class, title);
    }
}
