/*
 * Shows a paged, pull-to-refresh list of income-allocation records, fetched 20 rows at a time and
 * narrowed by a query type taken from the launch intent. Loads start in onRefresh (first load,
 * pull gesture, filter change) or onPageLoad (scroll to the end). Both set a busy flag, write
 * paging fields into the shared req and call queryList. onCompleted clears the flags and then
 * either rebuilds the adapter for page 1 or appends to it. The header button opens an AmbIncomePop
 * filter, and tapping a row opens the detail screen, whose RESULT_OK return reloads page 1.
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
import com.dranorex.finwork.model.net.AMBICLIReq;
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.AmbIncomePop;
import com.dranorex.finwork.widget.EmptyView;

public class AMBICLIActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener,
        PopupWindow.OnDismissListener {
    /**
     * Request code for the detail screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUSET_INFO = 1000;
    /**
     * Page number of the last request; onCompleted reads it to tell a refresh (1) from an append.
     */
    private int page = 1;
    /**
     * Page held before a refresh, so a failed refresh can restore it: after pages 1-3 are loaded,
     * a failed refresh sets page back to 3 and the next scroll asks for 4.
     */
    private int prevPage = 1;
    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private AMBICLIAdpter adpter;
    /**
     * isRefresh and isPageLoad keep a single request in flight; onCompleted clears both.
     */
    private boolean isRefresh;
    private boolean isPageLoad;
    private static final String TYEPE = "type";
    /**
     * Sent as queryType and used to pick the title; only 0, 1 and 3 have titles, and any other
     * value leaves the title null.
     */
    private int type;
    private AmbIncomePop pop;//筛选
    /**
     * Shared by every load, so filter fields set by the popup stay in force across refreshes and
     * later pages.
     */
    private AMBICLIReq req = new AMBICLIReq();
    private View mainV;
    private int xoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_list);
        // The fallback is the field's initial 0.
        type = getIntent().getIntExtra(TYEPE, type);
        initView();
        initData();
    }

    private void initView() {
        String title = null;
        if (type == 0) {
            title = "全部阿米巴收入分配";
        } else if (type == 1) {
            title = "我发起阿米巴收入分配";
        } else if (type == 3) {
            title = "已被我确认阿米巴收入分配";
        }
        // Each load calls setRightButtonEnable on this button, and onCompleted registers it again
        // with setRightButton.
        mHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("筛选", this);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有阿米巴虚拟收入分配列表"));
        mainV = findViewById(R.id.main);
    }

    private void initData() {
        // An empty state means all states are queried.
        req.queryType = "" + type;
        req.state = "";//查询全部
        onRefresh();
        // Computed after the first request is sent; it is the popup's horizontal offset in
        // onClick.
        xoff = ViewUtils.calWidthAndHeight(this);
    }

    @Override
    public void onRefresh() {
        if (!isRefresh && !isPageLoad) {
            mHelper.setRightButtonEnable("筛选");
            showProgress("正在加载数据请稍等");
            // Saved before the reset so the failure branch in onCompleted can return to it.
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
            // Pre-increment asks for the next page: with page 2 loaded, the request carries "3".
            req.page = "" + (++page);
            req.rows = "20";
            isPageLoad = true;
            queryList();
        }
    }


    private void queryList() {
        // The response arrives in onCompleted through this listener.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        mHelper.setRightButton("筛选", this);
        dismissProgress();
        // Flags are cleared before the result is read, so a failed load still lets the next
        // gesture start a request.
        if (isRefresh) {
            isRefresh = false;
        }
        if (isPageLoad) {
            isPageLoad = false;
        }
        mListView.onRefreshComplete();
        AMBPALIRes res = (AMBPALIRes) response;
        if (res.isSuccess()) {
            // Page 1 means a refresh, so a new adapter replaces every earlier row.
            if (page == 1) {
                adpter = new AMBICLIAdpter(res.data.list);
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
            // Rolls back the page a failed request moved to: a failed append goes back one page,
            // and a failed refresh restores prevPage.
            if (page > 1) page--;
            else page = prevPage;
            // The no-permission message sends the user to login instead of showing a toast.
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
            // The popup is built once and reused, so its choices persist between openings; its
            // default data is a separate AMBPALIReq, not the field req.
            if (pop == null) {  //筛选数据
                pop = new AmbIncomePop(this, type);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                AMBPALIReq req = new AMBPALIReq();
                req.state = "";
                pop.setDefaultData(req);
            }
            // The callback copies only id, state and the date range into req, keeping queryType,
            // and then restarts from page 1 through onRefresh, which does nothing while a load is
            // in flight.
            pop.setPayCallBack(new AmbIncomePop.ShouldPayCallBack() {
                @Override
                public void filterReq(AMBICLIReq tempReq) {
                    mHelper.setRightButtonEnable("筛选");
                    AMBICLIActivity.this.req.id = tempReq.id;
                    AMBICLIActivity.this.req.state = tempReq.state;
                    AMBICLIActivity.this.req.startDate = tempReq.startDate;
                    AMBICLIActivity.this.req.endDate = tempReq.endDate;
                    onRefresh();
                }
            });
            // onDismiss sets the alpha back to 1.
            pop.setBackgroundAlpha(0.6f);//设置透明度
            pop.showAsDropDown(mainV, xoff, 0);
        }
    }


    /**
     * position indexes the adapter's list, and the record's own id is what goes to the detail
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入详情
        startActivityForResult(AMBICINActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
    }


    public static final String AMB_PAY_DATA = "amb_pay_data";

    /**
     * The type extra is the only source of a non-zero type.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, AMBICLIActivity.class);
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
        // Reloads page 1 directly with the current filters and sets isRefresh so that onCompleted
        // rebuilds the adapter.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUSET_INFO) { //刷新收入分配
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
