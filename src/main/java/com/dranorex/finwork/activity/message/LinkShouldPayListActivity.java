/*
 * Lists the user's payables in pages of 20 and lets them pick one installment of a payable. Each
 * response is flattened into rows: a parent row per payable, followed by one row per installment
 * carrying the parent id and its own fenQiId. onRefresh reloads from page 1 and onPageLoad asks
 * for the next page; isRefresh and isPageLoad together allow one request at a time, and
 * onCompleted clears both. Only installment rows can be chosen, and the choice goes back to the
 * caller as a SubData under SHOULD_PAY_DATA.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ApplyShouldPayListReq;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;

/**
 * 关联应付自列表
 */

public class LinkShouldPayListActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener{

    public static final String SHOULD_PAY_DATA = "should_pay_data";

    /*头部帮助类*/
    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;

    private LinkShouldPayListAdapter adpter;
    private ApplyShouldPayListReq req = new ApplyShouldPayListReq();

    private boolean isRefresh;
    private boolean isPageLoad;

    /**
     * page is the page last asked for; prevPage keeps the page in use before a refresh so a failed
     * refresh can restore it.
     */
    private int page = 1;
    private int prevPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_should_pay_list);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("选择应付的分期");
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有我申请的应付列表"));
    }

    private void initData() {
        // Fixed filters set once before the first load and reused by every later request, since
        // req is never rebuilt.
        req.status = "";
        req.relevancePayable="1";
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Either load in progress blocks a new one, so page and req cannot change while a response
        // is pending.
        if (isRefresh || isPageLoad) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // Example: after three pages are loaded, a refresh stores 3 in prevPage and asks for page
        // 1; if it fails, page goes back to 3 so the next onPageLoad asks for page 4.
        prevPage = page;
        page = 1;
        req.page = page + "";
        req.rows = "20";
        isRefresh = true;
        queryList();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // page is advanced before sending; if the response fails, onCompleted steps it back.
        req.page = (++page) + "";
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    private void queryList() {
        ServerApi.general(mHttpClient, req, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        if (isRefresh) {
            isRefresh = false;
        }
        if (isPageLoad) {
            isPageLoad = false;
        }
        mListView.onRefreshComplete();
        ApplyShouldPayListRes mRes = (ApplyShouldPayListRes) response;
        if (mRes.isSuccess()) {
            // Page 1 comes from a refresh, so the rows are rebuilt into a new adapter; later pages
            // are appended to the existing one.
            if (page == 1) {
                ArrayList<LinkShouldPayListAdapter.SubData> lists = new ArrayList<>();
                for (ApplyShouldPayListRes.SubData data : mRes.data.list) {
                    LinkShouldPayListAdapter.SubData temp = new LinkShouldPayListAdapter.SubData();
                    temp.id = data.id;
                    temp.name = data.payeeName;
                    temp.time = data.applyTime;
                    temp.remark = data.remark;
                    lists.add(temp);
                    // A payable with no installment list gets only its parent row.
                    if (data.installmentsList==null){
                        continue;
                    }
                    for (ApplyShouldPayListRes.Installment installment : data.installmentsList) {
                        LinkShouldPayListAdapter.SubData tempSub = new LinkShouldPayListAdapter.SubData();
                        tempSub.isFenQi = true;
                        // On the first page installment rows take their name from the server,
                        // while rows on appended pages are named 第1期, 第2期 and so on by their place
                        // in the payable's list.
                        tempSub.fenQiName = installment.installmentsName;
                        tempSub.fenQiTime = installment.actualDate;
                        tempSub.id = data.id;
                        tempSub.fenQiId = installment.id;
                        lists.add(tempSub);
                    }
                }

                adpter = new LinkShouldPayListAdapter(lists);
                mListView.setAdapter(adpter);
                // The 20 is compared with the count of payables, not flattened rows, so a full
                // page of 20 payables still allows loading more however many installment rows it
                // adds.
                if (mRes.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    // Only a refresh turns load-more back on; appended pages can only turn it off.
                    mListView.setCanLoadMore(true);
                }
            } else {
                ArrayList<LinkShouldPayListAdapter.SubData> lists = new ArrayList<>();
                for (ApplyShouldPayListRes.SubData data : mRes.data.list) {
                    LinkShouldPayListAdapter.SubData temp = new LinkShouldPayListAdapter.SubData();
                    temp.id = data.id;
                    temp.name = data.payeeName;
                    temp.time = data.applyTime;
                    temp.remark = data.remark;
                    lists.add(temp);
                    if (data.installmentsList==null){
                        continue;
                    }

                    int i=1;
                    for (ApplyShouldPayListRes.Installment installment : data.installmentsList) {
                        LinkShouldPayListAdapter.SubData tempSub = new LinkShouldPayListAdapter.SubData();
                        tempSub.isFenQi = true;
                        tempSub.fenQiName ="第"+i+"期";
                        tempSub.fenQiTime = installment.actualDate;
                        tempSub.id = data.id;
                        tempSub.fenQiId = installment.id;
                        lists.add(tempSub);
                        i++;
                    }
                }
                adpter.addSubDatas(lists);
                if (mRes.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // Undoes the page change made before the request: a failed next page steps back one,
            // e.g. 4 back to 3, and a failed refresh, where page is 1, returns to prevPage.
            if (page > 1) page--;
            else page = prevPage;
            // This exact error text sends the user to login and skips the toast.
            if (TextUtils.equals(mRes.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
                return;
            }
            App.showToast(mRes.getErrMsg());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinkShouldPayListAdapter.SubData data = adpter.getItem(position);
        // Taps on parent rows are ignored; only installment rows close the screen with a result.
        if (!data.isFenQi) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SHOULD_PAY_DATA, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LinkShouldPayListActivity.class);
    }
}
