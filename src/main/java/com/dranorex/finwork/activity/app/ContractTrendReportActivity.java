/*
 * Shows a contract trend report as a multi-series line chart above a table that lists four counts
 * per date, plus a leading totals row. Data comes either from a ContractReportRes handed in
 * through the launch intent or from a ServerApi request built from the selected period button and,
 * for the custom period, the start and end date fields. onCreate runs initView and initLineView,
 * then initData, which either draws at once or calls queryData; a successful response flows
 * through initLineData into drawLineData and showList. mRes, dateType and lineHideColors are
 * shared by these steps, by the legend tap handler that hides or shows series, and by the row tap
 * handler that opens ContractStaticListActivity with a date range derived from the tapped row.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractReportReq;
import com.dranorex.finwork.model.net.ContractReportRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.CheckTextView;
import com.dranorex.finwork.widget.CustomMarkView;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lib.reportform.util.ChartUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements two click interfaces. The AdapterView one serves legend taps in the chart's GridView,
 * and the SwipeRecyclerView one serves taps on table rows.
 */
public class ContractTrendReportActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnItemClickListener {

    private BackHeaderHelper mHelper;
    /**
     * Report type read from the intent with a default of 0, sent as a string both in report
     * requests and in detail queries.
     */
    private int type;
    /**
     * Tag of the selected period button. The value "5" is the custom period, which shows the date
     * panel and needs both dates before a request is sent.
     */
    private String dateType = "3";
    private LinearLayout mChooseTimeLy;
    private CheckTextView mLastTv;  //当前选中的时间段按钮
    private View mCustomV;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    /**
     * Last successful response or the one passed in the intent; the chart, the table and row
     * clicks all read its lineList and barList.
     */
    private ContractReportRes mRes;

    private ChartByPieLegendAdapter mLineAdapter;

    private TextView mLineUnitTv;
    private LineChart mLineChart;
    private GridView mLineLegendGv;
    private CustomMarkView mLineMV;
    /**
     * Holds legend positions, which are indices into lineList, of series the user has hidden; it
     * does not hold colors. It is emptied whenever new data is drawn, so every series shows again.
     */
    private ArrayList<Integer> lineHideColors = new ArrayList<>();
    private StickyNestedScrollView mSv;
    private SwipeRecyclerView mRv;
    private GroupAdapter mAdapter;
    private View mHeadV;

    /**
     * Extra keys shared by getLaunchIntent, which writes them, and onCreate and initData, which
     * read them back.
     */
    private static final String TYPE = "type";
    private static final String DATETYPE = "datetype";
    private static final String TEMP_DATA_RES = "temp_data_res";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_trend_repot);
        type = getIntent().getIntExtra(TYPE, 0);
        String dataTypeTemp = getIntent().getStringExtra(DATETYPE);
        if (dataTypeTemp != null) {
            dateType = dataTypeTemp;
        }
        //如果有这个数据就直接展示
        Serializable resdata = getIntent().getSerializableExtra(TEMP_DATA_RES);
        if (resdata != null) {
            mRes = (ContractReportRes) resdata;
        }
        // initView must run first because initData writes to the date views and chart that it
        // looks up.
        initView();
        initData();
    }


    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("合同趋势报表");
        mChooseTimeLy = (LinearLayout) findViewById(R.id.choose_time);
        //默认单项选择
        for (int i = 0; i < mChooseTimeLy.getChildCount(); i++) {
            final View view = mChooseTimeLy.getChildAt(i);
            // Only CheckTextView children act as period buttons; the one whose tag equals dateType
            // starts checked and becomes mLastTv.
            if (view instanceof CheckTextView) {
                if (TextUtils.equals(view.getTag().toString(), dateType)) {
                    mLastTv = (CheckTextView) view;
                    mLastTv.setChecked(true);
                }
                // This listener reads mCustomV and the date views, which are assigned below the
                // loop; that works because clicks only arrive after initView has returned.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the already selected button is ignored, so no duplicate request
                        // is sent.
                        if (mLastTv == v) {
                            return;
                        }
                        mLastTv.setChecked(false);
                        CheckTextView clickTv = (CheckTextView) v;
                        clickTv.setChecked(true);
                        mLastTv = clickTv;
                        dateType = mLastTv.getTag().toString();
                        // For the custom period the date panel is shown; if either date is still
                        // empty the old chart and table are cleared and no request goes out. The
                        // request is sent later by a date listener once both dates are set.
                        if (TextUtils.equals("5", dateType)) {
                            mCustomV.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mStartTimeTv.getText()) || TextUtils.isEmpty(mEndTimeTv.getText())) {
                                App.showToast("必须有起始时间和结束时间才能查找数据");
                                cleanData();
                                return;
                            }
                        } else {
                            mCustomV.setVisibility(View.GONE);
                        }
                        queryData();
                    }
                });
            }
        }

        mCustomV = findViewById(R.id.custom_main);
        mStartTimeTv = (TextView) findViewById(R.id.start_time);
        mEndTimeTv = (TextView) findViewById(R.id.end_time);
        // Picking a start date only triggers a request when an end date already exists. The end
        // date is adjusted first, then the picked text is written, so queryData reads both final
        // values.
        new FilterDateValueListener(mStartTimeTv, "起始时间",new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String moth, View ob) {
                boolean needRequest = !TextUtils.isEmpty(mEndTimeTv.getText());
                if (needRequest) {
                    //时间差异超过12个月时，自动调整结束时间对应的月份
                    String changetime = DateUtils.getTodayLastMonth(moth, mEndTimeTv.getText().toString(), "2099-12-31", 11);
                    mEndTimeTv.setText(changetime);
                }

                if (ob instanceof TextView) {
                    TextView showTime = (TextView) ob;
                    showTime.setText(moth);
                }
                if (needRequest) {
                    queryData();
                }
            }
        });
        // Mirror of the start listener: the start date is pulled toward the picked end with a
        // lower bound and a negative month offset before the request.
        new FilterDateValueListener(mEndTimeTv, "结束时间",new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String moth, View ob) {
                boolean needRequest = !TextUtils.isEmpty(mStartTimeTv.getText());
                if (needRequest) {
                    //时间差异超过12个月时，自动调整起始时间对应的月份
                    String changetime = DateUtils.getTodayLastMonth(moth, mStartTimeTv.getText().toString(), "2000-01-01", -11);
                    mStartTimeTv.setText(changetime);
                }
                if (ob instanceof TextView) {
                    TextView showTime = (TextView) ob;
                    showTime.setText(moth);
                }
                if (needRequest) {
                    queryData();
                }
            }
        });
        // The header is inflated before initLineView because the chart, the unit label and the
        // legend grid all live inside it.
        mHeadV = View.inflate(this, R.layout.head_contract_trend, null);
        initLineView();

        mSv = (StickyNestedScrollView) findViewById(R.id.scroll_view);
        mRv = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        // Nested scrolling is off so the outer StickyNestedScrollView scrolls the header and list
        // together.
        mRv.setNestedScrollingEnabled(false);

        mRv.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //设置head的固定高度
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(this, 300));
        mHeadV.setLayoutParams(lp);
        // The chart header becomes the list's first row, so it scrolls away with the table instead
        // of staying fixed.
        mRv.addHeaderView(mHeadV);

        mRv.setOnItemClickListener(this);
    }

    private void initLineView() {
        mLineUnitTv = (TextView) mHeadV.findViewById(R.id.line_unit);
        mLineChart = mHeadV.findViewById(R.id.line_chart);
        mLineChart.getDescription().setEnabled(false);
        YAxis left = mLineChart.getAxisLeft();
        left.setValueFormatter(new OfficeValueFormatter());
        left.enableGridDashedLine(10f, 10f, 0f);
        //设置左边y轴有效数据为0
        left.setAxisMinimum(0f);
        YAxis right = mLineChart.getAxisRight();
        right.setEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With the x minimum at 0 and entries starting at x=1, an empty slot is left before the
        // first point.
        xAxis.setAxisMinimum(0);
        xAxis.setDrawGridLines(false);
        // Steep rotation keeps long date labels from overlapping when there are many points.
        xAxis.setLabelRotationAngle(-80f);

        Legend l = mLineChart.getLegend();
        l.setEnabled(false);
        // 设置是否可以通过双击屏幕放大图表。默认是true
        mLineChart.setDoubleTapToZoomEnabled(false);
        // 如果设置为true，触摸图表时，x轴和y轴可以同时被缩放。默认是false，即x轴和y轴只能被单独缩放
        mLineChart.setPinchZoom(false);
        // All scaling is off, so the chart always keeps its fixed 300dp header height and full
        // range.
        mLineChart.setScaleEnabled(false);
        // An empty no-data text leaves a cleared chart blank instead of showing a placeholder
        // message.
        mLineChart.setNoDataText("");
        // The marker uses the same "#,##0" pattern as the table cells, so tapped values read the
        // same as the rows.
        mLineMV = new CustomMarkView(this);
        mLineMV.setUnitStr("份");
        mLineMV.setOneBegin(true);
        mLineMV.setFormateDe(new DecimalFormat("#,##0"));
        mLineChart.setMarker(mLineMV);// 设置标记视图
        mLineMV.setChartView(mLineChart);

        mLineLegendGv = (GridView) mHeadV.findViewById(R.id.chart_list_legend);
        // Legend taps go to onItemClick(AdapterView, ...), which toggles the visibility of a
        // series.
        mLineLegendGv.setOnItemClickListener(this);
    }


    //清除数据图表和列表数据
    private void cleanData() {
        // Resets the chart, legend and table to an empty state. It is used when the custom range
        // is incomplete or a request fails, and it installs fresh empty adapters instead of
        // mutating the old ones.
        if (mLineUnitTv.getVisibility() == View.VISIBLE) {
            mLineUnitTv.setVisibility(View.GONE);
        }
        mLineChart.clear();
        lineHideColors.clear();
        mLineAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mLineLegendGv.setAdapter(mLineAdapter);
        mAdapter = new GroupAdapter(new ArrayList<GroupData>());
        mRv.setAdapter(mAdapter);
    }

    private void initData() {
        // A response passed in is shown without a request; for the custom period the dates are
        // restored from extras so that later requests and row taps use the same range.
        if (mRes != null) {
            if (TextUtils.equals(dateType, "5")) {
                mCustomV.setVisibility(View.VISIBLE);
                mStartTimeTv.setText(getIntent().getStringExtra(START_TIME));
                mEndTimeTv.setText(getIntent().getStringExtra(END_TIME));
            }
            initLineData();
        } else {
            queryData();
        }
    }

    private void queryData() {
        showProgress2(R.string.waiting);
        // The request mirrors current UI state; start and end dates are always sent from the text
        // views, which stay empty unless the custom period has been used.
        ContractReportReq req2 = new ContractReportReq();
        req2.dateType = dateType;
        req2.type = type + "";
        req2.startDate = mStartTimeTv.getText().toString();
        req2.endDate = mEndTimeTv.getText().toString();
        req2.portType = "1";
        ServerApi.general(mHttpClient, req2, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The progress dialog is dismissed before the result is inspected, so it closes on
                // both outcomes.
                dismissProgress();
                ContractReportRes _res = ((ContractReportRes) response);
                if (_res.isSuccess()) {
                    mRes = _res;
                    // The scroll view is reset to the top before redrawing, so the new chart is in
                    // view.
                    if (mSv.getScaleY() > 0) {
                        mSv.scrollTo(0, 0);
                    }
                    initLineData();
                } else {
                    // Failure clears the previous results so stale numbers are not shown. The
                    // no-permission error message leads to the login flow instead of a toast.
                    cleanData();
                    if (TextUtils.equals(_res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(_res.getErrMsg());
                }
            }
        });
    }

    private void initLineData() {
        // Each series gets one legend entry in the same order, so a legend position equals the
        // lineList index used by lineHideColors and drawLineData.
        if (mRes.mData.lineList != null && mRes.mData.lineList.size() > 0) {
            if (mLineUnitTv.getVisibility() == View.GONE) {
                mLineUnitTv.setVisibility(View.VISIBLE);
            }
            ArrayList<ChartByPieActivity.HolderAdapter> list = new ArrayList<>();
            for (ContractReportRes.ClassTypeData item : mRes.mData.lineList) {
                ChartByPieActivity.HolderAdapter ha = new ChartByPieActivity.HolderAdapter();
                ha.setClassType(item.classType);
                list.add(ha);
            }
            mLineAdapter = new ChartByPieLegendAdapter(this, list);
            mLineLegendGv.setAdapter(mLineAdapter);

            // The hidden set is reset because the rebuilt legend entries start unchecked.
            lineHideColors.clear();
            drawLineData();
            //画表单
            showList();
        } else {
            // With no series, this branch puts the views into the same empty state that cleanData
            // produces.
            if (mLineUnitTv.getVisibility() == View.VISIBLE) {
                mLineUnitTv.setVisibility(View.GONE);
            }
            mLineAdapter = new ChartByPieLegendAdapter(this, new ArrayList<ChartByPieActivity.HolderAdapter>());
            mLineLegendGv.setAdapter(mLineAdapter);
            mLineChart.clear();
            lineHideColors.clear();
            mAdapter = new GroupAdapter(new ArrayList<GroupData>());
            mRv.setAdapter(mAdapter);
        }
    }

    private void drawLineData() {
        // 去掉高亮显示
        mLineChart.highlightValue(null);
        LineData lineData = new LineData();
        int position = 0;
        ArrayList<CustomMarkView.CustomMarkData> xFormates = new ArrayList<>();
        // Hidden positions are skipped, but position still advances, so each series keeps the
        // color of its index. For example, hiding series 1 of 4 draws series 0, 2 and 3 in colors
        // 0, 2 and 3.
        for (ContractReportRes.ClassTypeData item : mRes.mData.lineList) {
            boolean check = false;
            for (Integer color : lineHideColors) {
                if (position == color) {
                    check = true;
                    break;
                }
            }
            if (!check) {
                ArrayList<Entry> xy = new ArrayList<>();
                CustomMarkView.CustomMarkData cmd = new CustomMarkView.CustomMarkData();
                // A series without points still adds an empty dataset and marker entry, so the
                // counts of datasets and marker entries stay equal.
                if (item.pointList != null && item.pointList.size() > 0) {
                    // X values start at 1 to match the padding slot at 0 and the label lookup
                    // below.
                    int index = 1;
                    for (ContractReportRes.PointData pointData : item.pointList) {
                        xy.add(new Entry(index, pointData.amount));
                        cmd.values.add(pointData.amount);
                        index++;
                    }
                }

                LineDataSet lds = new LineDataSet(xy, "");
                lds.setColor(getDrawColor(position));
                lds.setCircleRadius(3f);// 设置ValuePointf大小
                lds.setDrawValues(true);// 设置是否显示数值
                lds.setValueTextSize(10f);
                lds.setDrawCircleHole(false);
                int drawColor = getDrawColor(position);
                lds.setCircleColor(drawColor);
                lds.setDrawHorizontalHighlightIndicator(false);
                lds.setHighlightLineWidth(10f);
                lds.setHighLightColor(Color.argb(150, 211, 211, 211));
                lineData.addDataSet(lds);
                cmd.name = item.classType;
                cmd.color = drawColor;
                xFormates.add(cmd);
            }
            position++;
        }
        // Axis labels always come from the first series, even when it is hidden, so every series
        // must share its dates in the same order, and the first one must carry a point list.
        final ContractReportRes.ClassTypeData tempPoint = mRes.mData.lineList.get(0);
        final ArrayList<String> xs = new ArrayList<>();
        for (ContractReportRes.PointData item : tempPoint.pointList) {
            xs.add(item.date);
        }


        XAxis xAxis = mLineChart.getXAxis();
        // Example: 6 points give an axis from 0 to 7 with labels requested at each step; only 1 to
        // 6 map to xs[0] to xs[5].
        xAxis.setLabelCount(xs.size() + 1);
        xAxis.setAxisMaximum(xs.size() + 1);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // When every series is hidden, no labels are drawn at all.
                if (lineData.getDataSetCount() == 0) {
                    return "";
                }
                // The padding slots at 0 and size+1 fall outside this range and get blank labels.
                if (value >= 1 && value < xs.size() + 1) {
                    return xs.get((int) value - 1);
                } else {
                    return "";
                }
            }
        });

        // The marker reuses this x formatter and the per-series value lists, so its popup shows
        // the same date and values as the chart.
        mLineMV.setXformatter(xAxis.getValueFormatter());
        mLineMV.setxFormates(xFormates);

        YAxis axisLeft = mLineChart.getAxisLeft();
        // Example: if the largest visible count is 3, the axis is fixed at 0 to 5 with 5 labels;
        // with no data or a maximum of 6 or more, the maximum is computed automatically with 6
        // labels.
        if (lineData.getDataSetCount() == 0) {
            axisLeft.setLabelCount(6);
            axisLeft.resetAxisMaximum();
        } else if (lineData.getYMax() < 6) {
            axisLeft.setAxisMaximum(5);
            axisLeft.setLabelCount(5);
        } else {
            axisLeft.setLabelCount(6);
            axisLeft.resetAxisMaximum();
        }
        lineData.setValueFormatter(new OfficeValueFormatter());
        mLineChart.setData(lineData);
        mLineChart.postInvalidate();

    }

    //获取折线图对应的颜色
    private int getDrawColor(int position) {
        // The modulo wraps the palette, so with N colors series N reuses color 0.
        return ChartUtils.COLORS[position % ChartUtils.COLORS.length];
    }

    //统计数据组成列表
    private void showList() {
        //组成的数据
        ArrayList<GroupData> results = new ArrayList<>();
        GroupData tempgd = null;
        // Rows are built by index across series 0 to 3, which map in order to the four count
        // columns. At least four series are needed, each with at least as many points as the
        // first.
        ContractReportRes.ClassTypeData allcom = mRes.mData.lineList.get(0);
        float allqicao = 0, allsign = 0, allnode = 0, allapproval = 0;
        if (allcom.pointList != null && allcom.pointList.size() > 0) {
            for (int i = 0; i < allcom.pointList.size(); i++) {
                tempgd = new GroupData();
                tempgd.name = mRes.mData.lineList.get(0).pointList.get(i).date;
                tempgd.meQiCaoCount = mRes.mData.lineList.get(0).pointList.get(i).amount;
                allqicao += tempgd.meQiCaoCount;
                tempgd.meSignCount = mRes.mData.lineList.get(1).pointList.get(i).amount;
                allsign += tempgd.meSignCount;
                tempgd.meNodeCount = mRes.mData.lineList.get(2).pointList.get(i).amount;
                allnode += tempgd.meNodeCount;
                tempgd.meApprovalCount = mRes.mData.lineList.get(3).pointList.get(i).amount;
                allapproval += tempgd.meApprovalCount;
                results.add(tempgd);
            }
        }
        // The totals row is labeled "全部"; the row tap handler recognises that label to request the
        // full list.
        tempgd = new GroupData();
        tempgd.name = "全部";
        tempgd.meQiCaoCount = allqicao;
        tempgd.meSignCount = allsign;
        tempgd.meNodeCount = allnode;
        tempgd.meApprovalCount = allapproval;
        // Final order: the sticky header at index 0, the totals at index 1, then one row per date
        // in response order.
        results.add(0, tempgd);
        tempgd = new GroupData();
        tempgd.isGroup = true;
        results.add(0, tempgd);
        mAdapter = new GroupAdapter(results);
        mRv.setAdapter(mAdapter);
    }

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate viewType directly.
     */
    private class GroupAdapter extends RecyclerView.Adapter {
        private ArrayList<GroupData> mDatas = new ArrayList<>();
        static final int VIEW_TYPE_STICKY = R.layout.group_contract_trend;
        static final int VIEW_TYPE_NON_STICKY = R.layout.item_contract_trend;


        GroupAdapter(ArrayList<GroupData> data) {
            if (data != null) {
                mDatas = data;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
            if (viewType == VIEW_TYPE_STICKY) {
                return new GroupViewHolder(view);
            }
            return new ContractTrendReportActivity.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            // Header holders are not bound because their layout is static.
            if (viewholder instanceof ItemViewHolder) {
                ((ItemViewHolder) viewholder).initData(mDatas.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            GroupData group = mDatas.get(position);
            return group.isGroup ? VIEW_TYPE_STICKY : VIEW_TYPE_NON_STICKY;
        }

    }

    /**
     * Holds no views; the header layout is shown as inflated.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        GroupViewHolder(View view) {
            super(view);
        }

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mDateTv, mMeQiCaoTv, mMeSignTv, mMeNodeTv, mMeApprovalTv;

        ItemViewHolder(View view) {
            super(view);
            mDateTv = (TextView) view.findViewById(R.id.date);
            mMeQiCaoTv = (TextView) view.findViewById(R.id.me_qicao);
            mMeSignTv = (TextView) view.findViewById(R.id.me_sign);
            mMeNodeTv = (TextView) view.findViewById(R.id.me_node);
            mMeApprovalTv = (TextView) view.findViewById(R.id.me_approval);
        }

        /**
         * Each count is shown with grouping and no decimals, matching the chart marker.
         */
        void initData(GroupData gd) {
            mDateTv.setText(gd.name);
            mMeQiCaoTv.setText(FormatUtils.numFormat(gd.meQiCaoCount, "#,##0"));
            mMeSignTv.setText(FormatUtils.numFormat(gd.meSignCount, "#,##0"));
            mMeNodeTv.setText(FormatUtils.numFormat(gd.meNodeCount, "#,##0"));
            mMeApprovalTv.setText(FormatUtils.numFormat(gd.meApprovalCount, "#,##0"));
        }
    }

    /**
     * Table row model: isGroup marks the sticky header row, and every other row uses name plus the
     * four counts.
     */
    private class GroupData {
        private String name;
        private float meQiCaoCount;
        private float meSignCount;
        private float meNodeCount;
        private float meApprovalCount;
        private boolean isGroup;
    }

    @SuppressWarnings("all")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked means hidden. The legend position is the series index, so it is stored as-is in
        // lineHideColors.
        ChartByPieActivity.HolderAdapter item = mLineAdapter.getItem(position);
        item.setCheck(!item.isCheck());
        mLineAdapter.notifyDataSetChanged();
        if (item.isCheck()) {
            lineHideColors.add(position);
        } else {
            // The cast makes remove(Object) apply, which removes the value; an int argument would
            // remove by list index instead.
            lineHideColors.remove((Integer) position);
        }
        // Redraws from the stored mRes without a new request.
        drawLineData();
    }


    @Override
    public void onItemClick(View itemView, int position) {
        // The sticky header row opens nothing.
        GroupData gd = mAdapter.mDatas.get(position);
        if (!gd.isGroup) {
            ContractStaticListActivity.ContractReqData qr = new ContractStaticListActivity.ContractReqData();
            qr.type = type + "";
            qr.dateType = dateType;
            qr.portType = "1";
            qr.isAll = "0";
            // The totals row asks for the full list with isAll "1"; the no-sign-date row passes
            // its label as startTime instead. In the custom period the totals row also carries the
            // custom range.
            if (TextUtils.equals("全部", gd.name) || TextUtils.equals("无签订时间", gd.name)) {
                qr.title = "合同明细";
                if (TextUtils.equals("无签订时间", gd.name)) {
                    qr.startTime = "无签订时间";
                } else {
                    qr.isAll = "1";
                }
                if (TextUtils.equals("全部", gd.name) && TextUtils.equals(dateType, "5")) {
                    qr.startTime = mStartTimeTv.getText().toString();
                    qr.endTime = mEndTimeTv.getText().toString();
                }
            } else {
                qr.title = gd.name;
                // In the custom period, month rows at the edges are clipped to the chosen start
                // and end dates; other periods always get whole months.
                if (TextUtils.equals(dateType, "5")) {
                    Date startTime = DateUtils.formatStrDate(mStartTimeTv.getText().toString(), "yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startTime);
                    int startMonth = calendar.get(Calendar.MONTH);
                    Date carryTime = DateUtils.formatStrDate(gd.name, "yyyy年MM月");
                    calendar.setTime(carryTime);
                    Date endTime = DateUtils.formatStrDate(mEndTimeTv.getText().toString(), "yyyy-MM-dd");
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(endTime);
                    int endMonth = endCalendar.get(Calendar.MONTH);

                    // When barList has exactly two entries, the whole custom range is used for any
                    // date row.
                    if (mRes.mData.barList.size() == 2) {
                        qr.startTime = mStartTimeTv.getText().toString();
                        qr.endTime = mEndTimeTv.getText().toString();
                    } else {
                        // Row in the start month: from the custom start to the month's last day,
                        // since rolling day 1 back by one wraps within the same month.
                        if (startMonth == calendar.get(Calendar.MONTH)) {
                            qr.startTime = mStartTimeTv.getText().toString();
                            calendar.roll(Calendar.DATE, -1);
                            qr.endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                        } else {
                            // Row in the end month: from the first day of that month to the custom
                            // end.
                            if (endMonth == calendar.get(Calendar.MONTH)) {
                                qr.startTime = DateUtils.formatDate(carryTime, "yyyy-MM-dd");
                                qr.endTime = mEndTimeTv.getText().toString();
                            } else {
                                // Any month in between gets its full calendar range.
                                setUpDate(gd.name, qr);
                            }
                        }
                    }
                } else {
                    setUpDate(gd.name, qr);
                }
            }
            startActivity(ContractStaticListActivity.getLaunchIntent(this, qr));
        }
    }

    /**
     * Turns a row label in the "yyyy年MM月" pattern into a whole-month range written into qr.
     */
    private void setUpDate(String name, ContractStaticListActivity.ContractReqData qr) {
        Date carryTime = DateUtils.formatStrDate(name, "yyyy年MM月");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(carryTime);
        // Day 1 is set explicitly so that the start date and the later roll both begin from the
        // first of the month.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        qr.startTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        // roll does not carry into the month, so for a 30-day month day 1 becomes day 30 of that
        // same month.
        calendar.roll(Calendar.DATE, -1);
        qr.endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    /**
     * @param dateType:时间类型
     * @param mRes: 有数据时直接展示，不再查询
     */
    public static Intent getLaunchIntent(Context context, int tp, String dateType, ContractReportRes mRes, String startTime, String endTime) {
        // A null mRes makes the activity query on start; startTime and endTime are only read back
        // when a response is given and dateType is "5".
        Intent intent = new Intent(context, ContractTrendReportActivity.class);
        intent.putExtra(TYPE, tp);
        intent.putExtra(DATETYPE, dateType);
        intent.putExtra(TEMP_DATA_RES, mRes);
        intent.putExtra(START_TIME, startTime);
        intent.putExtra(END_TIME, endTime);
        return intent;
    }

}
