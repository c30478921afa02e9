/*
 * Shows the expense entries linked to a payable, whose id comes in through the "id" Intent extra
 * built by getLaunchIntent. Each pull-to-refresh reloads the whole list in one request and
 * replaces the adapter. Tapping an entry opens its expense detail screen.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dranorex.finwork.model.net.PayInfoListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class PayInfoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener {

    private PtrPageListView mLv;
    private BackHeaderHelper mHelper;
    private ProcessListByMyAdapter mAdapter;
    /**
     * Set while a request is in flight; onRefresh skips repeated pulls until the reply clears it.
     */
    private boolean isRefresh;
    private String id;
    private static final String ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id may be null if the Intent was not built by getLaunchIntent; it is sent as is.
        id = getIntent().getStringExtra(ID);
        setContentView(R.layout.activity_pay_info_list);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应付关联的费用列表");
        mLv = (PtrPageListView) findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
    }

    private void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            showProgress2("正在加载数据");
            queryList();
        }
    }

    private void queryList() {
        PayInfoListReq req = new PayInfoListReq();
        req.payablesId = id;
        // The reply is cast to QueryProcessPageListRes without a type check, so this request must
        // always answer with that type.
        ServerApi.general(mHttpClient,req,new ServerListener(){
            @Override
            public void onCompleted(BaseResponse response) {
                mLv.onRefreshComplete();
                dismissProgress();
                if (isRefresh) {
                    isRefresh = false;
                }
                QueryProcessPageListRes body = (QueryProcessPageListRes) response;
                if (body.isSuccess()) {
                    // A new adapter is built on each refresh, replacing the earlier rows entirely.
                    mAdapter = new ProcessListByMyAdapter(PayInfoListActivity.this,body.list);
                    mLv.setAdapter(mAdapter);
                    mLv.setShowFooterOnLastPage(true);
                    // The full list arrives in one response, so paging is turned off and the
                    // footer shows at once.
                    mLv.setCanLoadMore(false);
                } else {
                    // This exact server message sends the user to login; any other error is only
                    // shown as a toast.
                    if("该用户无此权限".equals(body.getErrMsg())){
                        CommonUtils.doLogin();
                    }else{
                        App.showToast(body.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        // Passes the entry's authid as a string, its bank result and goal type, a fixed title and
        // true to the detail screen.
        startActivity(ProcessInfoActivity.getLaunchIntent(this, String.valueOf(item.authid), item.bankHandleResult, item.goalType, "记账费用详情", true));
    }

    public static Intent getLaunchIntent(Context context, String id) {
        Intent intent = new Intent(context,PayInfoListActivity.class);
        intent.putExtra(ID,id);
        return intent;
    }
}
