/*
 * Shows a summary of advance receipts: a chart header built from at most the first five entries, a
 * list of all entries, and a bottom totals row. The constructor inflates the layout, fills the
 * pinned top row with a placeholder entry whose id is "-1", shows a progress view and issues one
 * chart request. On success a matching "-1" placeholder is inserted at the start of the list. The
 * pinned copy of that row is visible only once the list has scrolled past its first item. Taps on
 * the header or the placeholder are ignored; other rows open a detail screen for their id.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.AdCoChartReq;
import com.dranorex.finwork.model.net.AdCoChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class AdvanceChartVH extends CommonVH implements AdapterView.OnItemClickListener {
    private View mMainV;
    private ListView mLv;
    private View mHeadTopV;
    private AdCoChartVH mTopVH;
    private AdCoChartVH mTotalVH;
    private View mHeadV;
    private AdCoChartHeadVH mHeadVH;
    private AdvanceReportActivity mAc;
    private AdCoChartAdapter mAdapter;
    private View mBottomTotalV;

    public AdvanceChartVH(AdvanceReportActivity ac) {
        this.mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_advance_chart, null);
        mLv = (ListView) mMainV.findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
        mHeadTopV = mMainV.findViewById(R.id.header_top);
        mTopVH = new AdCoChartVH(mHeadTopV);
        mBottomTotalV = mMainV.findViewById(R.id.bottom_total);
        mTotalVH = new AdCoChartVH(mBottomTotalV);

        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned top row appears once the first visible item is no longer position 0,
                // that is, once the chart header has scrolled away.
                if (firstVisibleItem != 0 && visibleItemCount > 0 && totalItemCount > 0) {
                    mHeadTopV.setVisibility(View.VISIBLE);
                } else {
                    mHeadTopV.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        AdCoChartRes.AdCoChartSubData data = new AdCoChartRes.AdCoChartSubData();
        // An id of "-1" marks the placeholder row, which onItemClick skips.
        data.id = "-1";
        mTopVH.initData(data);
        showProgress();
        queryData();
    }

    private void queryData() {
        AdCoChartReq req = new AdCoChartReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AdCoChartRes res = (AdCoChartRes) response;
                if (res.isSuccess()) {
                    // With no entries, the chart header and totals row are removed and the list
                    // gets an adapter built from null. Setting mHeadV to null lets a later
                    // non-empty response add the header again.
                    if (res.chartData.list2.isEmpty()) {
                        mBottomTotalV.setVisibility(View.GONE);
                        mLv.removeHeaderView(mHeadV);
                        mHeadV = null;
                        mLv.setAdapter(new AdCoChartAdapter(null));
                    } else {
                        mBottomTotalV.setVisibility(View.VISIBLE);
                        if (mHeadV == null) listVAddHead();
                        // Only the first five entries feed the chart: a list of 3 passes
                        // subList(0, 3), and a list of 8 passes subList(0, 5).
                        if (res.chartData.list2.size() >= 5) {
                            mHeadVH.setChartData(res.chartData.list2.subList(0, 5));
                        } else {
                            mHeadVH.setChartData(res.chartData.list2.subList(0, res.chartData.list2.size()));
                        }

                        AdCoChartRes.AdCoChartSubData data = new AdCoChartRes.AdCoChartSubData();
                        data.id = "-1";
                        // The placeholder is inserted after the chart data is taken, so it never
                        // appears in the chart. It shifts every real entry down by one in the
                        // adapter.
                        res.chartData.list2.add(0, data);
                        mAdapter = new AdCoChartAdapter(res.chartData.list2);
                        mLv.setAdapter(mAdapter);

                        // The totals row reuses the entry type, filled from the response's four
                        // totals fields.
                        AdCoChartRes.AdCoChartSubData data1 = new AdCoChartRes.AdCoChartSubData();
                        data1.balanceAmount = res.chartData.balanceAmountTotal;
                        data1.confirmAmount = res.chartData.confirmAmountTotal;
                        data1.depositAmount = res.chartData.depositAmountTotal;
                        data1.refundAmount = res.chartData.refundAmountTotal;
                        mTotalVH.initData(data1);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void listVAddHead() {
        mHeadV = View.inflate(mAc, R.layout.activity_adco_head_chart, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mHeadV.setLayoutParams(params);
        mHeadVH = new AdCoChartHeadVH(mHeadV);
        mLv.addHeaderView(mHeadV);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped; it is the chart header whenever one is attached.
        if(position <= 0) return;
        // Subtracts the header count to get the adapter index. With one header, list position 1
        // maps to adapter index 0, which is the placeholder row that the next check skips.
        AdCoChartRes.AdCoChartSubData data = mAdapter.getItem(position - mLv.getHeaderViewsCount());
        if(TextUtils.isEmpty(data.id) || TextUtils.equals("-1", data.id)) return;
        mAc.startActivity(AdCoChartListActivity.getLaunchIntent(mAc, data.id));
    }


    private void showProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }
}
