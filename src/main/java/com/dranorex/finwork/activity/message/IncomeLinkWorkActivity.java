/*
 * Reuses the WorkListByMyActivity list screen as a fixed, read-only list of work items passed in
 * the launch intent. Pull-to-refresh and load-more are turned off, and initData builds the adapter
 * from the passed list only.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranorex.finwork.activity.app.WorkListByAllAdapter;
import com.dranorex.finwork.activity.app.WorkListByMyActivity;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;

public class IncomeLinkWorkActivity extends WorkListByMyActivity {

    private static final String WORK_LIST = "work_list";

    private ArrayList<GetOfficeListRes.List> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is copied into lists before super.onCreate runs, so the list is already filled
        // when the screen is set up.
        Serializable serializableExtra = getIntent().getSerializableExtra(WORK_LIST);
        if (serializableExtra != null) {
            lists.addAll((ArrayList) serializableExtra);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderHelper.setTitle("关联的事务").setRightButtonEnable("");
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setCanLoadMore(false);
    }

    @Override
    protected void initData() {
        // Uses only the passed items; an empty or missing extra gives an empty list.
        mAdapter = new WorkListByAllAdapter(this, lists);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The caller's list is sent as a Serializable extra under WORK_LIST.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<GetOfficeListRes.List> lists) {
        Intent intent = new Intent(context, IncomeLinkWorkActivity.class);
        intent.putExtra(WORK_LIST, lists);
        return intent;
    }

}
