/*
 * Lists receivables fetched page by page from the server, with a filter popup and a detail screen.
 * The int type extra picks the title and the preset request fields. A single ShouldIncomeListReq
 * in req is changed by refresh, page load, filter and detail return before each ServerApi.general
 * call, and the response arrives in onCompleted. The isRefresh and isPageLoad flags mark a request
 * in flight, while page and prevPage let a failed request roll the page number back. Pages hold 20
 * rows, and a shorter page ends paging.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.ShouldIncomePop;

public class MyApplyShouldIncomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener, PopupWindow.OnDismissListener {

    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private ShouldIncomeAdpter adpter;
    private ShouldIncomePop pop;
    private View mainV;
    private int xoff;
    private int type;
    private boolean isRefresh;
    private boolean isPageLoad;
    /**
     * Page currently shown; prevPage keeps the value from before a refresh so that a failed reload
     * can restore it.
     */
    private int page = 1;
    private int prevPage = 1;
    public static final String SHOULD_PAY_DATA = "should_pay_data";
    private static final String TYEPE = "type";
    private ShouldIncomeListReq req = new ShouldIncomeListReq();
    private static final int REQUSET_INFO = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_should_income_list);
        // The field's current value, 0, is the default, so the one-argument getLaunchIntent gives
        // type 0 and the first title.
        type = getIntent().getIntExtra(TYEPE, type);
        initView();
        initData();
    }

    private void initView() {
        String title = "我申请的应收";
        if (type == 1) {
            title = "已被我确认的应收";
        } else if (type == 2) {
            title = "查询全部的应收";
        }
        mHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("筛选", this);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this,"没有我申请的应收列表"));
        mainV = findViewById(R.id.main);

    }

    private void initData() {
        req.type = this.type;
        req.status = "";
        // Type 1 asks for confirmed entries with status 0 and onlyCount 0. Types 0 and 2 send an
        // empty status and leave the other fields unset.
        if (type == 1) {
            req.onlyCount = "0";
            req.confirmed = "1";
            req.status = "0";
        } else if (type == 2) {
            req.status = "";
        }
        onRefresh();
        // Computed once here and used as the horizontal offset each time the filter popup opens.
        xoff = ViewUtils.calWidthAndHeight(this);
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh or page load is pending, so a pull cannot start on top of one.
        if (isRefresh || isPageLoad) return;
        mHelper.setRightButtonEnable("筛选");
        showProgress("正在加载数据请稍等");
        // Saving the old page lets onCompleted restore it: on page 3, a failed refresh sets page
        // back to 3.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        isRefresh = true;
        queryList();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad) return;
        mHelper.setRightButtonEnable("筛选");
        showProgress("正在加载数据请稍等");
        // Pre-increments, so from page 1 this requests page 2; a failure in onCompleted decrements
        // it back to 1.
        req.page = "" + ++page;
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    private void queryList() {
        ServerApi.general(mHttpClient, req, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // The filter button is set up again with this listener after each response, except for
        // type 3.
        if (type != 3) {
            mHelper.setRightButton("筛选", this);
        }
        dismissProgress();
        // isRefresh is cleared on success and on failure alike; isPageLoad is cleared inside each
        // branch below.
        if (isRefresh) {
            isRefresh = false;
        }
        mListView.onRefreshComplete();
        ShouldIncomeListRes res = (ShouldIncomeListRes) response;
        if (res.isSuccess()) {
            if (isPageLoad) isPageLoad = false;
            // Page 1 builds a fresh adapter and discards earlier rows. With 12 rows returned,
            // fewer than 20, load-more is turned off and the method returns; otherwise load-more
            // is enabled.
            if (page == 1) {
                adpter = new ShouldIncomeAdpter(res.data.list);
                mListView.setAdapter(adpter);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                    return;
                }
                mListView.setCanLoadMore(true);

            } else {
                // Later pages append to the existing adapter. A short page turns load-more off,
                // and a full one leaves the earlier setting in place.
                adpter.addApplyShouldIncome(res.data.list);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // Undoes the page change made before the request: a page load steps back one, and any
            // other request returns to prevPage.
            if (isPageLoad) {
                isPageLoad = false;
                page--;
            } else {
                page = prevPage;
            }
            // The no-permission error sends the user to log in without a toast; any other error is
            // shown as a toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
                return;
            }
            App.showToast(res.getErrMsg());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is built once, so the copied defaults reflect req only as it was at the
            // first click, and later opens reuse the same popup.
            if (pop == null) {
                pop = new ShouldIncomePop(this, type);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                // the pop gets a copy, so its edits don't touch the active request
                ShouldIncomeListReq req = new ShouldIncomeListReq();
                req.status = this.req.status;
                req.type = this.req.type;
                req.onlyCount = this.req.onlyCount;
                req.receivableID = this.req.receivableID;
                req.endTime = this.req.endTime;
                req.startTime = this.req.startTime;
                req.confirmed = this.req.confirmed;
                req.page = this.req.page;
                req.rows = this.req.rows;
                pop.setDefaultData(req);
                pop.setPayCallBack(new ShouldIncomePop.ShouldPayCallBack() {
                    @Override
                    public void filterReq(ShouldIncomeListReq youdaoEntity) {
                        showProgress("正在加载数据请稍等");
                        mHelper.setRightButtonEnable("筛选");
                        prevPage = page;
                        page = 1;
                        isRefresh = true;
                        // Only page, rows, dates, receivableID and status come from the popup;
                        // type, onlyCount and confirmed keep their preset values.
                        MyApplyShouldIncomeActivity.this.req.page = page + "";
                        MyApplyShouldIncomeActivity.this.req.rows = "20";
                        MyApplyShouldIncomeActivity.this.req.startTime = youdaoEntity.startTime;
                        MyApplyShouldIncomeActivity.this.req.endTime = youdaoEntity.endTime;
                        MyApplyShouldIncomeActivity.this.req.receivableID = youdaoEntity.receivableID;
                        MyApplyShouldIncomeActivity.this.req.status = youdaoEntity.status;
                        queryList();
                    }
                });
            }
            // The background dims to 0.6 alpha while the popup shows, and onDismiss restores full
            // alpha.
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the tapped entry's id, and a RESULT_OK return triggers a reload
        // in onActivityResult.
        startActivityForResult(ShouldIncomeInfoActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
    }


    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MyApplyShouldIncomeActivity.class);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, MyApplyShouldIncomeActivity.class);
        intent.putExtra(TYEPE, type);
        return intent;
    }


    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 after the detail screen reports a change. The current filters stay
        // in force, since req is reused as it is apart from page and rows.
        if(resultCode==RESULT_OK&&requestCode==REQUSET_INFO){
            showProgress2("正在重新刷新数据");
            mHelper.setRightButtonEnable("筛选");
            prevPage = page;
            page = 1;
            req.page = page + "";
            req.rows = "20";
            isRefresh = true;
            queryList();
        }

    }
}
