/*
 * Lists the expense processes linked to a payable and opens a process's detail screen when one is
 * tapped. The relevance id comes from the launch intent and goes into a single request object that
 * onRefresh sends. When no id is given, the header shows a filter button, and when one is given,
 * the button is hidden. A response replaces the whole adapter, and a permission-denied error sends
 * the user to login.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ProcessInfoActivity;
import com.dranorex.finwork.activity.app.ProcessListByMyAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.SPLinkPayListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

/**
 * 应付 关联的费用
 * 没有reId时显示筛选按钮
 */

public class SPLinkPayListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnPtrRefreshListener, ServerListener {
    /**
     * Intent extra key for the relevance id.
     */
    public static final String RE_ID = "re_id";
    protected BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    protected boolean isRefresh;
    /**
     * May be null or empty, and then it decides that the filter button is shown.
     */
    protected String reId;
    protected ProcessListByMyAdapter adpter;
    private SPLinkPayListReq req = new SPLinkPayListReq();

    public static Intent getLaunchIntent(Context context, String reId) {
        Intent intent = new Intent(context, SPLinkPayListActivity.class);
        intent.putExtra(RE_ID, reId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inc_link_income);
        reId = getIntent().getStringExtra(RE_ID);
        initView();
        initData();
    }

    protected void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应付关联的费用列表");
        // Hidden at once, and onRefresh applies the same rule again on every refresh.
        if (!TextUtils.isEmpty(reId)) {
            mHelper.setRightButtonGone();
        }
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
    }

    protected void initData() {
        // Set once before the first load, and later refreshes reuse the same value.
        req.relevanceID = reId;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh that starts while another is waiting is dropped, and the flag is cleared only
        // in onCompleted.
        if (!isRefresh) {
            if (!TextUtils.isEmpty(reId)) {
                mHelper.setRightButtonGone();
            } else {
                mHelper.setRightButtonEnable("筛选");
            }
            showProgress("正在加载数据请稍等");
            isRefresh = true;
            queryList();
        }
    }

    protected void queryList() {
        ServerApi.general(mHttpClient, req, this);
    }

    @Override
    public void onCompleted(BaseResponse res) {
        dismissProgress();
        if (isRefresh) isRefresh = false;

        mListView.onRefreshComplete();

        // Any response is treated as a process page list, and the adapter is rebuilt each time, so
        // the list holds only the latest result.
        QueryProcessPageListRes response = (QueryProcessPageListRes) res;
        if (response.isSuccess()) {
            adpter = new ProcessListByMyAdapter(this, response.list);
            mListView.setAdapter(adpter);
        } else {
            // Matched by exact message text, and any other error is only shown as a toast.
            if (TextUtils.equals(response.getErrMsg(), "该用户无此权限")) {
                //无权限 跳转到登陆
                CommonUtils.doLogin();
            } else {
                App.showToast(response.getErrMsg());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QueryProcessPageListRes.List item = adpter.getItem(position);
        // Opens the process detail with the item's auth id as a string, its bank result and goal
        // type, and a fixed title.
        startActivity(ProcessInfoActivity.getLaunchIntent(this,
                String.valueOf(item.authid), item.bankHandleResult,
                item.goalType, "记账费用详情", true));
    }
}
