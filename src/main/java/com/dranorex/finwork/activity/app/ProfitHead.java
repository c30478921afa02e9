/*
 * Drives the profit header: it fills the date range, the filter summary, the group navigation
 * buttons, a tappable legend grid and a multi-series line chart from an AmbIncomeProfitRes.
 * Callers pass the response through setData and the mode through setAmb, then call handleData,
 * which rebuilds the legend and redraws the chart. The legend and the chart share hideColors, a
 * list of series indices the user has switched off; each legend tap toggles one index and redraws.
 * Tapping a chart point fills a popup through ProfitMoreContentViewShow and shows it in a
 * full-window ProfitLy overlay, which a tap on the overlay hides again.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class ProfitHead implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    private View mGroupLy;
    private TextView mTimeTv;

    private OnHeadStateListen mListen;
    private AmbIncomeProfitRes mRes;
    private ProjectChartByPieLegendAdapter mAdapter;

    /**
     * Indices into res.data.list of series hidden through the legend; a legend position equals a
     * series index because drawAdapter creates one legend item per list entry, in list order.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();

    private LineChart mLinChart;
    private NestedGridView mGv;

    private TextView mResultTv;

    private View mShowLy;
    private ProfitLy mMainShowLy;

    private ProfitMoreContentViewShow mShowHelp;

    private View mChartMainLy;
    private TextView mUnitTv;

    /**
     * Chooses which ids handleData reads: project ids when true, group ids when false.
     */
    private boolean isAmb;

    /**
     * Callbacks for the two navigation buttons; onClick forwards to them only when a listener has
     * been set.
     */
    public interface OnHeadStateListen {
        void back();

        void showChild();
    }

    public void setListen(OnHeadStateListen listen) {
        mListen = listen;
    }

    public void setBackOrChildName(String backName, String childName) {
        mGroupBackBtn.setText(backName);
        mGroupChildBtn.setText(childName);
    }

    public ProfitHead(View contentView, final Activity ac, final ListView lv) {
        mGroupLy = contentView.findViewById(R.id.group_main);
        mGroupBackBtn = contentView.findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);

        mGroupChildBtn = contentView.findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);
        mTimeTv = contentView.findViewById(R.id.query_result);

        mResultTv = contentView.findViewById(R.id.query_content);

        mLinChart = contentView.findViewById(R.id.line_chart);

        mUnitTv = contentView.findViewById(R.id.unit);
        mChartMainLy = contentView.findViewById(R.id.chart_main);

        // The overlay is added to the activity window at full size and starts hidden, so the point
        // popup can be drawn above the other views and placed by absolute coordinates.
        mMainShowLy = new ProfitLy(contentView.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMainShowLy.setVisibility(View.GONE);
        ac.getWindow().addContentView(mMainShowLy, params);

        // Tapping anywhere on the overlay dismisses it and also clears the chart highlight, so the
        // chart and the popup stay in step.
        mMainShowLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinChart.highlightValues(null);
                mMainShowLy.setVisibility(View.GONE);
            }
        });

        mShowLy = View.inflate(ac, R.layout.general_line_mark2, null);

        mMainShowLy.addView(mShowLy, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mShowHelp = new ProfitMoreContentViewShow(mShowLy, mLinChart);

        mLinChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, final Highlight h) {
                // Rows are filled before the overlay is shown; the popup is centred on the touched
                // point's x plus the unit label's width, and its top is placed 48 dp below the top
                // of the chart container.
                mShowHelp.refreshContent(e, h);

                mMainShowLy.setVisibility(View.VISIBLE);
                mMainShowLy.setMaxW((int) h.getXPx() + mUnitTv.getWidth());
                mMainShowLy.setTopH(mChartMainLy.getTop() + (int) DensityUtils.dp2px(ac, 48f));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        mGv = contentView.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        Description description11 = mLinChart.getDescription();
        description11.setEnabled(false);
        YAxis leftAxis = mLinChart.getAxisLeft();
        CustomValueFormatter mCustomValueViewholder = new CustomValueFormatter();
        leftAxis.setValueFormatter(mCustomValueViewholder);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisLineColor(Color.BLACK);

        YAxis rightAxis = mLinChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mLinChart.getXAxis();
        xAxis.setTextColor(Color.BLACK);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X values start at 1 (see drawMainBar), so a minimum of 0 leaves an empty, unlabelled
        // slot before the first point.
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelRotationAngle(-80f);
        xAxis.setDrawGridLines(false);

        mLinChart.setNoDataText("");
        Legend legend = mLinChart.getLegend();
        legend.setEnabled(false);

        mLinChart.setDoubleTapToZoomEnabled(false);
        mLinChart.setPinchZoom(false);
    }

    /**
     * setData and setAmb must both be called before handleData, which dereferences mRes without a
     * null check.
     */
    public void setData(AmbIncomeProfitRes res) {
        mRes = res;
    }

    public void setAmb(boolean amb) {
        isAmb = amb;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked means hidden: a newly checked item adds its position to hideColors, an unchecked
        // one removes it, and then the whole chart is rebuilt.
        ProjectChartByPieActivity.HolderAdapter adapter = mAdapter.getItem(position);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();
        if (adapter.isCheck()) {
            hideColors.add(position);
        } else {
            // The Integer cast selects remove(Object), so the matching value is removed rather
            // than the element at that index.
            hideColors.remove((Integer) position);
        }
        drawMainBar(mRes);
    }

    private void drawMainBar(AmbIncomeProfitRes res) {
        // Any earlier highlight is cleared because the data sets are about to be replaced and the
        // popup rows would no longer match them.
        mLinChart.highlightValues(null);

        // With no series, or an empty first series, the chart is cleared and nothing else is
        // drawn; the popup helper keeps its previous colours and max index.
        if (res.data.list.size() == 0) {
            mLinChart.clear();
            return;
        }

        // The first series sets the point count and the x-axis dates for all series, so every
        // other series is read for exactly that many points and must have at least that many.
        final AmbIncomeProfitRes.AmbIncomeProfitTypeData typeData = res.data.list.get(0);

        if (typeData.pointList.size() == 0) {
            mLinChart.clear();
            return;
        }

        final ArrayList<Integer> colors = new ArrayList<>();

        LineData data = new LineData();

        // Builds one colour per series, cycling the palette when there are more series than
        // colours. Example: with an 8-colour palette and 10 series, r = 2 and 16 colours are
        // added, so series 9 gets the palette's second colour.
        if (res.data.list.size() > ChartUtils.COLORS.length) {
            int r = res.data.list.size() % ChartUtils.COLORS.length == 0 ? res.data.list.size() / ChartUtils.COLORS.length : res.data.list.size() / ChartUtils.COLORS.length + 1;
            for (int i = 0; i < r; i++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    colors.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int i = 0; i < res.data.list.size(); i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }

        // Drops the colours at hidden indices, so tempColors holds one colour per visible series
        // in list order. Example: three series with index 1 hidden give [c0, c2], and the counter
        // "now" below picks c0 for series 0 and c2 for series 2.
        ArrayList<Integer> tempColors = new ArrayList<>();
        boolean flag;
        for (int i = 0; i < colors.size(); i++) {
            flag = false;
            Integer color = colors.get(i);
            for (int j : hideColors) {
                if (i == j) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                tempColors.add(color);
            }
        }
        colors.clear();

        int max = typeData.pointList.size();
        int now = 0;
        for (int i = 0; i < res.data.list.size(); i++) {
            flag = false;
            for (int j : hideColors) {
                if (i == j) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                AmbIncomeProfitRes.AmbIncomeProfitTypeData tempData = res.data.list.get(i);
                ArrayList<Entry> yValues = new ArrayList<>();
                // Each point is placed at x = j + 1 and carries its source record as entry data,
                // which the popup reads back to show the date and the amount.
                for (int j = 0; j < max; j++) {
                    AmbIncomeProfitRes.AmbIncomeProfitTypeSubData tempD = tempData.pointList.get(j);
                    yValues.add(new Entry(j + 1, tempD.amount, tempD));
                }

                LineDataSet pointLineDataSet = new LineDataSet(yValues, tempData.classType);
                // 设置线的颜色
                pointLineDataSet.setColor(tempColors.get(now));
                pointLineDataSet.setCircleRadius(3f);
                pointLineDataSet.setDrawValues(false);
                pointLineDataSet.setValueTextSize(10f);
                // 设置中间的点为实心
                pointLineDataSet.setDrawCircleHole(false);
                pointLineDataSet.setCircleColor(tempColors.get(now));
                //隐藏横向的高亮线
                pointLineDataSet.setDrawHorizontalHighlightIndicator(false);
                //设置选中的竖向高亮线的宽度
                pointLineDataSet.setHighlightLineWidth(10f);
                //选中的线条颜色
                pointLineDataSet.setHighLightColor(Color.argb(150, 211, 211, 211));
                data.addDataSet(pointLineDataSet);
                // now counts only visible series, so it indexes tempColors and the chart's
                // data-set list in the same order.
                now++;
            }
        }

        //设置折线数据字体自定义格式转换
        data.setValueFormatter(new CustomValueFormatter());

        // The axis spans 0 to size + 1 with one label per integer, leaving a blank slot at each
        // end. Example: 5 points give labels at 0 to 6, where 1 to 5 show pointList dates and 0
        // and 6 stay empty.
        XAxis rightAxis = mLinChart.getXAxis();
        rightAxis.setAxisMaximum(typeData.pointList.size() + 1);
        rightAxis.setLabelCount(typeData.pointList.size() + 1);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // When every series is hidden the chart holds no data sets, so no dates are shown.
                if (hideColors.size() == mRes.data.list.size()) {
                    return "";
                }
                int pos = (int) value;
                if (pos == 0) {
                    return "";
                }
                if (pos <= typeData.pointList.size()) {
                    return typeData.pointList.get(pos - 1).date;
                }
                return "";
            }
        });

        // The popup gets one coloured row per visible data set, in data-set order, plus the bound
        // on valid point indices.
        mShowHelp.setmTempColors(tempColors);
        mShowHelp.setMaxIndex(typeData.pointList.size());

        mLinChart.setData(data);
        mLinChart.zoom(0f, 0f, 0f, 0f);

        mLinChart.animateY(800);
    }

    /**
     * Both strings must be non-null, since a switch on a null String throws NullPointerException;
     * codes that match no case add nothing to the summary.
     */
    public void handleData(String incomeProgress, String transProgress) {
        if (isAmb) {
            // An empty or "-1" parent id means there is no level to go back to; the whole button
            // row is hidden only when neither back nor child navigation applies.
            boolean unTitle = TextUtils.isEmpty(mRes.data.parentProjectId) || TextUtils.equals(mRes.data.parentProjectId, "-1");
            mGroupBackBtn.setVisibility(unTitle ? View.GONE : View.VISIBLE);
            boolean unChild = mRes.data.childProjects == null || mRes.data.childProjects.size() == 0;
            mGroupChildBtn.setVisibility(unChild ? View.GONE : View.VISIBLE);
            mGroupLy.setVisibility(unTitle && unChild ? View.GONE : View.VISIBLE);
        } else {
            boolean unTitle = TextUtils.isEmpty(mRes.data.parentGroupId) || TextUtils.equals(mRes.data.parentGroupId, "-1");
            mGroupBackBtn.setVisibility(unTitle ? View.GONE : View.VISIBLE);
            boolean unChild = mRes.data.childGroupList == null || mRes.data.childGroupList.size() == 0;
            mGroupChildBtn.setVisibility(unChild ? View.GONE : View.VISIBLE);
            mGroupLy.setVisibility(unTitle && unChild ? View.GONE : View.VISIBLE);
        }

        // A new response resets every legend toggle, so all series start visible.
        hideColors.clear();
        mTimeTv.setText(mRes.data.startDate + "至" + mRes.data.endDate);
        StringBuffer buffer = new StringBuffer();
        switch (incomeProgress) {
            case "0":
                buffer.append("全部收入");
                break;
            case "1":
                buffer.append("已到账收入");
                break;
            case "2":
                buffer.append("未到账收入");
                break;
        }
        switch (transProgress) {
            case "ALL":
                buffer.append(",全部支出");
                break;
            case "UNFINISHED":
                buffer.append(",待付款支出");
                break;
            case "PASSED":
                buffer.append(",已付款支出");
                break;
        }
        mResultTv.setText(buffer.toString());
        // The legend is rebuilt before the chart so that mAdapter matches the new list before any
        // legend tap reaches onItemClick.
        drawAdapter(mRes);
        drawMainBar(mRes);
    }

    //绘制图例
    private void drawAdapter(AmbIncomeProfitRes res) {
        hideColors.clear();
        ArrayList<ProjectChartByPieActivity.HolderAdapter> models = new ArrayList<>();
        for (AmbIncomeProfitRes.AmbIncomeProfitTypeData tempData : res.data.list) {
            ProjectChartByPieActivity.HolderAdapter adapter = new ProjectChartByPieActivity.HolderAdapter();
            adapter.setClassType(tempData.classType);
            adapter.setCheck(false);
            models.add(adapter);
        }
        // Every item starts unchecked, matching the cleared hideColors.
        mAdapter = new ProjectChartByPieLegendAdapter(mTimeTv.getContext(), models);
        mGv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because both buttons share this listener.
        if (R.id.back_group == v.getId()) {
            if (mListen != null) {
                mListen.back();
            }
        } else if (R.id.btn_show_group_child == v.getId()) {
            if (mListen != null) {
                mListen.showChild();
            }
        }
    }
}
