/*
 * Lists internal trade records page by page, 20 rows per request, with pull-to-refresh and a
 * filter popup, narrowed by the type carried in the launch intent. onRefresh and onPageLoad are
 * the two entry points: each checks that no request is running, sets isRefresh or isPageLoad,
 * fills the page fields of the shared req and calls queryList. onCompleted clears the flags and
 * then either swaps in a new AMBInTraLIAdpter for page 1 or appends the rows, and on failure it
 * undoes the page change. The filter callback and the detail screen's RESULT_OK both lead back to
 * a page-1 load.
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.model.net.AMBTraInLIReq;
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.AmbInTraPop;
import com.dranorex.finwork.widget.EmptyView;

public class AMBInTraLIActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener,
        PopupWindow.OnDismissListener {
    /**
     * Request code used to open the detail screen; only this code with RESULT_OK triggers a
     * reload.
     */
    public static final int REQUSET_INFO = 1000;
    /**
     * Current page; a value of 1 tells onCompleted to rebuild the adapter instead of appending.
     */
    private int page = 1;
    /**
     * Page before the latest refresh, restored if that refresh fails: with three pages shown, a
     * failed refresh returns page to 3.
     */
    private int prevPage = 1;
    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private AMBInTraLIAdpter adpter;
    /**
     * Both busy flags are checked before any gesture-driven load, and onCompleted clears them.
     */
    private boolean isRefresh;
    private boolean isPageLoad;
    private static final String TYEPE = "type";
    /**
     * Becomes queryType and selects the title; only 0, 1 and 3 have titles, others leave the title
     * null.
     */
    private int type;
    private AmbInTraPop pop;//筛选
    /**
     * One request object for all loads, so filter values outlive each refresh and are sent with
     * every later page.
     */
    private AMBTraInLIReq req = new AMBTraInLIReq();
    private View mainV;
    private int xoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_list);
        // Falls back to the field's initial value of 0 when the extra is missing.
        type = getIntent().getIntExtra(TYEPE, type);
        initView();
        initData();
    }

    private void initView() {
        String title = null;
        if (type == 0) {
            title = "全部阿米巴内部交易";
        } else if (type == 1) {
            title = "我发起阿米巴内部交易";
        } else if (type == 3) {
            title = "已被我确认阿米巴内部交易";
        }
        // Loads call setRightButtonEnable on this button, and onCompleted sets it back with
        // setRightButton and this listener.
        mHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("筛选", this);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有阿米巴内部交易列表"));
        mainV = findViewById(R.id.main);
    }

    private void initData() {
        // The type goes out as a string, and an empty state requests records in every state.
        req.queryType = "" + type;
        req.state = "";//查询全部
        onRefresh();
        // Horizontal offset for the filter popup, measured after the first request has gone out.
        xoff = ViewUtils.calWidthAndHeight(this);
    }

    @Override
    public void onRefresh() {
        if (!isRefresh && !isPageLoad) {
            mHelper.setRightButtonEnable("筛选");
            showProgress("正在加载数据请稍等");
            // Kept for the failure branch of onCompleted, which restores it when page is 1.
            prevPage = page;
            page = 1;
            req.page = "" + page;
            req.rows = "20";
            isRefresh = true;
            queryList();
        }
    }

    @Override
    public void onPageLoad() {
        if (!isRefresh && !isPageLoad) {
            mHelper.setRightButtonEnable("筛选");
            showProgress("正在加载数据请稍等");
            // Moves to the next page before sending: from page 4 the request carries "5".
            req.page = "" + (++page);
            req.rows = "20";
            isPageLoad = true;
            queryList();
        }
    }


    private void queryList() {
        // The result comes back to onCompleted through this listener.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        mHelper.setRightButton("筛选", this);
        dismissProgress();
        // Clearing the flags first means that even a failed response lets a new load start.
        if (isRefresh) {
            isRefresh = false;
        }
        if (isPageLoad) {
            isPageLoad = false;
        }
        mListView.onRefreshComplete();
        AMBTraInLIRes res = (AMBTraInLIRes) response;
        if (res.isSuccess()) {
            // A first-page result replaces the adapter, dropping earlier rows.
            if (page == 1) {
                adpter = new AMBInTraLIAdpter(res.data.list);
                mListView.setAdapter(adpter);
                /**加载完全部数据*/
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                adpter.addDatas(res.data.list);
                /**加载完全部数据*/
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // A failed append steps back one page, and a failed refresh goes back to prevPage, so
            // the next scroll repeats the same page.
            if (page > 1) page--;
            else page = prevPage;
            // This no-permission message calls CommonUtils.doLogin in place of the toast.
            if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                CommonUtils.doLogin();
            }else{
                App.showToast(res.getErrMsg());
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is created on first use only, keeping its state between openings; the
            // AMBPALIReq passed as default data is local and is not the field req.
            if (pop == null) {  //筛选数据
                pop = new AmbInTraPop(this, type);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                AMBPALIReq req = new AMBPALIReq();
                req.state = "";
                pop.setDefaultData(req);
            }
            // The callback is set again on every click; it copies id, state and dates into req and
            // calls onRefresh, which is skipped while a load is running.
            pop.setPayCallBack(new AmbInTraPop.ShouldPayCallBack() {
                @Override
                public void filterReq(AMBTraInLIReq tempReq) {
                    mHelper.setRightButtonEnable("筛选");
                    AMBInTraLIActivity.this.req.id = tempReq.id;
                    AMBInTraLIActivity.this.req.state = tempReq.state;
                    AMBInTraLIActivity.this.req.startDate = tempReq.startDate;
                    AMBInTraLIActivity.this.req.endDate = tempReq.endDate;
                    onRefresh();
                }
            });
            // onDismiss puts the alpha back to 1.
            pop.setBackgroundAlpha(0.6f);//设置透明度
            pop.showAsDropDown(mainV, xoff, 0);
        }
    }


    /**
     * Opens the detail screen with the record id at this position, expecting a result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入详情
        startActivityForResult(AMBInTraInActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
    }


    public static final String AMB_PAY_DATA = "amb_pay_data";

    /**
     * Callers choose the list's type through this extra.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, AMBInTraLIActivity.class);
        intent.putExtra(TYEPE, type);
        return intent;
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A direct page-1 reload with the current filters; isRefresh is set so the result replaces
        // the adapter.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUSET_INFO) { //刷新内部交易列表
                showProgress2("正在重新刷新数据");
                mHelper.setRightButtonEnable("筛选");
                prevPage = page;
                page = 1;
                req.page = "" + page;
                req.rows = "20";
                isRefresh = true;
                queryList();
            }
        }
    }
}
