/*
 * Shows a paged, pull-to-refresh list of payment records. onCreate wires the list view to this
 * activity's refresh and page listeners, then starts the first load through onRefresh. onRefresh
 * and onPageLoad each set their own busy flag and move req.page before calling queryPayList. The
 * server callback appends rows to the shared lists, updates the adapter through showView, and then
 * clears both flags. onResume and onPause report page start and end to MobclickAgent.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetPayListReq;
import com.dranorex.finwork.model.net.GetPayListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 缴费明细
 */
public class PayListActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener {
    /**
     * Marks which kind of request is in flight. Both are false between requests, and if either is
     * true, onRefresh and onPageLoad return at once, so only one request runs at a time.
     */
    private boolean isPage, isRefresh;
    /**
     * Reused for every request, so its page field always holds the last page asked for, and
     * onPageLoad counts up from it.
     */
    private GetPayListReq req = new GetPayListReq();
    private int row = 20;//每页条数

    private PayListAdpter adpter;
    /**
     * Backing data read directly by PayListAdpter. A refresh empties it, and each successful
     * non-empty page appends to it.
     */
    private ArrayList<GetPayListRes.List> lists = new ArrayList<>();
    PtrPageListView pageListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);

        // initView must run first because the refresh that initData starts reaches pageListView in
        // its callback.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("缴费明细");

        pageListView = findViewById(R.id.listview);
        pageListView.setOnPtrRefreshListener(this);
        pageListView.setOnPtrPageListener(this);
        ViewUtils.setEmptyView(pageListView, new EmptyView(this, "暂无缴费明细"));
    }

    private void initData() {
        showLoad();
        // The first load goes through onRefresh, so it also requests page 1 with the row count
        // set.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("缴费明细");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("缴费明细");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPage) return;

        // Rows are cleared and the adapter notified before the request, so old rows vanish while
        // it runs; the adapter is still null on the first load.
        lists.clear();
        if (adpter != null) adpter.notifyDataSetChanged();
        isRefresh = true;
        req.page = 1;
        req.row = row;
        queryPayList();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) return;

        isPage = true;
        // For example, after pages 1 and 2 have loaded, this requests page 3.
        req.page++;
        queryPayList();
    }

    private void queryPayList() {
        // Captures the page sent, so a failed load-more can step req.page back.
        final int page = req.page;
        ServerApi.getPayList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                // The refresh indicator and the loading view are closed on every outcome, success
                // or error.
                pageListView.onRefreshComplete();
                dismissLoad();
                GetPayListRes response = (GetPayListRes) baseResponse;
                if (response.isSuccess()) {
                    // An empty page during paging marks the end: the footer is shown and load-more
                    // is turned off. showView re-enables load-more only when a later page or a
                    // refresh brings data.
                    if (response.dataList.detailList.size() > 0) {
                        lists.addAll(response.dataList.detailList);
                        showView();

                    }else if(isPage){
                        pageListView.setShowFooterOnLastPage(true);
                        pageListView.setCanLoadMore(false);
                    }

                } else {
                    App.showToast(response.getErrMsg());
                    //恢复原页面
                    if (isPage) req.page = page - 1;
                }
                // The flags are cleared only after the branches above, because showView reads them
                // to tell a refresh from a page load.
                if (isRefresh) {
                    isRefresh = false;
                }
                if (isPage) {
                    isPage = false;
                }
            }
        });
    }

    /**
     * On refresh, builds a new adapter over the shared lists and sets it in place of any old one.
     * On a page load, it notifies the existing adapter instead.
     */
    private void showView() {
        if (isRefresh) {
            adpter = new PayListAdpter();
            pageListView.setAdapter(adpter);
            pageListView.setCanLoadMore(true);
        } else if (isPage) {
            pageListView.setCanLoadMore(true);
            adpter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer lists with no copy, so rows change only once notifyDataSetChanged or
     * setAdapter runs.
     */
    class PayListAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public GetPayListRes.List getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row view is inflated once and reused, and its holder is kept in the tag so the
            // views are not looked up again.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_pay_list, null);
                convertView.setTag(new PayListHolder(convertView));
            }
            PayListHolder holder = (PayListHolder) convertView.getTag();
            holder.setValue(getItem(position));
            return convertView;
        }

        class PayListHolder {
            TextView mPayMethodNameTv, mPayDateTv, mPayMoneyTv, mPayDesTv;

            PayListHolder(View parentView) {
                mPayMethodNameTv = parentView.findViewById(R.id.pay_method_name);
                mPayDateTv = parentView.findViewById(R.id.pay_date);
                mPayMoneyTv = parentView.findViewById(R.id.money);
                mPayDesTv = parentView.findViewById(R.id.pay_des);
            }

            void setValue(GetPayListRes.List list) {
                // A payType of "0" selects the first label; any other value, null included,
                // selects the second.
                String payMethod = "0".equals(list.payType) ? "支付宝" : "微信";
                mPayMethodNameTv.setText(payMethod + "付款");
                mPayDateTv.setText(list.buyTime);
                // The amount is formatted by FormatUtils.saveTwoDecimalPlaces and then given a
                // currency suffix.
                mPayMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(list.payAmount) + "元");
                mPayDesTv.setText(list.buyLength);
            }
        }
    }

    /**
     * The returned intent carries no extras; the list loads entirely from the server.
     */
    public static Intent getLaunchIntent(Context mContext) {
        return new Intent(mContext, PayListActivity.class);
    }
}
