/*
 * Runs one screen for four contract lists, chosen by the launch type: a query report and three
 * handling lists. Loading goes through onRefresh for page 1 and onPageLoad for the next page. Both
 * write page and rows into req, send it through NetworkTool and receive the answer in onCompleted,
 * which rebuilds or extends the adapter and updates the summary. The isRefresh and isPage flags
 * allow only one request at a time, and prevPage lets a failed refresh roll back. The filter popup
 * is built from the saved-filter data in mOftenRes and hands back a new req, which triggers a
 * refresh.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ContractInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractApprovalListReq;
import com.dranorex.finwork.model.net.ContractListReq;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ContractListPop;
import com.dranorex.finwork.widget.EmptyView;

import java.math.BigDecimal;

/**
 * 合同列表
 * <p>
 * Type 0 is the contract query report over all contracts, filtered by nature and status. Types 1,
 * 2 and 3 list the contracts whose invoicing, payments or collections the user handles (ways
 * TICKET, COST and INCOME). A tapped row opens the contract.
 */
public class ContractListActivity extends BaseActivity implements OnPtrPageListener, OnPtrRefreshListener,
        AdapterView.OnItemClickListener, ServerListener, View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Matched in onActivityResult to tell a return from the contract detail screen apart from
     * other results.
     */
    private static final int REQUSET_INFO = 1000;//请求详情code
    /**
     * Intent extra keys, written by getLaunchIntent and read in onCreate.
     */
    private static final String TYPE = "type";
    private static final String IS_OFFTEN_DATA = "is_offten_data";

    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private TextView mMsgTv;
    private View mainV;
    private ContractListPop pop;
    /**
     * Replaced by a new adapter on every page-1 response, so earlier rows and their check states
     * are dropped.
     */
    private ContractLisAdapter adpter;

    /**
     * A ContractListReq for type 0, a ContractApprovalListReq with its way for the other types.
     */
    private BaseRequest req;
    /**
     * Stays null until getOftenData succeeds; onClick uses it to decide whether the filter popup
     * may open.
     */
    private QueryOftenStatisticsRes mOftenRes;

    private boolean isOfftenData;
    /**
     * Set when a request starts and cleared in onCompleted. While either is true, onRefresh and
     * onPageLoad return at once.
     */
    private boolean isRefresh;
    private boolean isPage;
    /**
     * The page last requested, starting at 1; prevPage holds the page that was current before the
     * last refresh.
     */
    private int page = 1;
    private int prevPage = 1;
    private int type;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight that positions the filter popup.
     */
    private int xoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        // A launch without the type extra opens the query report, type 0.
        type = getIntent().getIntExtra(TYPE, 0);
        isOfftenData = getIntent().getBooleanExtra(IS_OFFTEN_DATA, false);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        String title = "合同查询报表";
        if (type == 1) {
            title = "修改开票情况";
        } else if (type == 2) {
            title = "查看打款情况";
        } else if (type == 3) {
            title = "查看回款情况";
        }
        mHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("筛选", this);
        mMsgTv = (TextView) findViewById(R.id.process_msg_tv);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrPageListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有合同列表"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        req = newReq();
        // A saved-filter launch waits for the saved filter before the list is requested.
        if (isOfftenData) {
            getOftenData();
            return;
        }
        onRefresh();
        // Here the saved-filter data only feeds the filter popup, which does not open until
        // mOftenRes is set.
        getOftenData();
    }

    /**
     * A new empty request of the kind this type uses, with the way set for types 1 to 3.
     */
    private BaseRequest newReq() {
        // Every type other than 0, including values outside 1 to 3, gets an approval request, and
        // setWay leaves the way unset for the out-of-range ones.
        if (type == 0) {
            return new ContractListReq();
        }
        ContractApprovalListReq approvalReq = new ContractApprovalListReq();
        setWay(approvalReq);
        return approvalReq;
    }

    private void setWay(ContractApprovalListReq approvalReq) {
        if (type == 1) {
            approvalReq.way = "TICKET";
        } else if (type == 2) {
            approvalReq.way = "COST";
        } else if (type == 3) {
            approvalReq.way = "INCOME";
        }
    }

    /**
     * The module under which this list's favourite filter is saved. Types outside 0 to 3 give null.
     */
    private String getModule() {
        String module = null;
        switch (type) {
            case 0:
                module = "queryContractList";
                break;
            case 1:
                module = "manyContractList-2";
                break;
            case 2:
                module = "manyContractList-3";
                break;
            case 3:
                module = "manyContractList-4";
                break;
        }
        return module;
    }

    /**
     * 获取常用数据
     */
    private void getOftenData() {
        QueryOftenStatisticsReq mReq = new QueryOftenStatisticsReq();
        mReq.machine = "android";
        mReq.module = getModule();
        // On a saved-filter launch, onRefresh is reached only through the success branch below, so
        // a failed fetch leaves the list unrequested.
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes oftenRes = (QueryOftenStatisticsRes) response;
                if (oftenRes.isSuccess()) {
                    mOftenRes = oftenRes;
                    if (isOfftenData) {
                        // The first saved filter's JSON becomes the whole list request. Without a
                        // saved filter, or when it parses to null, the default request is used.
                        BaseRequest saved = null;
                        // Only the first saved filter is used; any others are ignored.
                        if (oftenRes.list.size() > 0) {
                            String information = oftenRes.list.get(0).information;
                            if (type == 0) {
                                saved = App.getInstance().gson.fromJson(information, ContractListReq.class);
                            } else {
                                saved = App.getInstance().gson.fromJson(information, ContractApprovalListReq.class);
                            }
                        }
                        if (saved != null) {
                            // The parsed request replaces req as it is, and the way is whatever
                            // the JSON holds, because setWay is not applied on this path.
                            req = saved;
                        }
                        onRefresh();
                    }
                } else {
                    App.showToast(oftenRes.getErrMsg());
                    if (TextUtils.equals(oftenRes.getErrMsg(), "该用户无此权限"))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // While a refresh or a page load is in flight, further requests are dropped.
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // The filter button is changed here while loading, and onCompleted restores it with its
        // click listener for both outcomes.
        mHelper.setRightButtonEnable("筛选");
        isRefresh = true;
        // Example: with page 3 loaded, a refresh sets prevPage to 3 and page to 1. If it fails,
        // page goes back to 3 and the next scroll asks for page 4, matching the rows still shown.
        prevPage = page;
        page = 1;
        setPage();
        queryList();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        mHelper.setRightButtonEnable("筛选");
        isPage = true;
        // The page moves forward before the request, so loading from page 2 sends page 3; a
        // failure puts it back to 2.
        page++;
        setPage();
        queryList();
    }

    /**
     * Pages hold 20 rows, which must match the "< 20" last-page checks in onCompleted.
     */
    private void setPage() {
        // Any request that is not a ContractListReq is treated as a ContractApprovalListReq, which
        // holds for requests from newReq, the saved-filter parse and the popup.
        if (req instanceof ContractListReq) {
            ((ContractListReq) req).page = page + "";
            ((ContractListReq) req).rows = "20";
        } else {
            ((ContractApprovalListReq) req).page = page + "";
            ((ContractApprovalListReq) req).rows = "20";
        }
    }

    private void queryList() {
        // The response arrives in this activity's onCompleted, for page loads and refreshes alike.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // Runs before the success check, so the progress dialog, the filter button, isRefresh and
        // the pull-to-refresh state are reset even when the request fails.
        mHelper.setRightButton("筛选", this);
        dismissProgress();
        if (isRefresh) {
            isRefresh = false;
        }
        mListView.onRefreshComplete();
        ContractListRes listRes = (ContractListRes) response;
        if (listRes.isSuccess()) {
            if (isPage) {
                isPage = false;
            }
            // Page 1 replaces the adapter and later pages append to it. A page shorter than 20
            // rows is the last one.
            if (page == 1) {
                adpter = new ContractLisAdapter(listRes.mData.list);
                mListView.setAdapter(adpter);
                if (listRes.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    // A full page of exactly 20 allows more loading. With 40 contracts in all,
                    // page 3 comes back empty, which is under 20 and ends paging.
                    mListView.setCanLoadMore(true);
                }
            } else {
                adpter.addDatas(listRes.mData.list);
                if (listRes.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
            // The summary line counts and sums every loaded row.
            int size = 0;
            BigDecimal totalAmount = new BigDecimal("0");
            // BigDecimal keeps the sum exact. Example: amounts "10.10" and "20.20" total 30.30,
            // shown with two decimals.
            for (ContractListRes.ContractSubData data : adpter.getSubDatas()) {
                size++;
                totalAmount = totalAmount.add(new BigDecimal(data.amount));
            }
            mMsgTv.setText("总计:" + size + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");
        } else {
            // A failed page load rolls page back so the next scroll asks for the same page again.
            if (isPage) {
                isPage = false;
                page--;
            } else {
                page = prevPage;
            }
            // The no-permission message sends the user to login without a toast; any other error
            // is shown as a toast.
            if (TextUtils.equals(listRes.getErrMsg(), "该用户无此权限"))
                CommonUtils.doLogin();
            else
                App.showToast(listRes.getErrMsg());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is created once and reused, so it keeps its filter state between openings;
            // setDataAndOfften receives req only at creation.
            if (pop == null) {
                // The filter popup needs the saved-filter data, so taps before it arrives are
                // ignored.
                if (mOftenRes == null)
                    return;
                // The query report filters by nature and status; the handling lists by nature only.
                pop = new ContractListPop(this, type == 0 ? 0 : 2, getModule());
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                pop.setDataAndOfften(mOftenRes, req);
            }
            // The callback is set again on every opening, and its behaviour is the same each time.
            pop.setBack(new ContractListPop.ContractListCallBack() {
                @Override
                public void setSureReq(BaseRequest reqs) {
                    req = reqs;
                    // The popup hands back a whole new request, so the way is applied again to
                    // keep the list matching the type.
                    if (req instanceof ContractApprovalListReq) {
                        setWay((ContractApprovalListReq) req);
                    }
                    onRefresh();
                }

                @Override
                public void findContractId(String id) {
                    // Only contractId changes, so the other filters already in req stay in the new
                    // query.
                    if (req instanceof ContractListReq) {
                        ((ContractListReq) req).contractId = id;
                    } else {
                        ((ContractApprovalListReq) req).contractId = id;
                    }
                    onRefresh();
                }
            });
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        // Restores the background dimmed when the filter popup opened.
        pop.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen is opened for a result so that onActivityResult can reload the list
        // after a change.
        startActivityForResult(ContractInfoActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that returns RESULT_OK may have changed a contract, so page 1 is
        // reloaded.
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            onRefresh();
        }
    }

    /**
     * @param type 0 合同查询报表, 1 修改开票情况, 2 查看打款情况, 3 查看回款情况
     */
    public static Intent getLaunchIntent(Context context, int type) {
        // Without the saved-filter extra, isOfftenData reads false, so the default request loads
        // first.
        Intent intent = new Intent(context, ContractListActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * @param isOfftenData 常用数据: load the saved filter first
     */
    public static Intent getLaunchIntent(Context context, int type, boolean isOfftenData) {
        Intent intent = new Intent(context, ContractListActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(IS_OFFTEN_DATA, isOfftenData);
        return intent;
    }
}
