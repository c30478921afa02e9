/*
 * Shows a bar chart of payables with paid and unpaid totals for a date range, optionally narrowed
 * to chosen suppliers. On start it loads the supplier list, which only enables the filter button,
 * and it loads chart data through the shared request `req`. The filter popup writes into `req` and
 * reloads the chart. Clicking a legend cell toggles its series index in `mHides`, and the chart is
 * redrawn from the cached `mChartRes` without a new request.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.help.LineChartMarkView;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsRes;
import com.dranorex.finwork.model.net.ShouldPayChartReq;
import com.dranorex.finwork.model.net.ShouldPayChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ShouldPayChartPop;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class ShouldPayChartActivity extends BaseActivity implements ServerListener, View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private BackHeaderHelper mHelper;
    private TextView mNoPayMoneyTv, mAlreadyMoneyTv, mTimeTv, mKeHuNameTv;
    private GridView mGv;
    private BarChart mBarChart;
    private ChartByPreColumnLegendAdapter mAdapter;
    /**
     * Indexes into `dateList` of the series the user has hidden. `drawChart` also reads its size:
     * two hidden leaves one bar per slot, and three hidden blanks the x labels.
     */
    private ArrayList<Integer> mHides = new ArrayList<>();
    /**
     * One request object reused for every load and changed in place by the filter. `onCompleted`
     * reads its dates and name to fill the header, so it must be built before the first query.
     */
    private ShouldPayChartReq req;
    private ShouldPayChartRes mChartRes;
    private ShouldPayChartPop pop;
    /**
     * Set only after a successful supplier load, and the filter button is added only at that
     * point, so the popup is never built before it.
     */
    private CurrentCustomerListRes mSupperRes;
    /**
     * Horizontal offset passed to `showAsDropDown`, taken from `ViewUtils.calWidthAndHeight`.
     */
    private int xoff;
    private View mainV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_should_pay_chart);

        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("应付统计柱状图");

        mNoPayMoneyTv = initItem(R.id.no_pay_money, R.mipmap.total_money, "未付款的总金额");
        mAlreadyMoneyTv = initItem(R.id.already_money, R.mipmap.already_money, "已付款的总金额");

        mTimeTv = findViewById(R.id.time);
        mKeHuNameTv = findViewById(R.id.kehuname);

        mGv = findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        mBarChart = findViewById(R.id.bar_chart);

        CommonUtils.setTextMarquee(mNoPayMoneyTv);
        CommonUtils.setTextMarquee(mAlreadyMoneyTv);
        mainV = findViewById(R.id.main);

        mBarChart.getLegend().setEnabled(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setPinchZoom(false);// if disabled, scaling can be done on x- and y-axis separately

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-80);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setValueFormatter(new CustomValueFormatter());
        mBarChart.setNoDataText("没有数据，请重试");
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
    }

    /**
     * Fills one included summary card with its icon and title, and returns the card's value
     * `TextView` so the totals can be written later.
     */
    private TextView initItem(int id, int imgId, CharSequence title) {
        View v = findViewById(id);
        ImageView iconIV = v.findViewById(R.id.warn_icon);
        iconIV.setImageResource(imgId);
        TextView titleTv = v.findViewById(R.id.warn_title);
        titleTv.setText(title);

        return v.findViewById(R.id.warn_value);
    }

    private void initData() {
        querySupplierData();
        xoff = ViewUtils.calWidthAndHeight(this);
        req = new ShouldPayChartReq();
        // The default range runs from the first to the last day of the current calendar year, in
        // yyyy-MM-dd form.
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        req.type = "2";
        queryChartData();
    }

    private void querySupplierData() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "supplier";
        // Runs independently of the chart query. Its callback only stores the list and adds the
        // filter button.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                CurrentCustomerListRes mRes = (CurrentCustomerListRes) res;
                if (mRes.isSuccess()) {
                    mSupperRes = mRes;
                    mHelper.setRightButton("筛选", ShouldPayChartActivity.this);
                } else {
                    App.showToast(mRes.getErrMsg());
                    // An exact match on this server message forces a new login.
                    if (TextUtils.equals(mRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryChartData() {
        showProgress2("加载数据请稍等");
        // The activity is its own listener, so the reply arrives in `onCompleted` below.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse res) {
        ShouldPayChartRes mRes = (ShouldPayChartRes) res;
        dismissProgress();
        if (mRes.isSuccess()) {
            mChartRes = mRes;
            // The legend adapter is rebuilt below from the new data, so hidden indexes from the
            // previous result are dropped to keep the two in step.
            mHides.clear();
            mNoPayMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(mRes.accountUnPaid) + "元");  // 未付款的总金额
            mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(mRes.accountPaid) + "元");// 已付款的总金额

            mTimeTv.setText(req.startDate + "至" + req.endDate);
            // An empty name means no supplier filter, so the company itself is shown.
            if (!TextUtils.isEmpty(req.name)) {
                mKeHuNameTv.setText(req.name);
            } else {
                mKeHuNameTv.setText("本企业");
            }

            ArrayList<ChartByPreColumnActivity.HolderAdapter> mDatas = new ArrayList<>();
            for (GetOperatingStatisticsRes.DateList subData : mRes.dateList) {
                ChartByPreColumnActivity.HolderAdapter holder = new ChartByPreColumnActivity.HolderAdapter();
                holder.setClassType(subData.classType);
                // Each legend cell shows the series total over all its points, e.g. 100.5 + 200
                // gives "300.5". Plain string concatenation is used, without two-decimal
                // formatting.
                double mCount = 0;
                for (GetOperatingStatisticsRes.DateList.PointList pointList : subData.pointList) {
                    mCount += pointList.money;
                }
                holder.setMoney(mCount + "");
                mDatas.add(holder);
            }
            mAdapter = new ChartByPreColumnLegendAdapter(this, mDatas);
            mGv.setAdapter(mAdapter);

            drawChart(mRes);
        } else {
            App.showToast(mRes.getErrMsg());
            if (TextUtils.equals(mRes.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    private void drawChart(ShouldPayChartRes mRes) {
        // Clears any highlighted bar so the marker does not point at an entry from the previous
        // data.
        mBarChart.highlightValue(null);
        //数据容器
        ArrayList<BarEntry> values;

        //BarDataSet实现类 设置数据与样式
        BarDataSet dataSet;
        BarData data = new BarData();

        final ArrayList<String> xValues = new ArrayList<>();
        // X labels come from the first series' dates, and every series is plotted against them by
        // position. If that series has no points, the chart is cleared and nothing is drawn.
        GetOperatingStatisticsRes.DateList mSubData = mRes.dateList.get(0);
        if (mSubData.pointList.size() == 0) {
            mBarChart.clear();
            return;
        }
        for (GetOperatingStatisticsRes.DateList.PointList pointList : mSubData.pointList) {
            xValues.add(pointList.date);
        }

        // With two series hidden, one ungrouped bar sits on each integer x, so labels stay
        // uncentered. Otherwise bars are grouped and labels are centered under each group.
        if (mHides.size() == 2) {
            mBarChart.getXAxis().setCenterAxisLabels(false);
        } else {
            mBarChart.getXAxis().setCenterAxisLabels(true);
        }

        // The axis spans 0 to the number of dates because each group below is exactly one x unit
        // wide, e.g. 12 dates gives 0 to 12.
        mBarChart.getXAxis().setAxisMaximum(xValues.size());
        mBarChart.getXAxis().setLabelCount(xValues.size());
        // Labels appear only at whole positions inside the range, e.g. 3.0 gives the fourth date
        // and 3.5 gives "". All labels are blank when every series is hidden.
        mBarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (mHides.size() == 3) {
                    return "";
                }
                if (value >= 0 && value < xValues.size()) {
                    int index = (int) value;
                    if (value - index == 0) {
                        return xValues.get(index);
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
        });

        ArrayList<LineChartHelp.LineSubData> mSub = new ArrayList<>();
        // Stays true when every visible series peaks at zero, or when none is visible. The y
        // minimum is then pinned at 0 below.
        boolean mMaxYSameZero = true;
        for (int i = 0; i < mRes.dateList.size(); i++) {
            //控制柱的显示隐藏
            boolean hide = false;
            LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
            // Linear search of the hidden list for this series index.
            for (int j = 0; j < mHides.size(); j++) {
                if (i == mHides.get(j)) {
                    hide = true;
                    break;
                }
            }
            if (!hide) {
                GetOperatingStatisticsRes.DateList subData1 = mRes.dateList.get(i);
                subData.name = subData1.classType;
                values = new ArrayList<>();

                //柱数据的容器
                for (int j = 0; j < subData1.pointList.size(); j++) {
                    GetOperatingStatisticsRes.DateList.PointList point = subData1.pointList.get(j);

                    //新建实体类对象,并传始X,Y轴的值
                    BarEntry entity = new BarEntry(j, (float) point.money);
                    values.add(entity);
                    subData.values.add((float) point.money);
                }


                //定义BarDataSet接受显示的数据集参数
                //新建
                dataSet = new BarDataSet(values, "");

                if (dataSet.getYMax() != 0) {
                    mMaxYSameZero = false;
                }

                //设置柱的基本属性
                dataSet.setColor(ChartUtils.COLORS[i]);
                subData.color = ChartUtils.COLORS[i];
                mSub.add(subData);
                data.addDataSet(dataSet);
            }
        }

        // The marker is created once. Later redraws only give it the current formatter and the
        // visible series, so its contents match the bars.
        if (mBarChart.getMarker() == null) {
            LineChartMarkView markerView = new LineChartMarkView(this);
            markerView.setType(1);
            markerView.setFormatter(mBarChart.getXAxis().getValueFormatter());
            markerView.setSubDatas(mSub);
            mBarChart.setMarker(markerView);
            markerView.setChartView(mBarChart);
        } else {
            LineChartMarkView marker = (LineChartMarkView) mBarChart.getMarker();
            marker.setFormatter(mBarChart.getXAxis().getValueFormatter());
            marker.setSubDatas(mSub);
        }
        if (mMaxYSameZero) {
            mBarChart.getAxisLeft().setAxisMinimum(0);
        } else {
            mBarChart.getAxisLeft().resetAxisMinimum();
        }
        mBarChart.setData(data);
        mBarChart.getBarData().setValueFormatter(new CustomValueFormatter());
        mBarChart.getBarData().setDrawValues(true);
        // Bar width and spacing make each group fill one x unit: three sets give 3 × 0.3 + 0.1 =
        // 1.0, and two sets give 2 × 0.4 + 0.2 = 1.0. A single set is not grouped.
        if (data.getDataSetCount() == 3) {
            mBarChart.getBarData().setBarWidth(0.3f);
            //设置柱组距的值和柱与柱之间的空白值
            mBarChart.groupBars(0f, 0.1f, 0f);
        } else if (data.getDataSetCount() == 2) {
            mBarChart.getBarData().setBarWidth(0.4f);
            //设置柱组距的值和柱与柱之间的空白值
            mBarChart.groupBars(0f, 0.2f, 0f);
        }


        mBarChart.animateY(800);  // 执行动画
    }

    @Override
    public void onClick(View v) {
        // Only the header's right button, the filter, is handled.
        if (v.getId() == R.id.header_right_button) {
            showPop();
        }
    }

    private void showPop() {
        // The popup is built once, seeded with a copy of the current request. Later opens reuse it
        // with whatever state it holds.
        if (pop == null) {
            pop = new ShouldPayChartPop(this, mSupperRes);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(this);
            ShouldPayChartReq mReq = new ShouldPayChartReq();
            mReq.startDate = req.startDate;
            mReq.endDate = req.endDate;
            mReq.type = req.type;
            pop.setDefaultData(mReq);
            pop.setPayCallBack(new ShouldPayChartPop.ShouldPayCallBack() {
                @Override
                public void filterReq(ShouldPayChartReq mReq) {
                    showProgress2("加载数据请稍等");
                    req.type = mReq.type;
                    req.startDate = mReq.startDate;
                    req.endDate = mReq.endDate;
                    req.supplierIds = mReq.supplierIds;
                    req.name = mReq.name;
                    queryChartData();
                }
            });
        }
        // Dims the background while the popup is open. `onDismiss` restores full opacity.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mainV, xoff, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A checked legend cell means hidden. The position equals the `dateList` index because the
        // adapter was built in that order.
        ChartByPreColumnActivity.HolderAdapter mLegend = mAdapter.getItem(position);
        mLegend.setCheck(!mLegend.isCheck());
        mAdapter.notifyDataSetChanged();

        if (mLegend.isCheck()) {
            mHides.add(position);
        } else {
            // The cast makes `remove` delete the matching value rather than the element at that
            // position.
            mHides.remove((Integer) position);
        }
        drawChart(mChartRes);
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1.0f);
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ShouldPayChartActivity.class);
        return intent;
    }
}
