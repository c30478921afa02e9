/*
 * Shows the full list of codes with pull-to-refresh and paging, reusing one request object whose
 * page field holds the last page asked for. onRefresh requests page 1 and onPageLoad the next
 * page. The isRefresh and isPage flags keep only one request running at a time. codeList's
 * callback replaces the adapter for page 1 or appends to it for later pages. On failure it puts
 * the page number back, so the next request retries the same position.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.WeChartBillListReq;
import com.dranorex.finwork.model.net.WeChartBillListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;

public class WeChartBillListActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener {
    private PtrPageListView mLv;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, WeChartBillListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechart_bill_more_list);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("解压码列表");
        mLv = (PtrPageListView) findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnPtrPageListener(this);
    }

    private void initData() {
        // The first load goes through onRefresh, so req.page is "1" before any page load parses
        // it.
        onRefresh();
    }

    private boolean isRefresh;
    private WeChartBillListReq req = new WeChartBillListReq();
    private String prevPage;

    @Override
    public void onRefresh() {
        if (isRefresh|| isPage) return;
        showProgress2(R.string.waiting);
        isRefresh = true;
        // Saved so that a failed refresh can restore the page the shown list had reached.
        prevPage = req.page;
        req.page = "1";
        codeList();
    }

    private boolean isPage;

    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) return;
        showProgress2(R.string.waiting);
        isPage = true;
        // Relies on req.page holding a number, which the first onRefresh guarantees; for example
        // "2" becomes "3".
        int temp = Integer.parseInt(req.page);
        temp += 1;
        req.page = temp + "";
        codeList();
    }

    private void codeList() {
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mLv.onRefreshComplete();
                // isRefresh is cleared whatever the result, while isPage is cleared separately in
                // each branch below.
                if (isRefresh) {
                    isRefresh = false;
                }
                dismissProgress();
                WeChartBillListRes res = (WeChartBillListRes) response;
                if (res.isSuccess()) {
                    if(isPage){
                        isPage = false;
                    }
                    // Page 1 replaces the list, and a later page appends to the adapter's own list
                    // in place.
                    if (TextUtils.equals(req.page, "1")) {
                        mAdapter = new WeChartBillListAdapter(res.mData.mapList);
                        mLv.setAdapter(mAdapter);
                        // More pages are offered only when the batch held at least 20 rows; a
                        // shorter batch is treated as the last page.
                        mLv.setCanLoadMore(res.mData.mapList.size() >= 20);
                    } else {
                        mAdapter.getDatas().addAll(res.mData.mapList);
                        mAdapter.notifyDataSetChanged();
                        mLv.setCanLoadMore(res.mData.mapList.size() >= 20);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if(isPage){
                        isPage = false;
                        // A failed page load steps back one, for example from "3" to "2", so the
                        // next scroll asks for page 3 again.
                        try {
                            int temp = Integer.parseInt(req.page);
                            temp -= 1;
                            req.page = temp + "";
                        }catch (Exception e){}
                    }else if(prevPage != null){
                        req.page = prevPage;
                    }
                }
            }
        });
    }

    private WeChartBillListAdapter mAdapter;
}
