/*
 * Shows receivables as a grouped bar chart over a date range, with totals for unpaid and received
 * amounts, a legend grid and a filter popup. onCreate styles the chart, then initData sends two
 * requests: a customer list, whose success adds the header filter button, and the chart data for
 * the current year with type "2". onCompleted fills the totals, range and customer labels and
 * rebuilds the legend, then drawChart turns each class in the response into one bar series. The
 * legend and the popup share state: legend taps toggle indices in mHides and redraw from the
 * cached mChartRes, while popup choices are copied into the shared req before it is sent again.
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
import com.dranorex.finwork.model.net.ShouldIncomeChartReq;
import com.dranorex.finwork.model.net.ShouldIncomeChartRes;
import com.dranorex.finwork.model.net.ShouldPayChartReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ShouldIncomeChartPop;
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

public class ShouldIncomeChartActivity extends BaseActivity implements ServerListener, View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private BarChart mBarChart;
    private View mainV;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData.
     */
    private int xoff;
    /**
     * Shared request object: initData sets its first values, the popup callback overwrites them,
     * and onCompleted reads startDate, endDate and name back from it for the labels.
     */
    private ShouldIncomeChartReq req;
    private TextView mTimeTv, mKeHuNameTv, mNoPayMoneyTv, mAlreadyMoneyTv;
    private BackHeaderHelper mHelper;
    private ShouldIncomeChartPop pop;
    private GridView mGv;
    private ChartByPreColumnLegendAdapter mAdapter;
    /**
     * Customer list from queryCustomerData; the popup is built from it, and the filter button only
     * appears after it has loaded.
     */
    private CurrentCustomerListRes mCustomRes;
    /**
     * Last successful chart response, kept so legend taps can redraw without a new request.
     */
    private ShouldIncomeChartRes mChartRes;
    /**
     * Positions in res.dateList whose series are hidden; drawChart skips these indices and bases
     * label choices on how many there are.
     */
    private ArrayList<Integer> mHides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_chart);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应收统计柱状图");

        mNoPayMoneyTv = initItem(R.id.no_pay_money, R.mipmap.total_money, "未收款的总金额");
        mAlreadyMoneyTv = initItem(R.id.already_money, R.mipmap.already_money, "已收款的总金额");

        mKeHuNameTv = (TextView) findViewById(R.id.kehuname);
        mTimeTv = (TextView) findViewById(R.id.time);
        mGv = (GridView) findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        mBarChart = (BarChart) findViewById(R.id.bar_chart);

        CommonUtils.setTextMarquee(mNoPayMoneyTv);
        CommonUtils.setTextMarquee(mAlreadyMoneyTv);

        mainV = findViewById(R.id.main);

        //柱状图基本属性设置
        mBarChart.getLegend().setEnabled(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        //不支持双击放大
        mBarChart.setDoubleTapToZoomEnabled(false);
        //不支持X轴和Y轴的比例缩放功能,能单独缩放
        mBarChart.setPinchZoom(false);
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Steep rotation keeps one date label per bar group readable when many groups share the
        // width.
        xAxis.setLabelRotationAngle(-80);

        YAxis yAxis = mBarChart.getAxisLeft();
        yAxis.setValueFormatter(new CustomValueFormatter());

        mBarChart.setNoDataText("没有数据，请重试");
        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(false);

    }

    /**
     * Sets the icon and title of an included summary block and returns its value view, which
     * onCompleted later fills with an amount.
     */
    private TextView initItem(int id, int iconId, CharSequence title) {
        View item = findViewById(id);
        ImageView iconV = (ImageView) item.findViewById(R.id.warn_icon);
        iconV.setImageResource(iconId);
        TextView titleTv = (TextView) item.findViewById(R.id.warn_title);
        titleTv.setText(title);
        TextView tv = (TextView) item.findViewById(R.id.warn_value);
        return tv;
    }

    private void initData() {
        queryCustomerData();
        // Done after queryCustomerData is sent and before the chart request, so the offset is
        // ready before the filter button can appear.
        xoff = ViewUtils.calWidthAndHeight(this);
        req = new ShouldIncomeChartReq();
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        req.type = "2";
        queryChartData();
    }

    /**
     * Declares a local req that shadows the field, so the chart request is left untouched. On
     * success the list is stored and the "筛选" button is added. On failure the error is shown, and
     * when the message equals the exact no-permission text, the login flow is started.
     */
    private void queryCustomerData() {//查询本企业或能够查看的客户
        final CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "customer";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                CurrentCustomerListRes response = (CurrentCustomerListRes) res;
                if (response.isSuccess()) {
                    mCustomRes = response;
                    mHelper.setRightButton("筛选", ShouldIncomeChartActivity.this);
                } else {
                    App.showToast(response.getErrMsg());
                    if (TextUtils.equals(response.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

    /**
     * The progress dialog is dismissed in onCompleted whether the call succeeds or fails.
     */
    private void queryChartData() {
        showProgress2("加载数据请稍等");
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    /**
     * Callback for the chart request only; the customer request uses its own anonymous listener.
     */
    @Override
    public void onCompleted(BaseResponse response) {
        final ShouldIncomeChartRes res = (ShouldIncomeChartRes) response;
        dismissProgress();
        if (res.isSuccess()) {
            mChartRes = res;
            // The legend is rebuilt from this response, so indices hidden for the old data are
            // dropped to keep positions aligned with the new list.
            mHides.clear();
            mNoPayMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.noReceivableAmount) + "元");
            mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.receivableAmount) + "元");
            mTimeTv.setText(req.startDate + "至" + req.endDate);
            // With no customer name chosen in the filter, the label falls back to "本企业".
            if (!TextUtils.isEmpty(req.name)) {
                mKeHuNameTv.setText(req.name);
            } else {
                mKeHuNameTv.setText("本企业");
            }

            // One legend entry per class, carrying the sum of all its point amounts; for example
            // points of 10.5 and 20 give the string "30.5".
            ArrayList<ChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();
            for (GetOperatingStatisticsRes.DateList dateItem : res.dateList) {
                ChartByPreColumnActivity.HolderAdapter holderAdapter = new ChartByPreColumnActivity.HolderAdapter();
                holderAdapter.setClassType(dateItem.classType);
                double amount = 0.0;
                for (GetOperatingStatisticsRes.DateList.PointList pointItem : dateItem.pointList) {
                    amount += pointItem.money;
                }
                holderAdapter.setMoney(amount + "");
                list.add(holderAdapter);
            }
            mAdapter = new ChartByPreColumnLegendAdapter(this, list);
            mGv.setAdapter(mAdapter);

            drawChart(res);
        } else {
            App.showToast(res.getErrMsg());
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    /**
     * Builds the chart from res while leaving out the series in mHides. The first class's points
     * supply the x labels, and each visible class adds one BarDataSet whose bar j holds its j-th
     * point. The marker is then updated, and bars are grouped so each date spans one x unit.
     */
    private void drawChart(final ShouldIncomeChartRes res) {
        // Clears any highlighted bar so the marker is not left pointing at data that is about to
        // be replaced.
        mBarChart.highlightValue(null);
        final ArrayList<String> xValues = new ArrayList<>();
        GetOperatingStatisticsRes.DateList dateItem0 = res.dateList.get(0);
        // The x labels come only from the first class, so when it has no points the chart is
        // cleared and nothing is drawn.
        if (dateItem0.pointList.size() == 0) {
            mBarChart.clear();
            return;
        }
        for (GetOperatingStatisticsRes.DateList.PointList pointItem : dateItem0.pointList) {
            xValues.add(pointItem.date);
        }

        // Grouping below happens only for two or three datasets. When exactly two indices are
        // hidden, labels are not centered.
        if (mHides.size() == 2) {
            mBarChart.getXAxis().setCenterAxisLabels(false);
        } else {
            mBarChart.getXAxis().setCenterAxisLabels(true);
        }

        // Axis maximum equals the number of dates, so for 12 dates the range is 0 to 12 and each
        // grouped date takes one unit.
        mBarChart.getXAxis().setAxisMaximum(xValues.size());
        mBarChart.getXAxis().setLabelCount(xValues.size());
        mBarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // When three indices are hidden, every label is blank.
                if (mHides.size() == 3) return "";
                if (value < 0 || value >= xValues.size()) return "";
                int index = (int) value;
                float dis = value - index;
                // Only whole-number axis values get a label: 3.0 maps to xValues[3], while 3.5
                // gives an empty string.
                return dis == 0 ? xValues.get(index) : "";
            }
        });

        BarData data = new BarData();

        ArrayList<LineChartHelp.LineSubData> subDatas = new ArrayList<>();
        // Stays true if every visible series has a maximum of 0, or if no series is visible at
        // all.
        boolean isMaxZero = true;
        for (int i = 0; i < res.dateList.size(); i++) {
            LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
            boolean flag = false;
            // Linear scan because mHides holds at most a few indices.
            for (int j = 0; j < mHides.size(); j++) {
                if (i == mHides.get(j)) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                GetOperatingStatisticsRes.DateList item = res.dateList.get(i);
                subData.name = item.classType;
                ArrayList<BarEntry> values = new ArrayList<>();
                for (int j = 0; j < item.pointList.size(); j++) {
                    GetOperatingStatisticsRes.DateList.PointList pointItem = item.pointList.get(j);
                    values.add(new BarEntry(j, (float) pointItem.money));
                    subData.values.add((float) pointItem.money);
                }

                BarDataSet set1 = new BarDataSet(values, "");
                if (set1.getYMax() != 0) {
                    isMaxZero = false;
                }
                // Colors are indexed by the series' position in dateList, not by visible order, so
                // a series keeps its color when others are hidden.
                set1.setColor(ChartUtils.COLORS[i]);
                subData.color = ChartUtils.COLORS[i];
                subDatas.add(subData);
                data.addDataSet(set1);
            }
        }

        // The marker is created once and reused. Each redraw swaps in the new formatter and
        // visible series so the popup text matches the bars on screen.
        if (mBarChart.getMarker() == null) {
            LineChartMarkView mv = new LineChartMarkView(this);
            mv.setType(1);
            mv.setFormatter(mBarChart.getXAxis().getValueFormatter());
            mv.setSubDatas(subDatas);
            mBarChart.setMarker(mv);
            mv.setChartView(mBarChart);
        } else {
            LineChartMarkView mv = (LineChartMarkView) mBarChart.getMarker();
            mv.setFormatter(mBarChart.getXAxis().getValueFormatter());
            mv.setSubDatas(subDatas);

        }

        // Pinning the minimum to 0 keeps the axis from extending below zero when there is nothing
        // but zeros. Otherwise the chart picks its own minimum.
        if (isMaxZero) {//所有的数据都为0
            mBarChart.getAxisLeft().setAxisMinimum(0);
        } else {
            mBarChart.getAxisLeft().resetAxisMinimum();
        }

        mBarChart.setData(data);
        mBarChart.getBarData().setValueFormatter(new CustomValueFormatter());
        mBarChart.getBarData().setDrawValues(true);

        // Group width is sets × barWidth + groupSpace with no bar spacing: 3 × 0.3 + 0.1 = 1.0 and
        // 2 × 0.4 + 0.2 = 1.0, so each group fills exactly one x unit starting at 0. With a single
        // set no grouping is applied.
        if (data.getDataSetCount() == 3) {
            mBarChart.getBarData().setBarWidth(0.3f);
            float groupSpace = 0.1f;
            mBarChart.groupBars(0f, groupSpace, 0f);
        } else if (data.getDataSetCount() == 2) {
            mBarChart.getBarData().setBarWidth(0.4f);
            float groupSpace = 0.2f;
            mBarChart.groupBars(0f, groupSpace, 0f);
        }
        mBarChart.animateY(800);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            showPop();
        }
    }

    /**
     * The popup is built only once, on the first tap, so its defaults are a copy of req as it
     * stood then. Later filter choices are written straight into req and trigger a new chart
     * request.
     */
    private void showPop() {
        if (pop == null) {
            pop = new ShouldIncomeChartPop(this, mCustomRes);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(this);
            ShouldIncomeChartReq iniReq = new ShouldIncomeChartReq();
            iniReq.endDate = req.endDate;
            iniReq.startDate = req.startDate;
            iniReq.type = req.type;
            pop.setDefaultData(iniReq);
            pop.setPayCallBack(new ShouldIncomeChartPop.ShouldPayCallBack() {
                @Override
                public void filterReq(ShouldPayChartReq payReq) {
                    showProgress2("加载数据请稍等");
                    req.type = payReq.type;
                    req.startDate = payReq.startDate;
                    req.endDate = payReq.endDate;
                    // The popup reports customer selections in the supplierIds field, which is
                    // copied into customerIds here.
                    req.customerIds = payReq.supplierIds;
                    req.name = payReq.name;
                    queryChartData();
                }
            });
        }
        // Dims the background while the popup is open; onDismiss sets the alpha back to 1.0.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mainV, xoff, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChartByPreColumnActivity.HolderAdapter subItem = mAdapter.getItem(position);
        subItem.setCheck(!subItem.isCheck());
        mAdapter.notifyDataSetChanged();
        if (subItem.isCheck()) {
            mHides.add(position);
        } else {
            // The Integer cast selects remove(Object), so the matching value is removed rather
            // than the element at that index.
            mHides.remove((Integer) position);
        }
        drawChart(mChartRes);
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1.0f);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldIncomeChartActivity.class);
    }
}
