/*
 * Shows a line chart of statistics for each type, with a tappable legend and a filter popup. On
 * create it fills the default filter and loads the class type details. Only after that load
 * succeeds does it enable the filter button, copy the defaults into mGetCountDataReq and request
 * the statistics. Each successful statistics response is kept in mRes, rebuilds holderList with
 * every entry visible, refreshes the period and filter labels and redraws the chart through
 * LineChartManager. Confirming the popup repeats the copy-then-request step with the new filter,
 * while legend taps flip one holder and redraw from the kept response without a new request.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FilterPopupWindow;
import com.github.mikephil.charting.charts.LineChart;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出资金折线图: one line per expense type over the filtered period. Tapping a legend entry hides
 * or shows its line.
 */
public class ChartByLineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BackHeaderHelper mHeaderHelper;
    private View main;
    private LineChart lineChart;
    private LineChartManager mLineChartManager;
    private NestedGridView mGridView;
    private TextView queryResView;// 查询结果
    private TextView queryTimeView;// 查询的起止时间

    private FilterPopupWindow popupWindow;
    private View contentView;
    /**
     * Stays true until the popup is first opened; after that the popup keeps its own field values
     * between openings.
     */
    private boolean isDefault = true;
    /**
     * Horizontal offset for the popup, computed once in initData from ViewUtils.calWidthAndHeight.
     */
    private int xoff;

    /**
     * Filled once and handed to the popup as its reset values; mDefault itself is never sent, and
     * its values reach the server only through the copy in mGetCountDataReq.
     */
    private GetOperatingStatisticsReq mDefault = new GetOperatingStatisticsReq();// 默认查询条件
    /**
     * Sent for the first load and read by the filter label; after a popup confirm it holds a copy
     * of the popup's request, while the popup's own object is the one sent.
     */
    private GetOperatingStatisticsReq mGetCountDataReq = new GetOperatingStatisticsReq();// 曲线图查询对象
    private GetClassTypeRes gctRes = new GetClassTypeRes();
    private String classTypeDetail;

    /**
     * Shared by the legend adapter and the chart manager, so entry i must match res.dateList entry
     * i.
     */
    private List<HolderAdapter> holderList = new ArrayList<>();
    private ChartByLineLegendAdapter adapter;
    /**
     * Assigned before the legend gets any entries, so a legend tap always has a response to redraw
     * from.
     */
    private GetOperatingStatisticsRes mRes;

    /**
     * One legend entry, in the same order as the response lines. isCheck true means the line is
     * hidden.
     */
    public static class HolderAdapter {

        private String classType;
        private boolean isCheck;

        public String getClassType() {
            return classType;
        }

        public void setClassType(String classType) {
            this.classType = classType;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_by_line_mp);
        // initView must run first, because the load callbacks started by initData write to the
        // views found there.
        initView();
        initData();
    }

    private void initView() {
        mHeaderHelper = BackHeaderHelper.init(this);
        mHeaderHelper.setTitle("支出资金折线图");
        // The filter button gets its listener once the class types have loaded.
        mHeaderHelper.setRightButtonEnable("筛选");
        main = findViewById(R.id.main);
        lineChart = (LineChart) findViewById(R.id.line_chart);
        mLineChartManager = new LineChartManager(lineChart);
        mGridView = (NestedGridView) findViewById(R.id.chart_list_legend);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(this);
        queryResView = (TextView) findViewById(R.id.query_content);
        queryTimeView = (TextView) findViewById(R.id.query_result);
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        setDefaultValues();
        // Reads mDefault.classType, so setDefaultValues has to run before it.
        doClassTypeDetail();
    }

    // 设置默认选择的筛选条件值
    private void setDefaultValues() {
        // Holders of authority "06" default to the whole enterprise (DEPART), everyone else to what
        // they approved (APPROVAL). Both cover the current year by month, passed items only.
        String authtype = App.getInstance().mSession.userPO.authtype;
        mDefault.cellphone = App.getInstance().mSession.userId;
        mDefault.granularity = "MONTH";
        mDefault.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        mDefault.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        mDefault.requestSource = CommonUtils.hasAuthtype(authtype, "06") ? "DEPART" : "APPROVAL";
        mDefault.procStatus = "PASSED";
        mDefault.classType = "AMOUNT_TYPE";
        mDefault.grade = "1";
        classTypeDetail = "QUxM";
        // Clearing first keeps the list at exactly one entry even if the defaults are set again.
        mDefault.classTypeDetailList.clear();
        mDefault.classTypeDetailList.add(classTypeDetail);
    }

    private void doClassTypeDetail() {
        showProgress2("正在加载数据请稍等");
        ServerApi.queryClassTypeDetail(mHttpClient, App.getInstance().mSession.userId, mDefault.classType,
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetClassTypeRes res = (GetClassTypeRes) response;
                        if (res.isSuccess()) {
                            // Kept so the popup can offer these class types when it opens.
                            gctRes = res;
                            mHeaderHelper.setRightButton("筛选", ChartByLineActivity.this);
                            // The defaults are copied rather than sent, so mDefault stays
                            // unchanged as the popup's reset values.
                            setQueryDate(mDefault);
                            doChartByLineData(mGetCountDataReq);
                        } else {
                            // On failure the filter button never gets its listener and no
                            // statistics request is made.
                            App.showToast(res.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Copies the filter into mGetCountDataReq, which the labels read.
     */
    private void setQueryDate(GetOperatingStatisticsReq req) {
        mGetCountDataReq.cellphone = req.cellphone;
        mGetCountDataReq.classType = req.classType;
        mGetCountDataReq.grade = req.grade;
        mGetCountDataReq.granularity = req.granularity;
        mGetCountDataReq.requestSource = req.requestSource;
        mGetCountDataReq.procStatus = req.procStatus;
        mGetCountDataReq.startDate = req.startDate;
        mGetCountDataReq.endDate = req.endDate;
        mGetCountDataReq.classTypeDetailListName = req.classTypeDetailListName;
        // addAll puts the entries into mGetCountDataReq's own list, so later changes to req's list
        // leave this one as it is.
        mGetCountDataReq.classTypeDetailList.clear();
        mGetCountDataReq.classTypeDetailList.addAll(req.classTypeDetailList);
    }

    private void doChartByLineData(final GetOperatingStatisticsReq req) {
        showProgress2("正在加载数据请稍等");
        // Blanked on every request, including the object passed back by the popup.
        req.statisticsType = "";
        ServerApi.queryStatistics(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetOperatingStatisticsRes res = (GetOperatingStatisticsRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    queryTimeView.setText(res.startDate + "至" + res.endDate);
                    // The labels come from mGetCountDataReq, which setQueryDate updated before the
                    // request, while the dates shown come from the response.
                    queryResult(mGetCountDataReq.requestSource, mGetCountDataReq.procStatus);
                    // The legend is rebuilt before drawing because showChartByLine passes
                    // holderList to the chart manager.
                    setAdapterValues(res);
                    showChartByLine(res);
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Lines are drawn from a table with one row per type; column 0 is left at 0 and the points sit
     * at columns 1..n, labelled with the dates of the first type.
     */
    private void showChartByLine(GetOperatingStatisticsRes res) {
        // With no types the chart is cleared; setAdapterValues has already emptied the legend.
        if (res.dateList.size() == 0) {
            lineChart.clear();
            return;
        }
        int trendCount = res.dateList.size();
        // Sized from the first type: with 12 monthly points dataCount is 13, and columns 1 to 12
        // receive the values.
        int dataCount = res.dateList.get(0).pointList.size() + 1;
        double[][] numbers = new double[trendCount][dataCount];
        List<String> names = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (GetOperatingStatisticsRes.DateList.PointList point : res.dateList.get(0).pointList) {
            dates.add(point.date);
        }
        for (int i = 0; i < trendCount; i++) {
            GetOperatingStatisticsRes.DateList dateList = res.dateList.get(i);
            names.add(dateList.classType);
            // The second bound guards shorter types: if the first type has 12 points and another
            // has 10, that row's columns 11 and 12 stay 0, and a longer type is cut to the first
            // type's length.
            for (int j = 1; j < dataCount && j <= dateList.pointList.size(); j++) {
                numbers[i][j] = dateList.pointList.get(j - 1).money;
            }
        }
        // The same holderList the legend shows is passed in, which is how legend toggles reach the
        // chart.
        mLineChartManager.dealWithChart(trendCount, dataCount, numbers, 1, 0, ChartUtils.COLORS, names, dates, holderList);
        // The marker view is set again on every redraw.
        mLineChartManager.setMarkerView(this);
    }

    private void setAdapterValues(GetOperatingStatisticsRes res) {
        holderList.clear();
        for (GetOperatingStatisticsRes.DateList dateList : res.dateList) {
            HolderAdapter holderAdapter = new HolderAdapter();
            holderAdapter.setClassType(dateList.classType);
            // Every type starts visible, so hidden lines do not carry over to a new query.
            holderAdapter.setCheck(false);
            holderList.add(holderAdapter);
        }
        // A new adapter is built on every response instead of refreshing the old one.
        adapter = new ChartByLineLegendAdapter(this, holderList);
        mGridView.setAdapter(adapter);
    }

    private void queryResult(String requestSource, String procStatus) {
        String requestSourceDescribe = null;
        String procStatusDescribe = null;
        if ("APPLY".equals(requestSource)) {
            requestSourceDescribe = "我申请的";
        } else if ("APPROVAL".equals(requestSource)) {
            requestSourceDescribe = "我审批的";
        } else if ("DEPART".equals(requestSource)) {
            requestSourceDescribe = "本企业";
        }
        if ("ALL".equals(procStatus)) {
            procStatusDescribe = "全部";
        } else if ("PASSED".equals(procStatus)) {
            procStatusDescribe = "已付款";
        } else if ("NOTPASSED".equals(procStatus)) {
            procStatusDescribe = "拒付款";
        } else if ("UNFINISHED".equals(procStatus)) {
            procStatusDescribe = "待付款";
        }
        // Shows the source and status descriptions joined by the 、 separator, for example 本企业、已付款
        // for the defaults of an authority 06 holder.
        queryResView.setText(requestSourceDescribe + "、" + procStatusDescribe);
    }

    private void showPopupWindow() {
        // The popup and its view are built once and reused.
        if (popupWindow == null || contentView == null) {
            contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_goods_details, null);
            popupWindow = new FilterPopupWindow(this, contentView, null);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        // Dims the activity window to 0.6 alpha while the popup is shown.
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // Defaults and current values are pushed only on the first opening.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate(mDefault, classTypeDetail);
            // Only the first opening passes in the defaults and the current request; later
            // openings keep whatever the popup already holds.
            popupWindow.setValues(mGetCountDataReq, classTypeDetail, gctRes, null, false);
        }
        // The callback is replaced on every opening, so only the most recently set one is in use.
        popupWindow.setCallback(new FilterPopupWindow.Callback() {
            @Override
            public void onSureButtonClick(GetOperatingStatisticsReq gosReq, GetClassTypeRes res) {
                // The labels' copy is updated before the request, so the filter label matches what
                // was asked for once the response arrives.
                setQueryDate(gosReq);
                doChartByLineData(gosReq);
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's right button is handled, and it has no listener until the class types
        // have loaded.
        if (v.getId() == R.id.header_right_button) {
            showPopupWindow();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A checked entry's line is left out when the chart is drawn again.
        HolderAdapter holder = holderList.get(position);
        holder.setCheck(!holder.isCheck());
        // Refreshes the legend so the flipped entry shows its new state.
        adapter.notifyDataSetChanged();
        // Redraws from the kept response, so toggling a line makes no network request.
        showChartByLine(mRes);
    }

    /**
     * Builds an explicit intent for this activity with no extras, so every start begins from the
     * default filter.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChartByLineActivity.class);
    }
}
