/*
 * Builds the cost report's pie-chart page: it inflates a layout, asks the server for operating
 * statistics and draws them as a pie chart with a tappable legend and a set of year-over-year line
 * charts. Construction starts three independent async requests: the amount-type list (kept in
 * mTypeRes), the collect flag, and chart data for a default current-year query. mChartReq is the
 * shared query state. The filter popup replaces it, the grade buttons change it in place, and both
 * then rerun getChartData, whose callback handleData redraws every view. Tapping a slice or a line
 * chart's detail opens PayListActivity with the current query.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.help.LineChartHelp;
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
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

/**
 * Acts as its own listener for popup dismissal, legend item taps and the two grade-step buttons,
 * so those callbacks share the fields below directly.
 */
public class CostPieVH extends CommonVH implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Root of the inflated layout, returned by getView; every view lookup goes through it.
     */
    private View mMainV;

    /**
     * Filter popup, created on the first header-right tap and reused for every later opening.
     */
    private FilterPopupWindowByPie mPop;

    private CostReportActivity mAc;

    // 顶部标题
    private TextView mTimeTv, mAmountTv;
    // 查询结果
    private TextView mResultTv;

    // 金额类别的切换按钮
    private LinearLayout mTypeMainV;
    /**
     * Grade-step buttons; both route to onClick, which lowers or raises mChartReq.grade by one and
     * re-queries.
     */
    private Button mBackUpAmoutTypeBtn, mBackDownAmoutTypeBtn;

    // 饼图
    private CustomPieChart mCustomPieChart;
    // 图例
    private NestedGridView mGv;

    // 折线统计图
    private LinearLayout mLineLy;

    /**
     * Horizontal offset for showAsDropDown, computed once in initData.
     */
    private int xoff;

    /**
     * Legend adapter, rebuilt on every handleData; onItemClick toggles its items by position.
     */
    private ProjectChartByPieLegendAdapter mAdapter;

    /**
     * Legend positions currently checked, passed to the chart as hidden slices; cleared on each
     * new result because positions refer to the previous data.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();

    // 记录默认的
    private GetOperatingStatisticsReq mDefaultReq;
    /**
     * 是否已经收藏了，第一次打开时查询得到
     */
    private boolean isCollect;

    // 图表查询条件
    private GetOperatingStatisticsReq mChartReq;
    // 获取到的金额类型
    private GetClassTypeRes mTypeRes;

    /**
     * 是否在进行折叠或展开操作
     */
    private boolean isGrade;

    /**
     * initView must run first: initData calls showProgress, which looks up the progress view
     * inside mMainV.
     */
    public CostPieVH(CostReportActivity ac) {
        this.mAc = ac;

        // 界面
        initView();

        // 数据
        initData();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    /**
     * One helper per child of the line layout, in child order; handleTop10 fills helper i with
     * item i, so the child count caps how many line charts can appear.
     */
    private ArrayList<LineChartHelp> helps = new ArrayList<>();

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_cost_pie, null);

        mTimeTv = mMainV.findViewById(R.id.query_result);
        mAmountTv = mMainV.findViewById(R.id.total_amount);
        mResultTv = mMainV.findViewById(R.id.query_content);

        // 类型切换
        mTypeMainV = mMainV.findViewById(R.id.type_main);
        mBackUpAmoutTypeBtn = mMainV.findViewById(R.id.back_up_type);
        mBackDownAmoutTypeBtn = mMainV.findViewById(R.id.back_down_type);
        mBackUpAmoutTypeBtn.setOnClickListener(this);
        mBackDownAmoutTypeBtn.setOnClickListener(this);

        // 饼图
        mCustomPieChart = mMainV.findViewById(R.id.pie_chart);
        mGv = mMainV.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        mLineLy = mMainV.findViewById(R.id.line);
        // Wraps each existing child view, so the number of helpers is fixed when the view is
        // built.
        for (int i = 0; i < mLineLy.getChildCount(); i++) {
            View inflate = mLineLy.getChildAt(i);
            LineChartHelp help = new LineChartHelp(inflate);
            help.setOnClickDetailData(new LineChartHelp.OnClickDetailData() {
                @Override
                public void onClickDetailData(Object data) {
                    GetOperatingStatisticsRes.DateList dateList = (GetOperatingStatisticsRes.DateList) data;
                    // A detail tap on a line chart opens the list with isTop true, which launches
                    // it with YEAR granularity.
                    handleSelectData(dateList.classType, null, true);
                }
            });
            helps.add(help);
        }

        mCustomPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // In GRANULARITY mode handleData attaches PointList objects, not DateList, to the
                // slices, so selection is ignored there instead of being cast below.
                if (TextUtils.equals(mChartReq.classType, "GRANULARITY")) {
                    return;
                }
                GetOperatingStatisticsRes.DateList dateList = (GetOperatingStatisticsRes.DateList) e.getData();
                handleSelectData(dateList.classType, null, false);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    private void initData() {
        // Offset is measured once against the activity and reused each time the popup opens.
        xoff = ViewUtils.calWidthAndHeight(mAc);

        // 首先获取可选择的金额类型
        getIncomeTypeList();

        // 再获取是否已经收藏
        getOftenData();

        // mChartReq must be set before the request starts, because handleData reads it to label
        // the result and decide the grade controls.
        mChartReq = getDefaultReq();
        showProgress();
        getChartData(mChartReq);
    }


    /**
     * Returns a new request on each call. It serves both as the first query and as the popup's
     * reset defaults. Grade "0" makes handleAmType hide the type switch. The request source is
     * DEPART when the user's authtype contains "06", otherwise APPLY, and the date range runs from
     * the first to the last day of the current year in yyyy-MM-dd.
     */
    private GetOperatingStatisticsReq getDefaultReq() {
        GetOperatingStatisticsReq defaultReq = new GetOperatingStatisticsReq();
        defaultReq.grade = "0";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            defaultReq.requestSource = "DEPART";
        } else {
            defaultReq.requestSource = "APPLY";
        }
        defaultReq.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        defaultReq.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        defaultReq.granularity = "MONTH";
        defaultReq.procStatus = "PASSED";
        defaultReq.classType = "AMOUNT_TYPE";
        defaultReq.classTypeDetailList.add("QUxM");
        return defaultReq;
    }

    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = "AMOUNT_TYPE";
        // On success the response is kept whole. handleAmType scans its dataList for a deeper
        // grade, and the popup receives it as its type choices.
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

    /**
     * 获取是否已经收藏了
     */
    private void getOftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getCountData-1";
        // Only the first list entry is read; statisticsOnOff "1" marks the statistic as collected.
        // An empty list or a failed call leaves isCollect false.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isCollect = list.statisticsOnOff.equals("1");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // After the toast, a permission-denied message also sends the user to login.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    private void getChartData(GetOperatingStatisticsReq req) {
        // statisticsType is set to "pie" on the caller's request itself, not a copy, so mChartReq
        // keeps that value for every later query and for the list screen it is passed to.
        req.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) response;
                // 收起进度
                dismissProgress();

                if (res.isSuccess()) {
                    handleData(res);
                } else {
                    // Unlike getOftenData, a permission error here goes straight to login without
                    // a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void handleData(GetOperatingStatisticsRes res) {
        // 隐藏的清掉
        hideColors.clear();
        mCustomPieChart.clearHideColor();

        // 处理成功的情况
        mTimeTv.setText(res.startDate + "至" + res.endDate);

        String typer = null;
        String result = null;

        /*处理查询项目,查询项目在顶头显示
         *  金额请求来源:
         *      请求来源:我申请的APPLY;我审批的APPROVAL;本企业DEPART;
         *
         *      ALL(全部)、PASSED(已确认)、NOTPASSED(已驳回)、UNFINISHED(待审批)
         */
        if ("APPLY".equals(mChartReq.requestSource)) {
            typer = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            typer = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            typer = "本企业";
        }

        if ("ALL".equals(mChartReq.procStatus)) {
            result = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            result = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            result = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            result = "待审批";
        }
        // Labels come from mChartReq, the request that produced this result, mapped from the
        // source and status codes listed above.
        mResultTv.setText(typer + "、" + result);

        ArrayList<ProjectChartByPieActivity.HolderAdapter> list = new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> datas = new ArrayList<>();
        // Legend list and slice list are appended in the same order, so legend position i always
        // matches slice i; onItemClick relies on this to hide slices.
        if (TextUtils.equals(mChartReq.classType, "GRANULARITY")) {
            // 按时间粒度统计，直接取第一组的各个点
            float total = 0;
            // Time-granularity mode uses only the first group, one slice per point. An empty
            // dateList gives no slices.
            for (GetOperatingStatisticsRes.DateList.PointList klData : res.dateList.isEmpty()
                    ? new ArrayList<GetOperatingStatisticsRes.DateList.PointList>() : res.dateList.get(0).pointList) {
                ProjectChartByPieActivity.HolderAdapter data = new ProjectChartByPieActivity.HolderAdapter();
                data.setClassType(klData.date);
                list.add(data);

                CustomPieChart.PieDataOb pieEntry = new CustomPieChart.PieDataOb();
                pieEntry.value = (float) klData.money;
                total += pieEntry.value;
                pieEntry.xName = klData.date;
                pieEntry.ob = klData;
                datas.add(pieEntry);

            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");

            for (CustomPieChart.PieDataOb data : datas) {
                // Slices below 0.01% of the total are zeroed after the total is shown, so the
                // header still includes them. For example, total 20000 and slice 1 gives 0.00005,
                // which becomes 0. With a total of 0 the ratio is NaN, the test is false, and
                // values stay 0.
                if (data.value / total < 0.0001) {
                    data.value = 0;
                }
            }
        } else {
            // Amount-type mode gives one slice per group, valued at the sum of its points; points
            // of 100.5 and 49.5 make a slice of 150.
            float total = 0;
            for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
                ProjectChartByPieActivity.HolderAdapter data = new ProjectChartByPieActivity.HolderAdapter();
                data.setClassType(dateList.classType);
                list.add(data);

                CustomPieChart.PieDataOb pieEntry = new CustomPieChart.PieDataOb();
                for (GetOperatingStatisticsRes.DateList.PointList pl : dateList.pointList) {
                    pieEntry.value = (float) (pieEntry.value + pl.money);
                }
                total += pieEntry.value;
                pieEntry.xName = dateList.classType;
                pieEntry.ob = dateList;
                datas.add(pieEntry);
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");

            for (CustomPieChart.PieDataOb data : datas) {
                // Same 0.01% cutoff as the granularity branch, applied after the header total is
                // set.
                if (data.value / total < 0.0001) {
                    data.value = 0;
                }
            }
        }

        // Slices and legend are replaced together so their indices keep matching.
        mCustomPieChart.setPieDatas(datas);

        mAdapter = new ProjectChartByPieLegendAdapter(mAc, list);
        mGv.setAdapter(mAdapter);


        // Line charts appear only when the response carries line data with a non-empty last-year
        // series name; otherwise the whole section is hidden.
        if (res.lineArrayListDatas != null && !TextUtils.isEmpty(res.lineArrayListDatas.oneLastYearListName)) {
            mLineLy.setVisibility(View.VISIBLE);
            // 包装数据
            handleTop10(res.lineArrayListDatas);
        } else {
            mLineLy.setVisibility(View.GONE);
        }

        // 有层级时显示金额类型的切换
        if (TextUtils.isEmpty(mChartReq.grade)) {
            mTypeMainV.setVisibility(View.GONE);
            isGrade = false;
        } else {
            mTypeMainV.setVisibility(View.VISIBLE);
            handleAmType();
        }

    }

    /**
     * 处理金额类型的切换按钮
     */
    private void handleAmType() {
        // Up is hidden at grade 1 and shown for 2 to 5. Down is shown only if mTypeRes lists an
        // entry at the next grade, and never at 5. Grade 0 hides the whole row. A grade outside
        // "0" to "5" leaves the current visibility unchanged.
        switch (mChartReq.grade) {
            case "0": {
                mTypeMainV.setVisibility(View.GONE);
                break;
            }
            case "1": {
                mBackUpAmoutTypeBtn.setVisibility(View.GONE);

                boolean isExist = false;
                for (GetClassTypeRes.DataList data : mTypeRes.dataList) {
                    if (data.grade.equals("2")) {
                        isExist = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isExist ? View.VISIBLE : View.GONE);
                break;
            }
            case "2": {
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);

                boolean isExist = false;
                for (GetClassTypeRes.DataList data : mTypeRes.dataList) {
                    if (data.grade.equals("3")) {
                        isExist = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isExist ? View.VISIBLE : View.GONE);
                break;
            }
            case "3": {
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);


                boolean isExist = false;
                for (GetClassTypeRes.DataList data : mTypeRes.dataList) {
                    if (data.grade.equals("4")) {
                        isExist = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isExist ? View.VISIBLE : View.GONE);
                break;
            }
            case "4": {
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);


                boolean isExist = false;
                for (GetClassTypeRes.DataList data : mTypeRes.dataList) {
                    if (data.grade.equals("5")) {
                        isExist = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isExist ? View.VISIBLE : View.GONE);
                break;
            }
            case "5": {
                mBackUpAmoutTypeBtn.setVisibility(View.VISIBLE);
                mBackDownAmoutTypeBtn.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Fills one helper per top item and then hides the helpers left over from earlier, larger
     * results.
     */
    private void handleTop10(GetOperatingStatisticsRes.LineData topData) {
        int finalCount = 0;
        // Runs once per entry of oneLastYearDatas and reads thisYearDatas, twoLastYearDatas and
        // helps at the same index. All must have at least that many entries, so the number of
        // line-chart children in the layout caps how many items can be shown.
        for (int i = 0; i < topData.oneLastYearDatas.size(); i++) {

            LineChartHelp.LineData chartData = new LineChartHelp.LineData();
            chartData.name = topData.oneLastYearDatas.get(i).classType;

            GetOperatingStatisticsRes.DateList thisYearData = topData.thisYearDatas.get(i);
            GetOperatingStatisticsRes.DateList oneLastYear = topData.oneLastYearDatas.get(i);
            GetOperatingStatisticsRes.DateList twoLastYeay = topData.twoLastYearDatas.get(i);
            chartData.data = thisYearData;

            // max becomes the longest of the three point lists. Sizes 12, 9 and 10 take the first
            // branch and compare 12 with 10, giving 12. Equal this-year and last-year sizes take
            // the else branch, which gives the same result.
            int max = 0;
            if (thisYearData.pointList.size() > oneLastYear.pointList.size()) {
                int thisPointSize = thisYearData.pointList.size();
                int towPointSize = twoLastYeay.pointList.size();
                if (thisPointSize > towPointSize) {
                    max = thisYearData.pointList.size();
                } else {
                    max = twoLastYeay.pointList.size();
                }
            } else {
                int thisPointSize = oneLastYear.pointList.size();
                int towPointSize = twoLastYeay.pointList.size();
                if (thisPointSize > towPointSize) {
                    max = oneLastYear.pointList.size();
                } else {
                    max = twoLastYeay.pointList.size();
                }
            }

            ArrayList<String> xNames = new ArrayList<>();
            // Shorter series are padded in place with zero-money points up to max, so all three
            // lines share one x axis labelled 1月, 2月, … by index.
            for (int i1 = 0; i1 < max; i1++) {
                if (thisYearData.pointList.size() <= i1) {
                    GetOperatingStatisticsRes.DateList.PointList pointList = new GetOperatingStatisticsRes.DateList.PointList();
                    pointList.money = 0;
                    thisYearData.pointList.add(pointList);
                }

                if (oneLastYear.pointList.size() <= i1) {
                    GetOperatingStatisticsRes.DateList.PointList pointList = new GetOperatingStatisticsRes.DateList.PointList();
                    pointList.money = 0;
                    oneLastYear.pointList.add(pointList);
                }

                if (twoLastYeay.pointList.size() <= i1) {
                    GetOperatingStatisticsRes.DateList.PointList pointList = new GetOperatingStatisticsRes.DateList.PointList();
                    pointList.money = 0;
                    twoLastYeay.pointList.add(pointList);
                }
                xNames.add((i1 + 1) + "月");
            }
            chartData.xNames = xNames;

            // 本年数据
            LineChartHelp.LineSubData thisYear = getSubChartValueData(thisYearData, 0, topData.thisYearListName);
            // Series order fixes the colours: this year takes COLORS[0], last year [1] and two
            // years ago [2].
            chartData.subDatas.add(thisYear);

            LineChartHelp.LineSubData lastYear = getSubChartValueData(oneLastYear, 1, topData.oneLastYearListName);
            chartData.subDatas.add(lastYear);

            LineChartHelp.LineSubData twoLast = getSubChartValueData(twoLastYeay, 2, topData.twoLastYearListName);
            chartData.subDatas.add(twoLast);

            LineChartHelp help = helps.get(i);
            help.restoreData(chartData);
            help.mainV.setVisibility(View.VISIBLE);
            finalCount++;
        }

        // Any helpers beyond the items just filled are hidden so stale charts from a larger
        // earlier result do not stay on screen.
        for (int j = finalCount; j < helps.size(); j++) {
            LineChartHelp help = helps.get(j);
            help.mainV.setVisibility(View.GONE);
        }
    }

    /**
     * 单条折线的数据
     */
    private LineChartHelp.LineSubData getSubChartValueData(GetOperatingStatisticsRes.DateList data, int otherColor, String
            name) {
        // Copies each point's money, in order, into the series values. After handleTop10's padding
        // all three series have the same count.
        LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();

        for (int i1 = 0; i1 < data.pointList.size(); i1++) {
            GetOperatingStatisticsRes.DateList.PointList pointList = data.pointList.get(i1);

            subData.values.add((float) pointList.money);
        }
        subData.color = ChartUtils.COLORS[otherColor];
        subData.name = name;
        return subData;
    }

    @Override
    public void onClickRight(View view) {
        // Only the header's right button is handled. Without the amount-type list the popup cannot
        // be filled, so the tap does nothing until it arrives.
        if (view.getId() == R.id.header_right_button) {
            // 初始化
            if (mTypeRes == null) {
                return;
            }
            // The popup receives the defaults and the current query only here, on first creation.
            // Later openings show whatever state it kept.
            if (mPop == null) {
                View popV = ((LayoutInflater) mAc.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_goods_details_by_pie, null);
                mPop = new FilterPopupWindowByPie(mAc, popV);
                mPop.setDefaultDate(getDefaultReq(), "VE9QMTA=");

                mPop.setValues(mChartReq, "VE9QMTA=", mTypeRes,
                        isCollect ? "1" : "0", false);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCallback(new FilterPopupWindowByPie.Callback() {
                    @Override
                    public void onSureButtonClick(GetOperatingStatisticsReq mReq) {
                        showProgress();
                        // The popup's request becomes the shared query, so later grade steps and
                        // list launches use its filters.
                        mChartReq = mReq;
                        getChartData(mReq);
                    }

                    @Override
                    public void onCollectioneButtonClick(boolean isChange) {

                    }
                });
            }
            // After a grade button changed the level outside the popup, the popup is told the new
            // grade once before it is shown.
            if (isGrade) {
                isGrade = false;
                mPop.setAmTypeUpGrade(mChartReq.grade);
            }

            // Background is dimmed while the popup shows; onDismiss restores full alpha.
            mPop.setBackgroundAlpha(mAc, 0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter adapter = mAdapter.getItem(position);
        // A checked legend item means its slice is hidden.
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();

        if (adapter.isCheck()) {
            hideColors.add(position);
        } else {
            // The Integer cast selects remove(Object), removing the value position; remove(int)
            // would instead remove by index and could drop the wrong entry or throw.
            hideColors.remove((Integer) position);
        }
        mCustomPieChart.setHideColors(hideColors);
        // Both chart calls are needed: the first passes the hidden positions and the second
        // repaints with them.
        mCustomPieChart.restoreDraw();
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 dimming applied when the popup opened.
        mPop.setBackgroundAlpha(mAc, 1f);
    }

    private void showProgress() {
        // The progress view is found again on each call; showProgress and dismissProgress are
        // paired around each chart request.
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Builds the list screen's filter from the tapped type name. Both callers here pass a null id.
     */
    private void handleSelectData(String classType, String id, boolean isTop) {
        // 跳转到列表界面
        FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
        amountTypes.name = classType;
        amountTypes.id = id;
        if (isTop) {
            // 顶部
            String granularity = mChartReq.granularity;
            // Granularity is switched to YEAR only while the intent is built, then put back so
            // later queries keep their own granularity. The year label is the part of endDate
            // before the first dash followed by 年.
            mChartReq.granularity = "YEAR";
            String year = mChartReq.endDate.split("-")[0] + "年";
            mAc.startActivity(PayListActivity.getLaunchIntent(mAc, amountTypes, mChartReq, year));
            mChartReq.granularity = granularity;

        } else {
            mAc.startActivity(PayListActivity.getLaunchIntent(mAc, amountTypes, mChartReq, null));
        }
    }

    @Override
    public void onClick(View v) {
        // isGrade makes the next popup opening sync its grade. The detail list is reset to the
        // single default entry before the grade changes.
        isGrade = true;
        mChartReq.classTypeDetailList.clear();
        mChartReq.classTypeDetailList.add("QUxM");

        if (v.getId() == R.id.back_up_type) {
            // The buttons are visible only while grade is a non-empty level from 1 to 5, so
            // parseInt gets a number. Stepping down from "2" yields "1" and stepping up from "1"
            // yields "2".
            int parseInt = Integer.parseInt(mChartReq.grade);
            parseInt = parseInt - 1;
            mChartReq.grade = parseInt + "";
        } else {
            int parseInt = Integer.parseInt(mChartReq.grade);
            parseInt = parseInt + 1;
            mChartReq.grade = parseInt + "";
        }

        showProgress();
        // The changed mChartReq is re-queried, and handleAmType then updates the buttons for the
        // new level.
        getChartData(mChartReq);
    }
}
