/*
 * Shows a report screen made of a list of per-customer rows, a column-title row, a horizontal bar
 * chart header and a bottom totals row. onCreate builds the views, then initData fills the pinned
 * title row with a placeholder whose id is "-1" and starts one network query. The response
 * callback decides the layout. An empty list removes the chart header and hides the totals.
 * Otherwise it adds the header once, charts up to the first five entries, prepends a "-1" title
 * row to the list data and fills the totals row from the response sums. Tapping a customer row
 * opens its detail list by id.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AdCoChartReq;
import com.dranorex.finwork.model.net.AdCoChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

//预收统计报表页面
public class AdCoChartActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private BackHeaderHelper mHelper;
    private ListView mLv;
    /**
     * Copy of the title row pinned above the list. The scroll listener shows it only once the list
     * has scrolled off its first position.
     */
    private View mHeadTopV;
    private View mHeadV;
    /**
     * Binds the pinned title row. initData gives it an id "-1" placeholder, so it renders column
     * titles.
     */
    private AdCoChartVH mTopVH;
    private View mBottomTotalV;
    private AdCoChartVH mTotalVH;
    /**
     * Set only while mHeadV is attached as a list header. listVAddHead recreates it when a
     * non-empty response arrives after an empty one.
     */
    private AdCoChartHeadVH mHeadVH;
    private AdCoChartAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adco_chart);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("预收统计报表");
        mLv = findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
        mHeadTopV = findViewById(R.id.header_top);
        mTopVH = new AdCoChartVH(mHeadTopV);
        mBottomTotalV = findViewById(R.id.bottom_total);
        mTotalVH = new AdCoChartVH(mBottomTotalV);
        // Position 0 is the chart header when one is attached, otherwise the list's own title row.
        // The pinned copy appears for any other first position, so firstVisibleItem 3 shows it and
        // 0 hides it.
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != 0 && visibleItemCount > 0 && totalItemCount > 0) {
                    mHeadTopV.setVisibility(View.VISIBLE);
                } else {
                    mHeadTopV.setVisibility(View.GONE);
                }
            }
        });
    }

    private void listVAddHead() {
        // The view is inflated with a null parent, so AbsListView layout params must be set by
        // hand before it is added as a header.
        mHeadV = View.inflate(this, R.layout.activity_adco_head_chart, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mHeadV.setLayoutParams(params);
        mHeadVH = new AdCoChartHeadVH(mHeadV);
        mLv.addHeaderView(mHeadV);
    }

    private void initData() {
        AdCoChartRes.AdCoChartSubData topData = new AdCoChartRes.AdCoChartSubData();
        // An id of "-1" with no customerName makes AdCoChartVH.initData take its column-title
        // branch.
        topData.id = "-1";
        mTopVH.initData(topData);
        queryData();
    }

    private void queryData() {
        showProgress(R.string.waiting);
        AdCoChartReq req = new AdCoChartReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AdCoChartRes res = (AdCoChartRes) response;
                if (res.isSuccess()) {
                    // For an empty result the chart header is removed and the adapter is built
                    // over null, whose getCount returns 0.
                    if (res.chartData.list2.isEmpty()) {
                        mBottomTotalV.setVisibility(View.GONE);
                        mLv.removeHeaderView(mHeadV);
                        // Nulling the reference makes a later non-empty response add a fresh
                        // header instead of reusing the removed one.
                        mHeadV = null;
                        mLv.setAdapter(new AdCoChartAdapter(null));
                    } else {
                        mBottomTotalV.setVisibility(View.VISIBLE);
                        if (mHeadV == null) {
                            listVAddHead();
                        }
                        // The chart gets at most five entries: 8 rows give subList(0, 5), 3 rows
                        // give all 3. setChartData copies the sublist, which has to happen before
                        // list2 is modified below, and so the chart never sees the placeholder.
                        if (res.chartData.list2.size() >= 5) {
                            mHeadVH.setChartData(res.chartData.list2.subList(0, 5));
                        } else {
                            mHeadVH.setChartData(res.chartData.list2.subList(0, res.chartData.list2.size()));
                        }
                        AdCoChartRes.AdCoChartSubData adCoChartSubData = new AdCoChartRes.AdCoChartSubData();
                        adCoChartSubData.id = "-1";
                        // The prepended placeholder becomes the list's first row and renders as
                        // column titles.
                        res.chartData.list2.add(0, adCoChartSubData);
                        mAdapter = new AdCoChartAdapter(res.chartData.list2);
                        mLv.setAdapter(mAdapter);
                        // Only the four sums are set. With no customerName and id not set to "-1",
                        // AdCoChartVH.initData renders this as the totals row.
                        AdCoChartRes.AdCoChartSubData totalData = new AdCoChartRes.AdCoChartSubData();
                        totalData.balanceAmount = res.chartData.balanceAmountTotal;
                        totalData.confirmAmount = res.chartData.confirmAmountTotal;
                        totalData.depositAmount = res.chartData.depositAmountTotal;
                        totalData.refundAmount = res.chartData.refundAmountTotal;
                        mTotalVH.initData(totalData);
                    }
                } else {
                    // A failure shows the server message as a toast. The permission-denied message
                    // also sends the user to log in.
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header views, so 0 is never a customer row.
        if (position <= 0) {
            return;
        }
        // Subtracting the header count maps list position to adapter index. For example, position
        // 2 with one chart header gives index 1, the first customer after the title row.
        AdCoChartRes.AdCoChartSubData subData = mAdapter.getItem(position - mLv.getHeaderViewsCount());
        // Skips the title placeholder and rows without an id.
        if (TextUtils.isEmpty(subData.id) || TextUtils.equals("-1", subData.id)) {
            return;
        }
        startActivity(AdCoChartListActivity.getLaunchIntent(this, subData.id));
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AdCoChartActivity.class);
    }
}
