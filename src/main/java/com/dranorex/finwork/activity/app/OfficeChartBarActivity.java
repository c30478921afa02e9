/*
 * Loads transaction statistics and shows them four ways: a main bar chart with one bar per class
 * type, a tappable legend grid that hides types from that chart, up to ten cards comparing one
 * type across three years, and a list of totals per date. initData sends requests for office
 * types, applicants and saved "often" filters; in default mode it also sends the chart request at
 * once, while in saved-filter mode the chart request waits for the first saved filter. Every
 * callback sets its loading flag and calls allLoadDataEnd, which closes the loading view once all
 * four flags are set. A successful callback also calls hasAllRes, which renders through showChart
 * and attaches the filter button once all four responses are stored. The field req is the shared
 * filter: the filter popup replaces it, and detail screens reuse it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ChartOfficeListReq;
import com.dranorex.finwork.model.net.ChartOfficeListRes;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.OfficeChartReq;
import com.dranorex.finwork.model.net.OfficeChartRes;
import com.dranorex.finwork.model.net.QueryApplicantListReq;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.OfficeChartPop;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 事务统计列图
 */
public class OfficeChartBarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key. When it is true, the chart request is taken from the first saved filter
     * instead of the default "ALL" request.
     */
    private static final String IS_STATISTICS = "is_statistics";

    private BackHeaderHelper mHelp;

    private TextView mStateTv;
    private TextView mTimeTv;
    private BarChart barChart;
    private NestedGridView mGv;

    private LinearLayout mLineLayout;
    /**
     * One holder per child of mLineLayout, built once in initView. drawTop10Bae fills these cards
     * by index.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();
    /**
     * Positions in mChartRes.data.list whose legend items are checked, meaning hidden. showChart
     * clears it because the positions only refer to the current response.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    private OfficeLegenAdpter mAdapter;
    private LinearLayout mTimeLayout;
    private NestedScrollView mSv;
    private TextView mTagTitleTv;

    /**
     * The current chart filter. It is replaced by a saved filter or by the popup's result, and it
     * is handed to detail screens so they query with the same conditions.
     */
    private OfficeChartReq req = new OfficeChartReq();

    //第一个接口请求到的数据
    private ChartOfficeListRes mOfficeRes;
    //第二个接口请求到的数据
    private QueryApplicantListRes mPersonRes;
    //第三个接口请求到的数据
    private QueryOftenStatisticsRes mOfftenRes;

    //图形接口请求到的数据
    private OfficeChartRes mChartRes;

    /**
     * Each flag is set when its request completes, whether it succeeded or failed. The flags only
     * decide when the loading view can close.
     */
    private boolean isLoadingChartEnd;
    private boolean isLoadingPersonEnd;
    private boolean isLoadingOfficeEnd;
    private boolean isLoadingOfftenEnd;

    private ArrayList<GetClassTypeRes.DataList> mGorupLists;
    /**
     * Module name of the saved-filter query, set in queyOfftenData and passed to the filter popup.
     */
    private String mOfficeType;


    private OfficeChartPop mPop;
    private View showPopV;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData.
     */
    private int xoff;


    private boolean isOfftenData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initData runs, because initData uses it to decide whether to send the chart
        // request immediately.
        isOfftenData = getIntent().getBooleanExtra(IS_STATISTICS, false);

        setContentView(R.layout.activity_office_chart_bar);
        initView();
        initData();
    }

    private void initView() {
        // The filter button gets this activity as its click handler only in hasAllRes, or after a
        // filter request completes, so the popup cannot open before its data exists.
        mHelp = BackHeaderHelper.init(this).setTitle("事务统计柱状图")
                .setRightButtonEnable("筛选");
        mStateTv = (TextView) findViewById(R.id.state);
        mTimeTv = (TextView) findViewById(R.id.time);
        barChart = (BarChart) findViewById(R.id.chart_by_column);
        mGv = (NestedGridView) findViewById(R.id.chart_list_legend);

        mLineLayout = (LinearLayout) findViewById(R.id.line);

        mTimeLayout = findViewById(R.id.according_time_main);

        showPopV = findViewById(R.id.main);

        mTagTitleTv = findViewById(R.id.tag_title);
        mSv = (NestedScrollView) findViewById(R.id.filter_scrollView);


        //点击柱子进入该事务的明细
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                BarEntry ee = (BarEntry) e;
                // The entry carries the ClassTypeData attached in drawMainBar. A tap therefore
                // maps straight to its type even though x positions shift when some types are
                // hidden.
                OfficeChartRes.ClassTypeData data = (OfficeChartRes.ClassTypeData) e.getData();
                OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                info.mReq = req;
                info.title = data.classType;
                info.typeId = data.classTypeId;

                startActivity(OfficeDetailActivity.getLaunchIntent(OfficeChartBarActivity.this, info));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // The number of these child cards limits how many comparison charts drawTop10Bae can fill.
        for (int i = 0; i < mLineLayout.getChildCount(); i++) {
            holders.add(new BarChartHolder(mLineLayout.getChildAt(i)));
        }


        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position equals the index in mChartRes.data.list, because
                // drawAdapter builds its list in the same order. Checked means hidden.
                ProjectChartByPreColumnActivity.HolderAdapter item = mAdapter.getItem(position);
                item.setCheck(!item.isCheck());

                mAdapter.notifyDataSetChanged();

                if (item.isCheck()) {
                    hideColors.add(position);
                } else {
                    // The cast to Integer selects remove(Object), which removes the value. Without
                    // it, remove(int) would remove by index.
                    hideColors.remove((Integer) position);
                }

                // Only the main chart is redrawn. The legend totals and the per-date list do not
                // depend on hidden types.
                drawMainBar();
            }
        });
    }

    private void initData() {
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        //X坐标轴样式
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        //图例
        barChart.getLegend().setEnabled(false);
        //右侧Y轴样式
        barChart.getAxisRight().setEnabled(false);

        barChart.setFitBars(true);//设置柱形图大小自适应
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0);

        // X labels are off because type names appear in the legend grid instead.
        xAxis.setDrawLabels(false);
        leftAxis.setValueFormatter(new OfficeValueFormatter());

        barChart.setNoDataText("");

        // The marker view must be bound to the chart so it can position itself over a highlighted
        // bar.
        ColumnMarkView mv = new ColumnMarkView(this);
        barChart.setMarker(mv);
        mv.setChartView(barChart);


        // Offset later used by showAsDropDown in onClick.
        xoff = ViewUtils.calWidthAndHeight(this);


        // Stays visible until allLoadDataEnd sees all four loading flags set.
        showLoad();


        queryOfficeTypes();
        queryPersons();
        queyOfftenData();

        // In saved-filter mode the chart request is sent from queyOfftenData instead, using the
        // filter it loads.
        if (!isOfftenData) {
            req.classTypeDetails.add("ALL");
            queryChartData(req);

        }
    }

    /**
     * 获取事务列表
     */
    private void queryOfficeTypes() {
        // This local request shadows the field req; it only asks for the list of office types.
        ChartOfficeListReq req = new ChartOfficeListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The flag is set before success is checked, so a failure still lets the loading
                // view close. In that case mOfficeRes stays null and hasAllRes never renders.
                isLoadingOfficeEnd = true;
                allLoadDataEnd();

                ChartOfficeListRes res = (ChartOfficeListRes) response;
                if (res.isSuccess()) {
                    mOfficeRes = res;

                    hasAllRes();
                } else {
                    App.showToast(res.getErrMsg());
                    // A "no permission for this user" message sends the user to login through
                    // CommonUtils.doLogin. The same check follows each request in this class.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) CommonUtils.doLogin();
                }
            }
        });
    }

    /**
     * 获取所有人员接口
     */
    private void queryPersons() {
        QueryApplicantListReq req = new QueryApplicantListReq();
        // The applicant query sends the session's userId in the cellphone field.
        req.cellphone = App.getInstance().mSession.userId;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                isLoadingPersonEnd = true;
                allLoadDataEnd();

                QueryApplicantListRes res = (QueryApplicantListRes) response;
                if (res.isSuccess()) {
                    mPersonRes = res;

                    hasAllRes();
                } else {
                    App.showToast(res.getErrMsg());

                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) CommonUtils.doLogin();
                }
            }
        });
    }

    /**
     * 获取常用标签
     */
    private void queyOfftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getOfficeCountData-2";
        // Kept so the filter popup can use the same module name.
        mOfficeType = req.module;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                isLoadingOfftenEnd = true;
                allLoadDataEnd();

                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    mOfftenRes = res;

                    hasAllRes();

                    // In saved-filter mode, the first saved entry's information JSON is parsed
                    // with Gson and replaces req. With no saved entries, the default-constructed
                    // req is sent; initData did not add "ALL" to it in this mode.
                    if (isOfftenData) {
                        if (res.list.size() > 0) {
                            QueryOftenStatisticsRes.List datas = res.list.get(0);
                            OfficeChartBarActivity.this.req = (App.getInstance().gson.fromJson(datas.information,
                                    OfficeChartReq.class));

                            queryChartData(OfficeChartBarActivity.this.req);

                        } else {
                            queryChartData(OfficeChartBarActivity.this.req);

                        }
                    }

                } else {
                    // In saved-filter mode the chart request is never sent, so its loading step
                    // counts as finished here.
                    if (isOfftenData) {
                        isLoadingChartEnd = true;
                        allLoadDataEnd();
                    }
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) CommonUtils.doLogin();
                }
            }
        });
    }


    /**
     * The parameter shadows the field, but every caller passes the field req itself.
     */
    private void queryChartData(OfficeChartReq req) {

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                isLoadingChartEnd = true;
                allLoadDataEnd();

                OfficeChartRes res = (OfficeChartRes) response;
                if (res.isSuccess()) {
                    mChartRes = res;

                    hasAllRes();

                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) CommonUtils.doLogin();
                }
            }
        });
    }

    private void hasAllRes() {
        // All four responses must be present. If any request failed, nothing is drawn and the
        // filter button stays without a handler.
        boolean hasAll = mOfficeRes != null && mPersonRes != null && mOfftenRes != null && mChartRes != null;

        if (hasAll) {
            showChart();

            // Attaching the click handler here is what makes the filter popup usable.
            mHelp.setRightButton("筛选", this);
            mSv.setVisibility(View.VISIBLE);
        }
    }

    private void allLoadDataEnd() {
        boolean end = isLoadingChartEnd && isLoadingOfficeEnd && isLoadingPersonEnd && isLoadingOfftenEnd;

        if (end) dismissLoad();
    }


    private void showChart() {
        // Every legend item starts unchecked again, matching the fresh adapter that drawAdapter
        // builds.
        hideColors.clear();
        mTimeTv.setText(mChartRes.data.startDate + "至" + mChartRes.data.endDate);
        // Shows the label for req.procStatus, so it reflects the filter that was sent, not
        // anything in the response.
        mStateTv.setText(getProStatus());

        mTagTitleTv.setText("每个标签" + mChartRes.data.startDate + "至" + mChartRes.data.endDate + "个数");

        drawAdapter();
        drawMainBar();
        drawTop10Bae();

        showTimeData();
    }

    /**
     * Builds one legend item per class type with its total. Each amount is cast to int before
     * summing, so points of 1.6 and 2.7 show as 3, while drawMainBar sums the raw values to 4.3.
     */
    private void drawAdapter() {
        ArrayList<ProjectChartByPreColumnActivity.HolderAdapter> list = new ArrayList<>();

        for (OfficeChartRes.ClassTypeData data : mChartRes.data.list) {
            ProjectChartByPreColumnActivity.HolderAdapter al = new ProjectChartByPreColumnActivity.HolderAdapter();
            al.setClassType(data.classType);

            al.setCheck(false);

            int numm = 0;
            for (OfficeChartRes.Point p : data.pointList) {
                int i = (int) p.amount;
                numm += i;
            }

            al.setMoney(numm + "");

            list.add(al);
        }

        mAdapter = new OfficeLegenAdpter(this, list);

        mGv.setAdapter(mAdapter);
    }

    private void drawMainBar() {
        // Clears any highlight so the marker does not point at a bar that may no longer exist
        // after hiding types.
        barChart.highlightValue(null);

        ArrayList<BarEntry> entries = new ArrayList<>();

        ArrayList<OfficeChartRes.ClassTypeData> hideDatas = new ArrayList<>();


        // Keeps the types whose index is not in hideColors, in their original order.
        for (int i = 0; i < mChartRes.data.list.size(); i++) {
            boolean isHide = false;
            for (Integer hide : hideColors) {
                if (i == hide) isHide = true;
            }
            if (!isHide) hideDatas.add(mChartRes.data.list.get(i));
        }

        // The x position is the index among visible types, so the bars stay contiguous. With types
        // 0–4 and type 1 hidden, types 0, 2, 3 and 4 land at x = 0, 1, 2 and 3.
        for (int i = 0; i < hideDatas.size(); i++) {
            OfficeChartRes.ClassTypeData data = hideDatas.get(i);

            double mi = 0;
            for (OfficeChartRes.Point p : data.pointList) {
                mi += p.amount;
            }

            entries.add(new BarEntry(i, (float) mi, data));
        }


        BarDataSet set = new BarDataSet(entries, "Data Set");

        ArrayList<Integer> colors = new ArrayList<>();

        // Repeats the palette ceil(n / palette length) times so every type has a color. For
        // example, 25 types with a 10-color palette gives he = 3 and 30 colors.
        if (mChartRes.data.list.size() > ChartUtils.COLORS.length) {
            int he;
            if (mChartRes.data.list.size() % ChartUtils.COLORS.length == 0)
                he = mChartRes.data.list.size() / ChartUtils.COLORS.length;
            else
                he = mChartRes.data.list.size() / ChartUtils.COLORS.length + 1;

            for (int i = 0; i < he; i++) {
                for (int col = 0; col < ChartUtils.COLORS.length; col++) {
                    colors.add(ChartUtils.COLORS[col]);
                }
            }
        } else {
            for (int i = 0; i < ChartUtils.COLORS.length; i++) {
                colors.add(ChartUtils.COLORS[i]);
            }
        }

        ArrayList<Integer> newC = new ArrayList<>();

        // Drops the colors at hidden positions. With type 1 hidden, the bars for types 0, 2 and 3
        // get colors 0, 2 and 3, so each bar keeps the color of its original position.
        for (int i = 0; i < colors.size(); i++) {
            boolean isHide = false;
            for (Integer hide : hideColors) {
                if (i == hide) isHide = true;
            }

            if (!isHide) newC.add(colors.get(i));
        }

        set.setColors(newC);
        set.setDrawValues(false);

        BarData data = new BarData(set);


        YAxis leftAxis = barChart.getAxisLeft();
        // When the tallest bar is below 6, the axis is pinned at 5 with five labels. Otherwise the
        // maximum is computed again by the library.
        if (data.getDataSetCount() > 0 && data.getYMax() < 6) {
            leftAxis.setAxisMaximum(5);
            leftAxis.setLabelCount(5);
        } else {
            leftAxis.resetAxisMaximum();
            leftAxis.setLabelCount(6);
        }

        barChart.setData(data);
        barChart.getBarData().setValueFormatter(new OfficeValueFormatter());
        barChart.getBarData().setDrawValues(true);

        // fitScreen resets earlier zooming first, because zoom scales the current zoom level. Up
        // to 30 bars fit on one screen. Beyond that the x zoom is ceil(n / 30) + 1; for example,
        // 45 bars give r = 2 and a 3× zoom.
        if (entries.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0, 0);
        } else {
            barChart.fitScreen();
            int y = entries.size() % 30;
            int r = entries.size() / 30;
            if (y != 0) r++;
            barChart.zoom(r + 1, 1, 0, 0);
        }

        barChart.invalidate();
        barChart.animateY(800);
    }

    /**
     * Fills the comparison cards with at most ten types. For each index, the type name and id come
     * from oneLastYear and the points come from all three year lists, so the three lists are
     * expected to be ordered by the same types.
     */
    private void drawTop10Bae() {

        int count = 0;

        for (int i = 0; i < mChartRes.data.officeType.thisYear.size(); i++) {
            // Caps the cards at ten.
            if (i == 10) break;

            count++;
            BarCharHolderData data = new BarCharHolderData();
            data.name = mChartRes.data.officeType.oneLastYear.get(i).classType;
            data.nameId = mChartRes.data.officeType.oneLastYear.get(i).classTypeId;

            data.oneLastName = mChartRes.data.officeType.oneLastYearListName;
            data.twoLastName = mChartRes.data.officeType.twoLastYearListName;
            data.thisYearName = mChartRes.data.officeType.thisYearListName;

            data.thisYear = mChartRes.data.officeType.thisYear.get(i).pointList;
            data.oneLastYear = mChartRes.data.officeType.oneLastYear.get(i).pointList;
            data.twoLastYear = mChartRes.data.officeType.twoLastYear.get(i).pointList;

            BarChartHolder holder = holders.get(i);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
        }

        if (count == 10) return;

        // Hides the cards after the filled ones so types from an earlier response do not linger.
        for (int i = count; i < holders.size(); i++) {
            holders.get(i).mainView.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the per-date rows. The dates come from the first type's points. For each date
     * index, the row total adds every type's amount at that index, cast to int.
     */
    private void showTimeData() {
        mTimeLayout.removeAllViews();

        // With no types, or a first type with no points, the list stays empty.
        if (mChartRes.data.list.size() == 0) return;

        if (mChartRes.data.list.get(0).pointList.size() == 0) return;

        int size = mChartRes.data.list.get(0).pointList.size();

        ArrayList<TimeData> tis = new ArrayList<>();


        for (int i = 0; i < size; i++) {
            TimeData timeData = new TimeData();
            int mon = 0;

            for (OfficeChartRes.ClassTypeData data : mChartRes.data.list) {
                OfficeDetailListActivity.DetailData deTilData = new OfficeDetailListActivity.DetailData();
                deTilData.name = data.classType;
                deTilData.nameId = data.classTypeId;
                // Every type is expected to have at least as many points as the first type,
                // aligned by date.
                OfficeChartRes.Point point = data.pointList.get(i);
                deTilData.total = (int) point.amount;

                mon += (int) point.amount;

                timeData.detailDatas.add(deTilData);
            }

            timeData.name = mChartRes.data.list.get(0).pointList.get(i).date;
            timeData.money = mon + "";
            tis.add(timeData);
        }



        for (TimeData data : tis) {
            View v = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView mName = (TextView) v.findViewById(R.id.tv_month);
            TextView mTotal = (TextView) v.findViewById(R.id.tv_fund_statistics);

            mName.setText(data.name);
            mTotal.setText(data.money + "个");

            CommonUtils.setTextMarquee(mTotal);

            mTimeLayout.addView(v);

            // Opens the detail list for this date with the per-type totals and the current filter.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(OfficeDetailListActivity.getLaunchIntent(OfficeChartBarActivity.this,
                            data.name, data.detailDatas, req));
                }
            });
        }
    }

    /**
     * Maps the request's status code to its label. Any other code shows "未知" (unknown).
     */
    private String getProStatus() {
        String procStatus = req.procStatus;
        switch (procStatus) {
            case "PASSED":
                return "通过";
            case "REVOCATION":
                return "撤回成功";
            case "ALL":
                return "所有";
            case "NOTPASSED":
                return "拒绝";
            case "CANCELL":
                return "作废终止";
            case "UNFINISHED":
                return "执行中";
            default:
                return "未知";
        }
    }


    /**
     * One per-date row: the date label, the total as text, and the per-type totals passed to the
     * detail list.
     */
    public final static class TimeData {
        String name;
        String money;
        ArrayList<OfficeDetailListActivity.DetailData> detailDatas = new ArrayList<>();
    }


    /**
     * One comparison card: a bar chart of this year, last year and the year before for one type,
     * with tappable legend items. hides holds the series indices (0, 1, 2) that are currently
     * hidden.
     */
    class BarChartHolder {
        BarCharHolderData data;
        BarChart barChart;
        TextView mNameTv;
        View mainView;
        ArrayList<MarkViewHolder> marks = new ArrayList<>();
        ArrayList<Integer> hides = new ArrayList<>();

        BarChartHolder(View view) {
            mainView = view;
            barChart = (BarChart) view.findViewById(R.id.bar_chart);
            TextView mTopUnitTv = (TextView) view.findViewById(R.id.top_unit);
            mTopUnitTv.setText("Y轴默认单位个，k代表千，m代表百万，b代表十亿");

            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(new OfficeValueFormatter());

            xAxis.setCenterAxisLabels(true);
            barChart.setNoDataText("没有数据，请重试");

            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMinimum(0);

            mNameTv = (TextView) view.findViewById(R.id.name);
            CommonUtils.setTextMarquee(mNameTv);

            view.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                    // The detail screen gets the year as the part of req.endDate before the first
                    // "-" plus "年"; for example, "YYYY-MM-DD" gives "YYYY年".
                    info.date = req.endDate.split("-")[0] + "年";
                    info.mReq = req;
                    info.title = data.name;
                    info.typeId = data.nameId;

                    startActivity(OfficeDetailActivity.getLaunchIntent(OfficeChartBarActivity.this, info));
                }
            });
        }

        /**
         * Binds a type to the card and redraws it. Each call builds new legend holders over the
         * same views, whose new click listeners replace the previous ones.
         */
        void showBarChart(BarCharHolderData da) {
            data = da;

            marks.clear();

            mNameTv.setText(da.name);
            hides.clear();
            // The oldest year starts hidden. The matching legend item is greyed and marked checked
            // below, so hides and the legend agree.
            hides.add(2);

            // Cuts all three series to the shortest length so the same index means the same
            // period. For example, sizes 12, 12 and 8 are all cut to 8. New lists are made instead
            // of keeping subList views.
            int minCount = Math.min(Math.min(da.thisYear.size(), da.oneLastYear.size()), da.twoLastYear.size());

            da.thisYear = new ArrayList<>(da.thisYear.subList(0, minCount));
            da.oneLastYear = new ArrayList<>(da.oneLastYear.subList(0, minCount));
            da.twoLastYear = new ArrayList<>(da.twoLastYear.subList(0, minCount));

            MarkViewHolder holder = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder holder2 = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder holder3 = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);

            marks.add(holder);
            marks.add(holder2);
            marks.add(holder3);

            holder.location = 0;
            holder2.location = 1;
            holder3.location = 2;

            holder.mLegendNameTv.setText(da.thisYearName);
            holder2.mLegendNameTv.setText(da.oneLastName);
            holder3.mLegendNameTv.setText(da.twoLastName);
            holder3.checkIsTrue();
            holder3.isCheck = true;
            drawBar();
        }

        /**
         * Draws either a single series with labels on the bars, when exactly one series is
         * visible, or grouped bars otherwise.
         */
        void drawBar() {


            barChart.clear();

            final ArrayList<String> months = new ArrayList<>();
            // Month labels come from last year's points: the text after "年" in the date, or the
            // index when the date is null. For example, "<year>年3月" becomes "3月".
            for (int i = 0; i < data.oneLastYear.size(); i++) {
                OfficeChartRes.Point point = data.oneLastYear.get(i);
                if (point.date == null) {
                    months.add(i + "");
                } else {
                    months.add(point.date.split("年")[1]);
                }
            }

            // Three series minus the hidden ones leaves exactly one visible series.
            if (3 - hides.size() == 1) {
                int place = 0;

                // Finds the one index not listed in hides.
                for (int i = 0; i < 3; i++) {
                    boolean isHide = false;
                    for (Integer hide : hides) {
                        if (hide == i) isHide = true;
                    }
                    if (!isHide) place = i;
                }

                ArrayList<OfficeChartRes.Point> pointA = null;
                int color = 0;
                if (place == 0) {
                    pointA = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (place == 1) {
                    pointA = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (place == 2) {
                    pointA = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }

                ArrayList<BarEntry> entries = new ArrayList<>();

                for (int i = 0; i < pointA.size(); i++) {
                    OfficeChartRes.Point point = pointA.get(i);
                    entries.add(new BarEntry(i, point.amount));
                }
                BarDataSet set = new BarDataSet(entries, "");
                set.setColor(color);

                BarData data = new BarData(set);

                YAxis leftAxis = barChart.getAxisLeft();
                if (data.getDataSetCount() > 0 && data.getYMax() < 6) {
                    leftAxis.setAxisMaximum(5);
                    leftAxis.setLabelCount(5);
                } else {
                    leftAxis.resetAxisMaximum();
                    leftAxis.setLabelCount(6);
                }

                barChart.setData(data);

                // A range from -0.5 to n + 0.5 gives room around bars centered on whole x values.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(months.size() + 0.5f);

                barChart.getXAxis().setLabelCount(months.size());
                // A single series is not grouped, so the labels sit on the ticks instead of
                // between them.
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        // With every series hidden, all labels are blank.
                        if (hides.size() == 3) return "";

                        if (value >= 0 && value < months.size()) {
                            return months.get((int) value);
                        }

                        return "";
                    }
                });
                barChart.getBarData().setValueFormatter(new OfficeValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.invalidate();
                barChart.animateY(800);

                return;
            }


            ArrayList<BarEntry> y = new ArrayList<>();
            ArrayList<BarEntry> y2 = new ArrayList<>();
            ArrayList<BarEntry> y3 = new ArrayList<>();

            ArrayList<IBarDataSet> sets = new ArrayList<>();

            // Grouped bars span a full unit each, so the labels are centered within each group.
            barChart.getXAxis().setCenterAxisLabels(true);

            for (int i = 0; i < data.thisYear.size(); i++) {
                OfficeChartRes.Point point = data.thisYear.get(i);
                y.add(new BarEntry(i, point.amount));
            }
            BarDataSet set = new BarDataSet(y, "");
            set.setColor(ChartUtils.COLORS[0]);
            sets.add(set);


            for (int i = 0; i < data.oneLastYear.size(); i++) {
                OfficeChartRes.Point point = data.oneLastYear.get(i);

                y2.add(new BarEntry(i, point.amount));
            }

            BarDataSet set2 = new BarDataSet(y2, "");
            set2.setColor(ChartUtils.COLORS[1]);
            sets.add(set2);


            for (int i = 0; i < data.twoLastYear.size(); i++) {
                OfficeChartRes.Point point = data.twoLastYear.get(i);

                y3.add(new BarEntry(i, point.amount));
            }

            BarDataSet set3 = new BarDataSet(y3, "");
            set3.setColor(ChartUtils.COLORS[2]);
            sets.add(set3);


            BarData data = new BarData();

            // Adds only the series not in hides, keeping the order this year, last year, year
            // before.
            for (int i = 0; i < sets.size(); i++) {
                boolean isDra = true;
                for (Integer hide : hides) {
                    if (hide == i) isDra = false;
                }

                if (isDra) {
                    data.addDataSet(sets.get(i));
                }
            }

            // groupBars starts at x = 0 and each group is one unit wide: with three sets, 3 × 0.3
            // + 0.1 = 1.0; with two sets, 2 × 0.4 + 0.2 = 1.0. So the axis runs from 0 to the
            // number of months.
            barChart.getXAxis().setAxisMinimum(0);

            barChart.getXAxis().setAxisMaximum(months.size());

            barChart.getXAxis().setLabelCount(months.size());

            YAxis leftAxis = barChart.getAxisLeft();
            if (data.getDataSetCount() > 0 && data.getYMax() < 6) {
                leftAxis.setAxisMaximum(5);
                leftAxis.setLabelCount(5);
            } else {
                leftAxis.resetAxisMaximum();
                leftAxis.setLabelCount(6);
            }

            barChart.setData(data);
            barChart.getBarData().setValueFormatter(new OfficeValueFormatter());
            barChart.getBarData().setDrawValues(true);

            // With no visible sets, the data is empty and no grouping is applied.
            if (data.getDataSetCount() == 3) {
                barChart.getBarData().setBarWidth(0.3f);
                barChart.groupBars(0, 0.1f, 0);
            } else if (data.getDataSetCount() == 2) {
                barChart.getBarData().setBarWidth(0.4f);
                barChart.groupBars(0, 0.2f, 0);
            }

            barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (hides.size() == 3) return "";

                    if (value >= 0 && value < months.size()) {
                        return months.get((int) value);
                    }

                    return "";
                }
            });
            barChart.invalidate();
            barChart.animateY(800);
        }


        /**
         * One legend item of a comparison card. location is its series index, and isCheck true
         * means the series is hidden and drawn grey.
         */
        class MarkViewHolder {
            TextView mLegendNameTv;
            View legendView;

            Integer location;

            boolean isCheck;

            int noCheckColor;

            MarkViewHolder(View view, int noCheckColor) {
                this.noCheckColor = noCheckColor;

                legendView = view.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) view.findViewById(R.id.legend_by_name);

                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCheck = !isCheck;

                        if (isCheck) {
                            checkIsTrue();
                            // Because location is an Integer, hides.remove(location) removes the
                            // value, not the element at that index.
                            hides.add(location);

                            drawBar();
                        } else {
                            checkIsFales();

                            hides.remove(location);

                            drawBar();
                        }
                    }
                });
            }

            /**
             * Grey appearance for a hidden series.
             */
            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            /**
             * Restores the series color and black text.
             */
            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * The data one comparison card needs: type name and id, the three year labels, and their point
     * lists.
     */
    class BarCharHolderData {
        String name;
        String nameId;

        String oneLastName;
        String twoLastName;
        String thisYearName;

        ArrayList<OfficeChartRes.Point> thisYear = new ArrayList<>();
        ArrayList<OfficeChartRes.Point> oneLastYear = new ArrayList<>();
        ArrayList<OfficeChartRes.Point> twoLastYear = new ArrayList<>();

    }

    /**
     * Opens the filter popup. The popup is created and given its defaults only once, from the
     * loaded responses and the req at that time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (mPop == null) {
                mPop = new OfficeChartPop(this, mPersonRes, mPersonRes, mOfficeRes, mOfficeType);
                mPop.setDefaultData(req, mOfftenRes);
            }

            mPop.setBackgroundAlpha(0.6f);

            mPop.showAsDropDown(showPopV, xoff, 0);
            // Each time the popup closes, the dimmed background returns to full alpha.
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPop.setBackgroundAlpha(1f);
                }
            });

            mPop.setOnOfficeChartBack(new OfficeChartPop.OnOfficeChartBack() {
                @Override
                public void sureData(OfficeChartReq _req) {
                    // A filter change uses the progress dialog, not the loading flags, and only
                    // the chart request is sent again.
                    OfficeChartBarActivity.this.showProgress(R.string.waiting);

                    // req is replaced immediately, before the request completes.
                    req = _req;

                    // The filter button has no handler while the request runs; it gets one back
                    // when the response arrives.
                    mHelp.setRightButtonEnable("筛选");

                    NetworkTool.getInstance().generalServe60s(_req, mModel, new ServerListener() {
                        @Override
                        public void onCompleted(BaseResponse response) {
                            OfficeChartBarActivity.this.dismissProgress();

                            OfficeChartRes res = (OfficeChartRes) response;
                            mHelp.setRightButton("筛选", OfficeChartBarActivity.this);

                            if (res.isSuccess()) {
                                mChartRes = res;

                                showChart();
                            } else {
                                App.showToast(res.getErrMsg());
                                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) CommonUtils.doLogin();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The boolean becomes the IS_STATISTICS extra and selects saved-filter mode.
     */
    public static Intent getLaunchIntent(Context context, boolean isStatic) {
        Intent intent = new Intent(context, OfficeChartBarActivity.class);
        intent.putExtra(IS_STATISTICS, isStatic);
        return intent;
    }

    /**
     * Legend grid adapter. Unchecked items use the palette color for their position; checked,
     * hidden items use the darkened color.
     */
    public static class OfficeLegenAdpter extends BaseAdapter {

        private List<ProjectChartByPreColumnActivity.HolderAdapter> mDataList;
        private Context context;

        public OfficeLegenAdpter(Context context, List<ProjectChartByPreColumnActivity.HolderAdapter> mDataList) {
            this.context = context;
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public ProjectChartByPreColumnActivity.HolderAdapter getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyView myView;
            // Reuses recycled views through the holder stored in the view tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_legend_by_chart_pre_column, null);

                myView = new MyView(convertView);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }

            ProjectChartByPreColumnActivity.HolderAdapter item = getItem(position);

            // Shows the type name and its whole-number total followed by "个".
            myView.name.setText(item.getClassType() + ":" + item.getMoney() + "个");

            if (!item.isCheck()) {

                myView.icon.setBackgroundColor(ChartUtils.COLORS[ChartUtils.getColorPosition(position)]);
                myView.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
            } else {
                myView.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                myView.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            }

            CommonUtils.setTextMarquee(myView.name);
            return convertView;
        }

        class MyView {
            private View icon;
            public TextView name;

            public MyView(View convertView) {
                icon = convertView.findViewById(R.id.legend_by_icon);
                name = (TextView) convertView.findViewById(R.id.legend_by_name);
            }
        }
    }
}
