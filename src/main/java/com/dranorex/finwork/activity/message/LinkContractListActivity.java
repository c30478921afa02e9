/*
 * Lets the user pick a contract of the income or expense kind given by the launch intent, loading
 * the whole list in one request with no paging. Loading starts in onCreate through onRefresh, and
 * pull-to-refresh takes the same path; the isRefresh flag keeps a second request from starting
 * while one is pending. Tapping a row returns it under CONTRACT_INFO, while the header 清空 button
 * returns RESULT_OK with no data, which the caller can read as clearing the choice.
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
import com.dranorex.finwork.activity.app.ContractLisAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.model.net.LinkContractListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

/**
 * 关联合同列表
 */

public class LinkContractListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPtrRefreshListener
        , ServerListener{
    public static final String CONTRACT_INFO = "contract_info";
    public static final int REQUSET_INFO = 1000;
    /*业务的类型1-收入，0-支出*/
    private static final String TYEPE = "type";

    /*头部帮助类*/
    private BackHeaderHelper mHelper;
    /*列表listView*/
    private PtrPageListView mListView;
    private LinkContractListReq req = new LinkContractListReq();
    /*列表适配器*/
    private ContractLisAdapter adpter;
    private boolean isRefresh;
    /**
     * Read from the launch intent, defaulting to 0; it picks the title and is sent as the request
     * type.
     */
    private int type;//0支出，1收入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_contract_list);
        type = getIntent().getIntExtra(TYEPE, 0);
        initView();
        initData();
    }

    private void initView() {
        String title = type == 0 ? "选择支出合同" : "选择收入合同";
        mHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("清空", this);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有合同列表"));
    }

    private void initData() {
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so a pull during the first load does not send a
        // duplicate.
        if (!isRefresh) {
            // The header button is changed here while loading and set back with its click listener
            // in onCompleted.
            mHelper.setRightButtonEnable("清空");
            showProgress("正在加载数据请稍等");
            isRefresh = true;
            queryList();
        }
    }

    private void queryList() {
        req.type = type;
        ServerApi.general(mHttpClient, req, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // Runs for success and failure alike, so the header button, progress dialog and refresh
        // state are restored whatever the outcome.
        mHelper.setRightButton("清空", this);
        dismissProgress();
        if (isRefresh) {
            isRefresh = false;
        }
        mListView.onRefreshComplete();
        ContractListRes mRes = (ContractListRes) response;
        // Each success builds a new adapter from the returned list rather than merging, since
        // every load fetches the full list.
        if (mRes.isSuccess()) {
            adpter=new ContractLisAdapter(mRes.mData.list);
            mListView.setAdapter(adpter);
        } else {
            // This exact error text sends the user to login through CommonUtils.doLogin and skips
            // the toast.
            if (TextUtils.equals(mRes.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
                return;
            }
            App.showToast(mRes.getErrMsg());
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows can only be tapped after a successful load, which is what sets adpter.
        ContractListRes.ContractSubData temp= adpter.getItem(position);
        Intent intent=new Intent();
        intent.putExtra(CONTRACT_INFO,temp);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * type 0 asks for expense contracts and 1 for income contracts.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, LinkContractListActivity.class);
        intent.putExtra(TYEPE, type);
        return intent;
    }
}
