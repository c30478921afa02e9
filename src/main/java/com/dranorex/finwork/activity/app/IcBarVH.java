/*
 * Builds the income report page that shows a bar chart of income per category, a legend grid,
 * per-period totals and up to ten year-on-year comparison charts. The constructor inflates the
 * layout first and only then fires the requests, because the chart callback writes into those
 * views. Three lookups (customer list, income type list, saved-statistics flag) feed the filter
 * popup. The chart request fills mRes, and handleData redraws every section from it. mChartReq is
 * the shared filter state: the popup replaces it, and every drill-down screen receives it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class IcBarVH extends CommonVH implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, BarChartHolder.OnClickDetailListen {
    private TextView mTimeTv;                                     // 时间描述
    private TextView mResultTv;                                   // 查询条件
    private TextView mAmountTv;                                   // 总计
    private BarChart barChart;
    private NestedGridView mGv;
    private ChartByPreColumnLegendAdapter mAdapter;
    /**
     * Holds positions in mRes.mData.list, not server ids. The legend toggles them, and drawMainBar
     * drops both the bar and its palette color at each position.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>(); // 要隐藏哪些id
    private IncomeChartReq mChartReq;
    /**
     * Horizontal offset in pixels used when the filter popup drops down under the activity's main
     * view.
     */
    private int xoff;
    private LinearLayout mBarLy;
    /**
     * One holder per child of mBarLy, created once in initView and reused on every redraw.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();
    /**
     * Copied from the first saved-statistics entry. It is read only when the popup is first built
     * in onClickRight.
     */
    private boolean isCollect;

    /**
     * Created lazily on the first header-button click and reused after that, so its default filter
     * is set only once.
     */
    private NewIncomeChartPop mPop;
    private GetClassTypeRes mTypeRes;
    private GetClassTypeRes mCustomListRes;
    private IncomeChartRes mRes;

    private LinearLayout mTimeLayout;                             // 时间数据添加view

    private View mMainV;
    private IncomeReportActivity mAc;

    public IcBarVH(IncomeReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        // Inflated with a null parent; getView hands this root to the activity, which places it.
        mMainV = View.inflate(mAc, R.layout.item_ic_bar, null);
        mTimeTv = mMainV.findViewById(R.id.query_result);
        mResultTv = mMainV.findViewById(R.id.query_content);
        mAmountTv = mMainV.findViewById(R.id.total_amount);
        barChart = mMainV.findViewById(R.id.chart_by_column);
        mGv = mMainV.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        // Configures the chart once. Data is swapped in drawMainBar, but these axis and legend
        // settings persist.
        Description description=barChart.getDescription();
        description.setEnabled(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        XAxis xAxis=barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        YAxis leftAxis=barChart.getAxisLeft();
        // Pins the Y axis at zero so bars are measured from zero even if all amounts are small.
        leftAxis.setAxisMinimum(0f);
        xAxis.setDrawLabels(false);
        leftAxis.setValueFormatter(new CustomValueFormatter());
        barChart.setNoDataText("");
        ColumnMarkView tipR=new ColumnMarkView(mAc);
        barChart.setMarker(tipR);
        tipR.setChartView(barChart);

        mTimeLayout = mMainV.findViewById(R.id.according_time_main);
        mBarLy = mMainV.findViewById(R.id.line);
        // Every child of the R.id.line container must be a comparison-chart layout that
        // BarChartHolder can bind. drawMutilBar indexes this list by category position.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(mBarLy.getChildAt(i));
            holder.setOnClickListen(this);
            holders.add(holder);
        }
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The cast relies on drawMainBar passing the IncomeInfoData as the BarEntry's data
                // object. Tapping a bar opens the list for that single category under the current
                // filters.
                IncomeChartRes.IncomeInfoData d = (IncomeChartRes.IncomeInfoData) e.getData();
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = d.classType;
                amountTypes.id = d.classTypeId;
                mAc.startActivity(NewIncomeChartListActivity.getLaunchIntent(mAc, amountTypes, mChartReq, ""));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initData() {
        // The popup offset is computed once from the screen size and kept in xoff.
        xoff = ViewUtils.calWidthAndHeight(mAc);
        getIncomeCustomList();
        getIncomeTypeList();
        // The default filter asks for grade "0". Users whose authtype includes "06" get "DEPART"
        // (labelled 本企业 in handleData), and all others get "APPLY".
        mChartReq = new IncomeChartReq();
        mChartReq.grade = "0";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        // The lookups run in parallel with the chart request. Their results only matter once the
        // user opens the filter popup.
        getOftenData();
        showProgress();
        getChartData(mChartReq);
    }

    private void getIncomeCustomList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "CUSTOMER";
        // The result is kept only on success. While mCustomListRes stays null, onClickRight will
        // not open the popup.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getIncomeTypeList(){
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        // Same pattern as the customer list. A failed load leaves mTypeRes null and the header
        // button inert.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getOftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountData-2";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // An empty list leaves isCollect at false. Only a statisticsOnOff of exactly
                    // "1" turns it on.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List l = res.list.get(0);
                        isCollect = l.statisticsOnOff.equals("1");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // When the error message is the no-permission text, the user is sent to log in
                    // again after the toast.
                    if ((TextUtils.equals(res.getErrMsg(), "该用户无此权限"))) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData(IncomeChartReq req) {
        // Every chart request is sent with statisticsType "pie", including requests passed in from
        // the popup, which are modified in place.
        req.statisticsType="pie";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The spinner is hidden before the result is checked, so it also clears on
                // failure. On failure mRes keeps the previous data and nothing is redrawn.
                dismissProgress();
                IncomeChartRes res = (IncomeChartRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    handleData();
                } else {
                    App.showToast(res.getErrMsg());
                    if ((TextUtils.equals(res.getErrMsg(), "该用户无此权限"))) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void handleData(){
        // A new result resets all legend hiding and any selected bar, matching the unchecked
        // legend items that drawAdapter rebuilds.
        hideColors.clear();
        barChart.highlightValue(null);
        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);
        String requestSource = null;
        // Translates the filter codes into the summary label shown above the chart. Only the
        // listed codes get a label.
        if ("APPLY".equals(mChartReq.requestSource)) {
            requestSource = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            requestSource = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            requestSource = "本企业";
        }
        String procStatus = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            procStatus = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            procStatus = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            procStatus = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            procStatus = "待审批";
        }
        mResultTv.setText(requestSource + "、" +procStatus);

        drawAdapter(mRes);
        drawMainBar(mRes);

        // The comparison charts are shown only when the response carries amountType. Otherwise the
        // whole container is hidden.
        if (mRes.mData.amountType != null) {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        } else {
            mBarLy.setVisibility(View.GONE);
        }

        showTimeData();
    }

    private void drawMutilBar(){
        int index = 0;
        // Each category position i is read from thisYear, oneLastYear and twoLastYear alike, so
        // the three lists are expected to be aligned and of at least the same length. At most ten
        // categories are drawn.
        for (int i = 0; i < mRes.mData.amountType.thisYear.size(); i++) {
            if (i == 10) {
                break;
            }
            index++;
            BarChartHolder.BarCharHolderData data = new BarChartHolder.BarCharHolderData();
            // The name comes from the oneLastYear entry, while the id at the end comes from the
            // thisYear entry at the same position.
            data.name = mRes.mData.amountType.oneLastYear.get(i).classType;
            data.oneLastName = mRes.mData.amountType.oneLastYearListName;
            data.twoLastName = mRes.mData.amountType.twoLastYearListName;
            data.thisYearName = mRes.mData.amountType.thisYearListName;
            for (IncomeChartRes.IncomeSubData d : mRes.mData.amountType.thisYear.get(i).pointList) {
                BarChartHolder.BarSubData l = new BarChartHolder.BarSubData();
                l.amount = d.amount;
                l.date = d.date;
                data.thisYear.add(l);
            }
            for (IncomeChartRes.IncomeSubData d : mRes.mData.amountType.oneLastYear.get(i).pointList) {
                BarChartHolder.BarSubData l = new BarChartHolder.BarSubData();
                l.amount = d.amount;
                l.date = d.date;
                data.oneLastYear.add(l);
            }
            for (IncomeChartRes.IncomeSubData d : mRes.mData.amountType.twoLastYear.get(i).pointList) {
                BarChartHolder.BarSubData l = new BarChartHolder.BarSubData();
                l.amount = d.amount;
                l.date = d.date;
                data.twoLastYear.add(l);
            }
            data.id = mRes.mData.amountType.thisYear.get(i).classTypeId;
            // Each category uses the holder at the same index and is made visible, since a
            // previous result may have hidden it.
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        // For example, with 4 categories and 6 holders, index is 4, so holders 4 and 5 are hidden.
        // When every holder was used, nothing is left to hide.
        if (index >= holders.size()) {
            return;
        }
        for (int i = index; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加时间按钮数据
     */
    private void showTimeData() {
        // Rows are rebuilt from scratch on each result. The early returns leave the area empty
        // when there are no categories or the first one has no points.
        mTimeLayout.removeAllViews();
        if (mRes.mData.list.size() == 0) {
            return;
        }
        if (mRes.mData.list.get(0).pointList.size() == 0) {
            return;
        }
        // The first category sets the number of periods, and each other category must have a point
        // at every index up to that count. Row i sums point i across all categories; for example,
        // 100 and 50.5 give the row 150.50元.
        int count = mRes.mData.list.get(0).pointList.size();
        ArrayList<TimeData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float totalMoney = 0;
            TimeData data = new TimeData();
            for (IncomeChartRes.IncomeInfoData d : mRes.mData.list) {
                FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                amountTypes.name = d.classType;
                amountTypes.id = d.classTypeId;
                IncomeChartRes.IncomeSubData subData = d.pointList.get(i);
                amountTypes.money = subData.amount;
                totalMoney += subData.amount;
                // Each row collects one AmountTypes per category with that period's amount. The
                // row's date and list are handed to the sub-list screen on tap.
                data.dates.amountTypes.add(amountTypes);
            }
            data.name = mRes.mData.list.get(0).pointList.get(i).date;
            data.dates.date = data.name;
            data.money = FormatUtils.saveTwoDecimalPlaces(totalMoney);
            list.add(data);
        }
        for (TimeData data : list) {
            View item = View.inflate(mAc, R.layout.item_fund_statistics,null);
            TextView tvDate = item.findViewById(R.id.tv_month);
            TextView tvMoney = item.findViewById(R.id.tv_fund_statistics);
            tvDate.setText(data.name);
            tvMoney.setText(data.money + "元");
            // The amount text scrolls as a marquee so long totals stay readable in a narrow cell.
            CommonUtils.setTextMarquee(tvMoney);
            mTimeLayout.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // data is the loop variable, so each row's listener opens the sub-list for its
                    // own period with the current filter.
                    mAc.startActivity(NewIncomeSubListActivity.getLaunchIntent(mAc, data.dates, mChartReq));
                }
            });
        }
    }

    private void drawAdapter(IncomeChartRes res){
        ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();
        float totalAmount = 0;
        // Each legend item gets the sum of its category's points as an unformatted float string.
        // The grand total below is shown with two decimals.
        for (IncomeChartRes.IncomeInfoData l : res.mData.list) {
            ChartByPreColumnActivity.HolderAdapter adapter = new ChartByPreColumnActivity.HolderAdapter();
            adapter.setClassType(l.classType);
            adapter.setCheck(false);
            float money = 0;
            for (IncomeChartRes.IncomeSubData l2 : l.pointList) {
                money += l2.amount;
            }
            totalAmount += money;
            adapter.setMoney("" + money);
            list.add(adapter);
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(Float.valueOf(totalAmount)) + "元");
        // A new adapter is built on every result, so all legend items start unchecked.
        mAdapter = new ChartByPreColumnLegendAdapter(mAc, list);
        mGv.setAdapter(mAdapter);
    }

    private void drawMainBar(IncomeChartRes res) {
        barChart.highlightValues(null);
        ArrayList<BarEntry> values = new ArrayList<>();
        final ArrayList<IncomeChartRes.IncomeInfoData> tempList = new ArrayList<>();
        // Categories whose position is in hideColors are skipped. The remaining ones are packed
        // into consecutive X positions 0, 1, 2… with no gaps.
        for (int i = 0; i < res.mData.list.size(); i++) {
            boolean isContinue = false;
            for (int id : hideColors) {
                if (id == i) {
                    isContinue = true;
                    break;
                }
            }
            if (isContinue) {
                continue;
            }
            tempList.add(res.mData.list.get(i));
        }
        for (int i = 0; i < tempList.size(); i++) {
            IncomeChartRes.IncomeInfoData l = tempList.get(i);
            double val = 0;
            for (IncomeChartRes.IncomeSubData l2 : l.pointList) {
                val += l2.amount;
            }
            // The category object rides along as entry data so the value-selected listener can
            // identify the tapped bar.
            values.add(new BarEntry((float) i, (float) val, l));
        }

        BarDataSet set1;
        set1 = new BarDataSet(values, "Data Set");
        ArrayList<Integer> colors = new ArrayList<>();
        // The palette is repeated until it covers every category. For example, with 8 palette
        // colors and 20 categories, 20 % 8 = 4, so it repeats 20 / 8 + 1 = 3 times, giving 24
        // colors.
        if (res.mData.list.size() > ChartUtils.COLORS.length) {
            int index;
            int index2 = res.mData.list.size() % ChartUtils.COLORS.length;
            if (index2 == 0) {
                index = res.mData.list.size() / ChartUtils.COLORS.length;
            } else {
                index = res.mData.list.size()/ChartUtils.COLORS.length + 1;
            }
            for (int a = 0; a < index; a++ ){
                for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                    colors.add(ChartUtils.COLORS[i]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }
        ArrayList<Integer> tempColors = new ArrayList<>();
        // Removing the colors at the hidden positions keeps each visible bar in its original
        // color. Hiding position 1 leaves bars 0, 2, 3 colored with palette entries 0, 2, 3.
        for (int i = 0; i < colors.size(); i++) {
            boolean isContinue = false;
            for (int id : hideColors) {
                if (i == id) {
                    isContinue = true;
                    break;
                }
            }
            if (!isContinue) {
                tempColors.add(colors.get(i));
            }
        }
        set1.setColors(tempColors);
        set1.setDrawValues(false);
        BarData data = new BarData(set1);
        barChart.setData(data);
        // Values are turned off on the data set and then turned back on for the whole BarData. The
        // later call is the one in effect, so values are drawn with CustomValueFormatter.
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        // Up to 30 bars fit unzoomed. Beyond that, the X zoom is the number of 30-bar pages plus
        // one; for example, 45 bars make 2 pages, so the zoom is 3. fitScreen first resets any
        // earlier zoom, so zooms do not add up across redraws.
        if (values.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0, 0);
        }  else {
            barChart.fitScreen();
            int index;
            if (values.size() % 30 == 0) {
                index = values.size() / 30;
            } else {
                index = values.size()/30 + 1;
            }
            barChart.zoom(index + 1, 1, 0, 0);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is both the legend item and the category index used by drawMainBar, because
        // the adapter list is built in the same order as mRes.mData.list.
        ChartByPreColumnActivity.HolderAdapter adapter = mAdapter.getItem(i);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();
        if (adapter.isCheck()) {
            hideColors.add(i);
        } else {
            // The cast to Integer removes the value i, not the element at index i. Without it,
            // remove(int) would drop the wrong entry or throw.
            hideColors.remove((Integer) i);
        }
        drawMainBar(mRes);
    }

    @Override
    public void onDismiss() {
        // Restores the full window brightness that onClickRight dimmed to 0.6 while the popup was
        // open.
        mPop.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup needs both class-type lists, so clicks are ignored until both lookups have
            // succeeded.
            if (mTypeRes == null || mCustomListRes == null) {
                return;
            }
            if (mPop == null) {
                mPop = new NewIncomeChartPop(mAc, mTypeRes, mCustomListRes, 1);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCollection(isCollect);
                mPop.setDefault(mChartReq);
                mPop.setChartClick(new NewIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(IncomeChartReq req) {
                        showProgress();
                        mChartReq = req;
                        getChartData(req);
                    }
                });
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mAc.getMainV(),xoff,0);
        }
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onClickDetail(BarChartHolder.BarCharHolderData data) {
        FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
        amountTypes.name = data.name;
        amountTypes.id = data.id;
        // The comparison drill-down always asks for yearly granularity. The previous value is put
        // back right after launching, so the page's own filter is unchanged for later requests.
        String temp = mChartReq.granularity;
        mChartReq.granularity = "YEAR";
        mAc.startActivity(NewIncomeChartListActivity.getLaunchIntent(mAc, amountTypes, mChartReq, ""));
        mChartReq.granularity = temp;
    }

    private void showProgress() {
        // The spinner view is looked up on every call rather than cached, and it must exist inside
        // item_ic_bar.
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
