/*
 * Builds a cost-report panel: it inflates a layout that holds a bar chart of totals per amount
 * type, a legend grid, a row of year-comparison bar holders and a list of per-period totals. On
 * construction it starts three server requests: one for the amount types, which the filter popup
 * needs before it can open, one for the saved statistics flag, and one for chart data using a
 * default current-year query. Each successful chart reply is stored in mRes, and handleData
 * redraws every section from it. Legend taps toggle indices in hideColors and redraw only the main
 * chart. Filter confirmation replaces mChartReq and fetches again, and taps on bars, rows and
 * holders open detail screens that carry the current request.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FilterPopupWindow;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class CostBarVH extends CommonVH implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, BarChartHolder.OnClickDetailListen{

    /**
     * Owning activity: the Context for inflation, the source of getDestoryModel for each request,
     * and the launcher of every detail screen.
     */
    private CostReportActivity mAc;

    private View mMainV;

    /**
     * Rebuilt by drawAdapter on each successful load, in res.dateList order, so a grid position
     * equals a dateList index in onItemClick.
     */
    private ChartByPreColumnLegendAdapter mAdapter;

    private BarChart barChart;
    private NestedGridView mGv;

    private FilterPopupWindow mPop;
    /**
     * Last successful chart response; every draw method reads it, so they must only run after
     * getChartData has succeeded once.
     */
    private GetOperatingStatisticsRes mRes;
    /**
     * Stays null until getIncomeTypeList succeeds; onClickRight returns early while it is null, so
     * the filter cannot open before then.
     */
    private GetClassTypeRes mTypeRes;

    /**
     * Current query: the default from getDefaultReq at start, replaced when the filter popup
     * confirms, and handed to every detail screen.
     */
    private GetOperatingStatisticsReq mChartReq;

    /**
     * Holds legend positions (indices into res.dateList) whose bars are hidden, not color values;
     * handleData clears it on each new response.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();

    private TextView mTimeTv,mResultTv,mAmountTv;

    private LinearLayout mTimeLayout;

    private boolean isCollect;//是否收藏统计条件

    /**
     * Computed once in initData and used as the horizontal offset when the filter popup is shown.
     */
    private int xoff;//弹出筛选条件框的横向偏移

    private LinearLayout mBarLy;
    /**
     * One holder per child of mBarLy, in child order; drawMutilBar fills them by the same index.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();

    /**
     * initView must run before initData, because initData calls showProgress, which looks up the
     * progress view inside mMainV.
     */
    public CostBarVH(CostReportActivity ac){
        this.mAc = ac;
        initView();

        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_cost_bar, null);
        mTimeTv =  mMainV.findViewById(R.id.query_result);
        mResultTv = mMainV.findViewById(R.id.query_content);
        mAmountTv = mMainV.findViewById(R.id.total_amount);
        barChart = mMainV.findViewById(R.id.chart_by_column);
        mGv = mMainV.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        Description desc = barChart.getDescription();
        desc.setEnabled(false);

        barChart.setDrawBarShadow(false);//条形图阴影效果
        barChart.setDrawGridBackground(false);//网格背景

        //X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);//不画网格线

        //图例
        Legend l = barChart.getLegend();
        l.setEnabled(false);//不显示图例

        barChart.getAxisRight().setEnabled(false);//右边表格线不显示

        barChart.setFitBars(true);//第一个和最后一个bar居中
        barChart.getAxisLeft().setAxisMinimum(0);//最小刻度值为0
        xAxis.setDrawLabels(false);//不显示X轴的刻度文字
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());//自定义左轴数值格式化
        barChart.setNoDataText("");//设置自定义显示文字，MPAndroid-Charts中默认为"No chart data available."
        ColumnMarkView mv = new ColumnMarkView(mAc);//设置Highlight时显示的界面
        barChart.setMarker(mv);
        mv.setChartView(barChart);

        mTimeLayout = mMainV.findViewById(R.id.according_time_main);

        mBarLy = mMainV.findViewById(R.id.line);
        // Each child view of the comparison container becomes a holder, so the layout's child
        // count caps how many comparison charts can appear.
        for (int i = 0; i < mBarLy.getChildCount(); i++) {
            BarChartHolder holder = new BarChartHolder(mBarLy.getChildAt(i));
            holder.setOnClickListen(this);
            holders.add(holder);
        }
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The cast holds because drawMainBar attaches the bar's DateList as each entry's
                // data; the tap opens the payment list for that amount type under the current
                // query.
                GetOperatingStatisticsRes.DateList dateList = (GetOperatingStatisticsRes.DateList) e.getData();
                FundStatic.AmountTypes at = new FundStatic.AmountTypes();
                at.name = dateList.classType;

                mAc.startActivity(PayListActivity.getLaunchIntent(mAc, at, mChartReq, null));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initData() {
        // The two lookup requests and the chart request run side by side; only the chart request
        // shows the progress view, and its callback hides it again.
        xoff = ViewUtils.calWidthAndHeight(mAc);

        getIncomeTypeList();
        getOftenData();

        mChartReq = getDefaultReq();
        showProgress();
        getChartData(mChartReq);
    }

    /**
     * Asks for the AMOUNT_TYPE class list for the session user; on failure a toast shows and
     * mTypeRes stays null, so the filter button does nothing.
     */
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = "AMOUNT_TYPE";

        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse responseBase) {
                GetClassTypeRes res = (GetClassTypeRes) responseBase;
                if (res.isSuccess())
                    mTypeRes = res;
                else
                    App.showToast(res.getErrMsg());
            }
        });

    }

    // 常用统计
    private void getOftenData() {
        // Queries saved statistics under the module key that is also given to FilterPopupWindow.
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getCountData-2";

        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse responseBase) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) responseBase;
                if(res.isSuccess()) {
                    // Only the first entry is read, and statisticsOnOff "1" marks the condition as
                    // collected; an empty list leaves isCollect false.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List listRes = res.list.get(0);
                        isCollect = listRes.statisticsOnOff.equals("1");
                    }
                }else{
                    App.showToast(res.getErrMsg());
                    // When the error text is exactly the no-permission message, the user is sent
                    // back to log in.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData(GetOperatingStatisticsReq req) {
        // This sets statisticsType on the object passed in; both callers pass the object that is
        // also mChartReq, so the stored query carries "pie" afterwards.
        req.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse responseBase) {
                // Hidden before the result is checked, so the spinner goes away on failure as well
                // as on success.
                dismissProgress();

                GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) responseBase;
                if (res.isSuccess()) {
                    mRes = res;
                    handleData();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    private void handleData() {
        // Both the hidden set and the highlight are reset, because a new response can hold a
        // different list of types; drawAdapter then rebuilds every legend item unchecked, which
        // matches the empty set.
        hideColors.clear();
        barChart.highlightValue(null);
        mTimeTv.setText(mRes.startDate + "至" + mRes.endDate);
        String strType = null;
        // Request-source codes map to Chinese labels; a code not listed here leaves strType null.
        if ("APPLY".equals(mChartReq.requestSource))
            strType = "我申请的";
        else if ("APPROVAL".equals(mChartReq.requestSource))
            strType = "我审批的";
        else if ("DEPART".equals(mChartReq.requestSource))
            strType = "本企业";
        String stType = null;
        if ("ALL".equals(mChartReq.procStatus))
            stType = "全部";
        else if ("PASSED".equals(mChartReq.procStatus))
            stType = "已确认";
        else if ("NOTPASSED".equals(mChartReq.procStatus))
            stType = "已驳回";
        else if ("UNFINISHED".equals(mChartReq.procStatus))
            stType = "待审批";
        // The header joins the source label and the status label with "、".
        mResultTv.setText(strType + "、" + stType);

        drawAdapter(mRes);
        drawMainBar(mRes);
        // The comparison row appears only when the response has year data and a non-empty
        // previous-year name.
        if (mRes.lineArrayListDatas == null ||TextUtils.isEmpty(mRes.lineArrayListDatas.oneLastYearListName)) {
            mBarLy.setVisibility(View.GONE);
        } else {
            mBarLy.setVisibility(View.VISIBLE);
            drawMutilBar();
        }

        showTimeData();
    }

    /**
     * For each of the first ten amount types it builds one holder data object that pairs this
     * year's, last year's and the year before's point lists at the same index i, and gives it to
     * holder i. The name comes from the last-year list. For example, with 4 types and 10 holders,
     * holders 0 to 3 are filled and shown, and holders 4 to 9 are hidden by the loop after this
     * one.
     */
    private void drawMutilBar() {
        int showNum = 0;
        for (int i = 0; i < mRes.lineArrayListDatas.thisYearDatas.size(); i++) {
            // Caps the comparison charts at ten, indices 0 to 9.
            if (i == 10) break;
            showNum++;
            BarChartHolder.BarCharHolderData data = new BarChartHolder.BarCharHolderData();
            data.name = mRes.lineArrayListDatas.oneLastYearDatas.get(i).classType;
            data.oneLastName = mRes.lineArrayListDatas.oneLastYearListName;
            data.twoLastName = mRes.lineArrayListDatas.twoLastYearListName;
            data.thisYearName = mRes.lineArrayListDatas.thisYearListName;
            for (GetOperatingStatisticsRes.DateList.PointList point : mRes.lineArrayListDatas.thisYearDatas.get(i).pointList) {
                BarChartHolder.BarSubData subData = new BarChartHolder.BarSubData();
                subData.amount = (float) point.money;
                subData.date = point.date;
                data.thisYear.add(subData);
            }
            for (GetOperatingStatisticsRes.DateList.PointList point : mRes.lineArrayListDatas.oneLastYearDatas.get(i).pointList) {
                BarChartHolder.BarSubData subData = new BarChartHolder.BarSubData();
                subData.amount = (float) point.money;
                subData.date = point.date;
                data.oneLastYear.add(subData);
            }
            for (GetOperatingStatisticsRes.DateList.PointList point : mRes.lineArrayListDatas.twoLastYearDatas.get(i).pointList) {
                BarChartHolder.BarSubData subData = new BarChartHolder.BarSubData();
                subData.amount = (float) point.money;
                subData.date = point.date;
                data.twoLastYear.add(subData);
            }
            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }
        // Holders that were shown by an earlier load but have no data now are hidden.
        if (showNum < holders.size()) {
            for (int i = showNum; i < holders.size(); i++) {
                BarChartHolder holder = holders.get(i);
                holder.mainView.setVisibility(View.GONE);
            }
        }
    }

    /**条形图下面按时间显示的列表*/
    private void showTimeData() {
        // Rows are cleared first so that repeated loads do not pile up; with no types or no
        // periods the list stays empty.
        mTimeLayout.removeAllViews();
        if (mRes.dateList.size() == 0) return;
        if (mRes.dateList.get(0).pointList.size() == 0) return;
        // The first type's point count sets the number of periods; every other type is read at the
        // same index j, so each must have at least that many points.
        int size = mRes.dateList.get(0).pointList.size();

        ArrayList<TimeData> dataList = new ArrayList<>();
        // Each period becomes one row whose total is the sum of every type's money at index j. For
        // example, types holding 100 and 50 in period j give a row of 150.00, and the row keeps
        // both per-type amounts for the detail screen.
        for (int j = 0; j < size; j++) {
            TimeData item = new TimeData();
            float count = 0.0F;
            for (GetOperatingStatisticsRes.DateList dlItem : mRes.dateList) {
                FundStatic.AmountTypes tItem = new FundStatic.AmountTypes();
                tItem.name = dlItem.classType;

                GetOperatingStatisticsRes.DateList.PointList pItem = dlItem.pointList.get(j);
                tItem.money = pItem.money;
                count += pItem.money;
                item.dates.amountTypes.add(tItem);
            }
            // The row label and its date both come from the first type's point at j.
            item.name = mRes.dateList.get(0).pointList.get(j).date;
            item.dates.date = item.name;
            item.money = FormatUtils.saveTwoDecimalPlaces(count);

            dataList.add(item);
        }
        for (final TimeData data : dataList) {
            View view = View.inflate(mAc, R.layout.item_fund_statistics, null);
            TextView monthTv = view.findViewById(R.id.tv_month);
            TextView fundTv = view.findViewById(R.id.tv_fund_statistics);

            monthTv.setText(data.name);
            fundTv.setText(data.money + "元");
            CommonUtils.setTextMarquee(fundTv);
            mTimeLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets this period's per-type breakdown together with the
                    // current query.
                    mAc.startActivity(FundStatisticsDetailActivity.getLaunchIntent(mAc, data.dates, mChartReq));
                }
            });
        }
    }

    /**
     * Creates one unchecked legend item per type, in response order, whose money is the sum of its
     * points; the grand total of all types is shown to two decimals.
     */
    private void drawAdapter(GetOperatingStatisticsRes res) {
        ArrayList<ChartByPreColumnActivity.HolderAdapter> adaps = new ArrayList<>();
        float total = 0f;
        for (GetOperatingStatisticsRes.DateList dlItem : res.dateList) {
            ChartByPreColumnActivity.HolderAdapter adp = new ChartByPreColumnActivity.HolderAdapter();
            adp.setClassType(dlItem.classType);
            adp.setCheck(false);
            float count = 0.0F;
            for (GetOperatingStatisticsRes.DateList.PointList pointItem: dlItem.pointList) {
                count += pointItem.money;
            }
            total += count;
            // The raw float sum is stored as a string here, without the two-decimal formatting
            // that the total uses.
            adp.setMoney(count + "");
            adaps.add(adp);
        }
        mAmountTv.setText(("总计: " + FormatUtils.saveTwoDecimalPlaces(Float.valueOf(total))) + "元");
        mAdapter = new ChartByPreColumnLegendAdapter(mAc, adaps);
        mGv.setAdapter(mAdapter);
    }

    /**画表*/
    private void drawMainBar(GetOperatingStatisticsRes res) {
        barChart.highlightValues(null);
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<GetOperatingStatisticsRes.DateList> tempDates = new ArrayList<>();
        //过滤掉被隐藏的项
        for (int i = 0; i < res.dateList.size(); i++) {
            boolean isDate = false;
            for (int color : hideColors) {
                if (color == i) {
                    isDate = true;
                }
            }
            if (!isDate) {
                tempDates.add(res.dateList.get(i));
            }
        }
        //计算Main条形图
        for (int i = 0; i < tempDates.size(); i++) {
            GetOperatingStatisticsRes.DateList dlItem = tempDates.get(i);
            double total = 0;
            for (GetOperatingStatisticsRes.DateList.PointList pointItem: dlItem.pointList) {
               total += pointItem.money;
            }
            // x is the bar's position among the visible bars, y is the type's total, and the
            // DateList is attached for the tap listener.
            yVals1.add(new BarEntry(i, (float)total, dlItem));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The palette is repeated enough times to cover every type. For example, 12 types with an
        // 8-color palette gives leave 4 and size 2, which is 16 colors; with 8 types or fewer, one
        // copy is used.
        if (res.dateList.size() > ChartUtils.COLORS.length) {
            int leave = res.dateList.size() % ChartUtils.COLORS.length;
            int size = leave == 0 ? res.dateList.size() / ChartUtils.COLORS.length : (res.dateList.size() / ChartUtils.COLORS.length + 1);
            for (int j = 0; j < size; j++) {
                for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                    colors.add(ChartUtils.COLORS[i]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }

        // Colors at hidden indices are dropped, so each visible bar keeps the color it had before
        // hiding. For example, hiding index 1 removes color 1, so bar 2 moves to position 1 and
        // still gets color 2.
        ArrayList<Integer> notHiCo = new ArrayList<>();
        for (int i = 0; i < colors.size(); i++) {
            boolean isDate = false;
            for (int color : hideColors) {
                if (i == color) {
                    isDate = true;
                }
            }
            if (!isDate) {
                notHiCo.add(colors.get(i));
            }
        }
        set1.setColors(notHiCo);
        set1.setDrawValues(false);//不在条形图的顶端显示相应的数值
        BarData data = new BarData(set1);
        barChart.setData(data);
        // BarData.setDrawValues applies to every data set it holds, so values are drawn above the
        // bars even after the data-set call above.
        barChart.getBarData().setDrawValues(true);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());//自定义条形值样式格式化
        // Up to 30 bars fit the screen with no zoom. Above that, the x zoom is ceil(n/30)+1; for
        // example, 45 bars give 2 and then a zoom of 3. fitScreen comes first so that the zoom
        // does not add to an earlier one.
        if (yVals1.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0, 0);
        } else {
            barChart.fitScreen();
            int zoomLevel = yVals1.size() % 30 == 0 ? yVals1.size() / 30 : yVals1.size() / 30 + 1;
            barChart.zoom(zoomLevel+1, 1, 0, 0);
        }
        barChart.invalidate();
        // 添加动画
        barChart.animateY(800);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is also the dateList index; a checked item means that type's bar is hidden.
        ChartByPreColumnActivity.HolderAdapter adp = mAdapter.getItem(position);

        adp.setCheck(!adp.isCheck());
        mAdapter.notifyDataSetChanged();

        if (adp.isCheck())//选中，隐藏
            hideColors.add(position);
        else
            hideColors.remove(Integer.valueOf(position));

        // Only the main chart redraws; the total, the legend amounts, the time list and the
        // comparison charts stay as they are.
        drawMainBar(mRes);
    }


    @Override
    public void onDismiss() {
        // Restores the full background opacity that onClickRight dimmed when it showed the popup.
        mPop.setBackgroundAlpha(mAc, 1f);
    }


    @Override
    public void onClickRight(View view) {
        if (view.getId() == R.id.header_right_button) {
            // Ignored until the amount types have loaded, because the popup is filled from
            // mTypeRes.
            if (mTypeRes == null) return;
            //筛选
            if (mPop == null) {
                LayoutInflater inflater = (LayoutInflater) mAc.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View main = inflater.inflate(R.layout.popup_goods_details, null);

                mPop = new FilterPopupWindow(mAc, main, "getCountData-2");
                mPop.setDefaultDate(getDefaultReq(), "VE9QMTA=");
                mPop.setValues(mChartReq, "VE9QMTA=", mTypeRes, isCollect ? "1" : "0", false);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCallback(new FilterPopupWindow.Callback() {
                    @Override
                    public void onSureButtonClick(GetOperatingStatisticsReq req, GetClassTypeRes res) {
                        CostBarVH.this.showProgress();
                        // Stored before the fetch, so the header labels in handleData and later
                        // drill-downs use the newly confirmed query.
                        mChartReq = req;
                        getChartData(req);
                    }

                    @Override
                    public void onCollectioneButtonClick(boolean isCollected) {
                    }
                });
            }

            // Dims the activity and drops the popup from the activity's main view at the offset
            // computed in initData.
            mPop.setBackgroundAlpha(mAc, 0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    /**
     * Builds a fresh default query each time it is called: monthly granularity, PASSED status, the
     * whole current calendar year as yyyy-MM-dd dates, one fixed entry in the type detail list,
     * and source DEPART when the user's authtype includes "06", otherwise APPLY.
     */
    private GetOperatingStatisticsReq getDefaultReq() {
        GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();

        req.grade = "0";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06"))
            req.requestSource = "DEPART";
        else
            req.requestSource = "APPLY";
        req.granularity = "MONTH";
        req.procStatus = "PASSED";
        req.classType = "AMOUNT_TYPE";
        req.classTypeDetailList.add("QUxM");
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");

        return req;
    }

    @Override
    public View getView() {
        return mMainV;
    }

    //tip 三个条形，每一个中间的点击事件
    @Override
    public void onClickDetail(BarChartHolder.BarCharHolderData data) {
        FundStatic.AmountTypes at = new FundStatic.AmountTypes();
        at.name = data.name;
        //这里没传日期，传的整年
        String gran = mChartReq.granularity;
        mChartReq.granularity = "YEAR";
        String yearName = new StringBuffer().append(mChartReq.endDate.split("-")[0]).append("年").toString();
        mAc.startActivity(PayListActivity.getLaunchIntent(mAc, at, mChartReq, yearName));
        mChartReq.granularity = gran;
    }

    private void showProgress() {
        // The progress view is looked up in mMainV on each call and never cached.
        View progr = mMainV.findViewById(R.id.progress_main);
        progr.setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        View progr = mMainV.findViewById(R.id.progress_main);
        progr.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
