/*
 * Shows a paged, pull-to-refresh list of advance receipts, with an optional select mode that
 * returns one chosen item to the caller. onRefresh and onPageLoad set page fields on the shared
 * request mReq and send it through queryList. The activity itself is the ServerListener, so
 * onCompleted either replaces or appends rows and undoes the page change on failure. The isRefresh
 * and isPageLoad flags keep a second request from starting while one is pending. Outside select
 * mode, a customer list is fetched first; only after it succeeds does a filter button appear,
 * which opens a popup that swaps in a new mReq.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.model.net.AdCoAppListReq;
import com.dranorex.finwork.model.net.AdCoAppListRes;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

public class AdCoAppListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, View.OnClickListener, ServerListener, PopupWindow.OnDismissListener {

    /**
     * Extra keys for the list type and select mode; SELECT_DATA is public so callers can read the
     * returned item.
     */
    private static final String TYPE = "type";
    private static final String IS_SELECT = "is_select";
    public static final String SELECT_DATA = "select_data";
    protected BackHeaderHelper mHelper;
    private PtrPageListView mListView;

    protected boolean isRefresh;
    /**
     * Current page, starting at 1; prevPage keeps the value from before a refresh so a failed
     * refresh can restore it.
     */
    protected int page = 1;
    private int prevPage = 1;
    protected AdCoAppListAdapter adpter;
    private int type;
    protected boolean isPageLoad;
    private AdCoAppListPop pop;
    private View mainV;
    private int xoff;
    private AdCoAppListReq mReq = new AdCoAppListReq();
    private CurrentCustomerListRes mCustomListRes;
    private boolean isSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adcoapplist);
        // The field's default of 0 is used when the extra is missing, so the title falls back to
        // "我申请的预收" for any type other than 1.
        type = getIntent().getIntExtra(TYPE, type);
        isSelect = getIntent().getBooleanExtra(IS_SELECT, false);
        initView();
        initData();
    }

    protected void initView() {
        String title = type == 1 ? "全部预收" : "我申请的预收";
        if (isSelect) {
            title = "选择预收";
        }
        mHelper = BackHeaderHelper.init(this).setTitle(title);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有预收账款"));
        mainV = findViewById(R.id.main);
    }

    protected void initData() {
        // Horizontal offset later used to place the filter popup.
        xoff = ViewUtils.calWidthAndHeight(this);
        if (!isSelect) {
            getIncomeCustomList();
        } else {
            mHelper.setRightButton("清空已选", this);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // No new request starts while a refresh or page load is still pending.
        if (!(isRefresh || isPageLoad)) {
            showProgress("正在加载数据请稍等");
            prevPage = page;
            page = 1;
            mReq.page = page + "";
            // A fixed page size of 20; onCompleted treats any page with fewer than 20 rows as the
            // last one.
            mReq.rows = "20";
            isRefresh = true;
            queryList();
        }
    }

    @Override
    public void onPageLoad() {
        if (!(isRefresh || isPageLoad)) {
            showProgress("正在加载数据请稍等");
            page++;
            mReq.page = page + "";
            mReq.rows = "20";
            isPageLoad = true;
            queryList();
        }
    }

    protected void queryList() {

        // type is set on every request, so a request supplied by the filter popup still carries
        // it.
        mReq.type = type + "";

        NetworkTool.getInstance().generalServe60s(mReq, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        // isRefresh is cleared whatever the result, while isPageLoad is cleared inside each
        // branch.
        if (isRefresh) {
            isRefresh = false;
        }
        mListView.onRefreshComplete();
        AdCoAppListRes res = (AdCoAppListRes) response;
        if (res.isSuccess()) {

            if (isPageLoad) {
                isPageLoad = false;
            }

            // Page 1 replaces the adapter; e.g. a response with 13 rows turns off load-more and
            // shows the footer on the last page.
            if (page == 1) {
                adpter = new AdCoAppListAdapter(res.mData.list);
                mListView.setAdapter(adpter);
                if (res.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }

            } else {
                // Later pages are appended straight into the adapter's own list, which getInfos
                // returns by reference.
                adpter.getInfos().addAll(res.mData.list);
                adpter.notifyDataSetChanged();
                if (res.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // On failure a page load undoes its increment, e.g. 3 back to 2, and a refresh
            // restores the page saved in prevPage.
            if (isPageLoad) {
                isPageLoad = false;
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (isSelect) {
                finishData(new AdCoAppListRes.AdCoAppSubData());
                return;
            }

            // The popup is built once and reused; outside select mode the button that reaches here
            // only exists after mCustomListRes has been set.
            if (pop == null) {
                pop = new AdCoAppListPop(this, type, mCustomListRes);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                pop.setDefaultData(mReq);
                pop.setAdCoAppCallBack(new AdCoAppListPop.AdCoAppCallBack() {
                    @Override
                    public void filterReq(AdCoAppListReq req) {
                        showProgress("正在加载数据请稍等");
                        isRefresh = true;
                        mReq = req;
                        prevPage = page;
                        page = 1;
                        mReq.page = page + "";
                        queryList();
                    }
                });
            }
            // The background is dimmed while the popup is shown; onDismiss restores full opacity.
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mainV, xoff, 0);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdCoAppListRes.AdCoAppSubData mAdCoApp = adpter.getItem(position);
        if (isSelect) {
            finishData(mAdCoApp);
            return;
        }
        startActivity(AdCoAppInfoActivity.getLaunchIntent(this, mAdCoApp.id));
    }

    /**
     * Fetches customers with status "1" for the filter popup, then adds the filter button to the
     * header.
     */
    private void getIncomeCustomList() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "customer";
        req.status = 1 + "";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CurrentCustomerListRes res = (CurrentCustomerListRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    mHelper.setRightButton("筛选", AdCoAppListActivity.this);

                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }

    public static Intent getLaunchIntent(Context con, int type1) {
        Intent intent = new Intent(con, AdCoAppListActivity.class);
        intent.putExtra(TYPE, type1);
        return intent;
    }

    public static Intent getLaunchIntent(Context con, int type1, boolean isSelect) {
        Intent intent = new Intent(con, AdCoAppListActivity.class);
        intent.putExtra(TYPE, type1);
        intent.putExtra(IS_SELECT, isSelect);
        return intent;
    }

    /**
     * Returns the item as the SELECT_DATA extra with RESULT_OK; this putExtra overload requires
     * the item to be Serializable or Parcelable.
     */
    private void finishData(AdCoAppListRes.AdCoAppSubData mAdCoApp) {
        Intent intent = new Intent();
        intent.putExtra(SELECT_DATA, mAdCoApp);
        setResult(RESULT_OK, intent);
        finish();
    }
}
