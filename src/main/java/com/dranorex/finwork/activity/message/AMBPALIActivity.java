/*
 * Shows a paged, pull-to-refresh list of apportionment records, 20 per request, driven by one
 * shared AMBPALIReq. onRefresh, onPageLoad, the filter popup and onActivityResult each set fields
 * on that request before queryList sends it. onCompleted handles every reply: page 1 replaces the
 * adapter, later pages append to it, and a short page stops further loading. The isRefresh and
 * isPageLoad flags keep a refresh and a page load from overlapping, and page with prevPage lets a
 * failed request restore the earlier page number.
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
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.AmbPayPop;
import com.dranorex.finwork.widget.EmptyView;

public class AMBPALIActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener, PopupWindow.OnDismissListener {
    public static final String AMB_PAY_DATA = "amb_pay_data";
    public static final int REQUSET_INFO = 1000;
    private AMBPALIReq req;
    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private AMBPALIAdpter adpter;
    private AmbPayPop pop;
    private View mainV;
    private boolean isRefresh, isPageLoad;
    /**
     * page is the last page requested, prevPage holds it across a refresh for rollback, and type
     * picks the scope and title and is sent as queryType.
     */
    private int page = 1, prevPage = 1, xoff, type;
    private static final String TYEPE = "type";

    public AMBPALIActivity() {
        req = new AMBPALIReq();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_list);
        // Without the extra, type keeps its initial 0; values other than 0, 1 and 3 leave the
        // title null.
        type = getIntent().getIntExtra(TYEPE, type);
        initView();
        initData();
    }

    private void initView() {
        String title = null;
        if (type == 0) {
            title = "全部阿米巴费用分摊";
        } else if (type == 1) {
            title = "我发起阿米巴费用分摊";
        } else if (type == 3) {
            title = "已被我确认阿米巴费用分摊";
        }
        mHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("筛选", this);
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有阿米巴费用分摊列表"));
        mainV = findViewById(R.id.main);
    }

    private void initData() {
        // Sends type as its decimal string, so type 1 becomes "1".
        req.queryType = "" + type;
        req.state = "";
        onRefresh();
        // xoff is the horizontal offset used when showing the filter popup.
        xoff = ViewUtils.calWidthAndHeight(this);
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is in flight, so a pull during paging cannot reset page under a
        // pending reply.
        if (!isRefresh && !isPageLoad) {
            mHelper.setRightButtonEnable("筛选");
            showProgress("正在加载数据请稍等");
            // Example: from page 3, prevPage becomes 3 and page 1; if the reply fails, onCompleted
            // sets page back to 3.
            prevPage = page;
            page = 1;
            req.page = page + "";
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
            // Advanced before sending; a failed reply steps it back, for example from 4 to 3.
            page++;
            req.page = page + "";
            req.rows = "20";
            isPageLoad = true;
            queryList();
        }
    }

    private void queryList() {
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // Reinstalls the filter button with this listener whatever the outcome, after the load
        // steps changed it via setRightButtonEnable.
        mHelper.setRightButton("筛选", this);
        dismissProgress();
        if (isRefresh) isRefresh = false;
        if (isPageLoad) isPageLoad = false;
        mListView.onRefreshComplete();
        AMBPALIRes res = (AMBPALIRes) response;
        if (res.isSuccess()) {
            // A page-1 reply builds a fresh adapter, dropping rows from earlier pages; fewer than
            // 20 rows marks the last page and stops loading more.
            if (page == 1) {
                adpter = new AMBPALIAdpter(res.data.list);
                mListView.setAdapter(adpter);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                adpter.addDatas(res.data.list);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            if (page > 1) page--;
            else page = prevPage;
            // A permission error sends the user to login rather than showing the message.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            } else {
                App.showToast(res.getErrMsg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is built once and reused, so its default request is set only on first open
            // while the callback is reattached each time.
            if (pop == null) {
                pop = new AmbPayPop(this, type);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                // This local shadows the field only inside this block; the callback below writes
                // to the activity's request.
                AMBPALIReq req = new AMBPALIReq();
                req.state = "";
                pop.setDefaultData(req);
            }
            pop.setPayCallBack(new AmbPayPop.ShouldPayCallBack() {
                @Override
                public void filterReq(AMBPALIReq tempReq) {
                    mHelper.setRightButtonEnable("筛选");
                    // Copies only the filter fields; page and rows are left for onRefresh to set.
                    req.id = tempReq.id;
                    req.state = tempReq.state;
                    req.startDate = tempReq.startDate;
                    req.endDate = tempReq.endDate;
                    onRefresh();
                }
            });
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the record by its own id from the adapter; the id argument is only the position.
        startActivityForResult(AMBPAINActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, AMBPALIActivity.class);
        intent.putExtra(TYEPE, type);
        return intent;
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 dimming set when the popup was shown.
        pop.setBackgroundAlpha(1.0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Repeats onRefresh's reset to page 1 with its own progress message, setting isRefresh
            // directly without onRefresh's in-flight check.
            if (requestCode == REQUSET_INFO) {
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
}
