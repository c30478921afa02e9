/*
 * Shows a user's cost-share figures for one project as a main bar chart of per-class totals, a
 * legend grid with per-class sums, up to ten three-year comparison charts, and one clickable row
 * per date. Loading runs as a chain of callbacks: getProjectName, then getOftenData, then
 * getClassTypes, then queryData, whose response drives handleClassType and handleData. mReq is the
 * one shared request that every refresh sends; the filter popup, the group back/child buttons and
 * the grade up/down buttons each change it and call queryData again. The flag pairs
 * isGroupChange/isGroupRequestSuccess and isGradeLoad/isGradeSuccess carry navigation done outside
 * the popup into the popup the next time it opens.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbCostShareChartReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetChildAmbShareAmoutReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

/**
 * The activity is its own listener for legend grid taps, button taps, popup dismissal and bar
 * selection, so onClick tells its sources apart by view id.
 */
public class AmbCostShareColumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        PopupWindow.OnDismissListener, OnChartValueSelectedListener {
    private BarChart barChart;
    private BackHeaderHelper mHelper;
    private NestedGridView mGv;
    private ProjectChartByPreColumnLegendAdapter mAdapter;
    /**
     * Last successful chart response; legend toggles redraw the main bar from it without a new
     * request.
     */
    private GetProjectCountDataRes mRes;
    private TextView mTimeTv;
    private TextView mResultTv;
    private TextView mAmountTv;
    private LinearLayout mBarLy;
    private LinearLayout timeLayout;
    /**
     * Filter popup, created lazily on the first tap of the header's right button and then kept, so
     * its selections persist between openings.
     */
    private AmbCostSharePop mPop;
    private GetProjectNameRes mProjectRes;
    private GetProjectClassTypeRes mTypeRes;

    /**
     * The request state shared by every query; the filter callback and the saved "often" setting
     * replace it wholesale, while navigation buttons change single fields.
     */
    private AmbCostShareChartReq mReq = new AmbCostShareChartReq();
    /**
     * Legend positions the user has switched off; these are indices into res.dateList and into the
     * repeated colour list, not bar x positions.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * One holder per child of the bar layout; drawMultiBar fills at most the first ten.
     */
    private ArrayList<BarChartHolder> holders = new ArrayList<>();
    /**
     * Child projects from the last response, used to build the child-amount request.
     */
    private ArrayList<GetProjectCountDataRes.ProjectData> childIds = new ArrayList<>();

    private View mainV;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used when dropping the filter popup
     * below mainV.
     */
    private int xoff;

    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;

    /**
     * Project id most recently chosen through group navigation, pushed into the popup when it next
     * opens.
     */
    private String ambStr;
    /**
     * Parent project id of the last response; the back-group button moves to it.
     */
    private String parentId;

    private Button mBackUpAmoutTypeBtn;
    private Button mBackDownAmoutTypeBtn;
    private View mTypeMainV;

    /**
     * isGradeLoad marks a grade-button request in flight; on success it becomes isGradeSuccess,
     * which the filter button consumes. gradeIndex holds the grade parsed in handleClassType.
     */
    private boolean isGradeLoad;
    private boolean isGradeSuccess;
    private int gradeIndex;

    /**
     * Same in-flight/succeeded pattern as the grade flags, for moves between parent and child
     * projects.
     */
    private boolean isGroupChange;
    private boolean isGroupRequestSuccess;

    /**
     * Intent extra key; when true the request comes from the saved statistics entry instead of
     * defaults.
     */
    private static final String IS_OFTEN = "is_often";
    private boolean isOften;
    /**
     * Whether the saved statistics entry is switched on ("1"); passed to the popup.
     */
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before initData, because the getProjectName callback branches on isOften.
        isOften = intent.getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_cost_share_colum);
        // Views must be bound before initData starts requests whose callbacks write into them.
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this)
                .setTitle("阿米巴虚拟支出柱状图");

        mTimeTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.query_content);

        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = (Button) findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = (Button) findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);

        mBackUpAmoutTypeBtn = (Button) findViewById(R.id.back_up_type);
        mBackDownAmoutTypeBtn = (Button) findViewById(R.id.back_down_type);
        mBackUpAmoutTypeBtn.setOnClickListener(this);
        mBackDownAmoutTypeBtn.setOnClickListener(this);
        mTypeMainV = findViewById(R.id.type_main);

        barChart = (BarChart) findViewById(R.id.chart_by_column);
        mGv = (NestedGridView) findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);

        // Tapping a bar opens the list screen for that class through onValueSelected.
        barChart.setOnChartValueSelectedListener(this);

        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        barChart.getLegend().setEnabled(false);

        barChart.getAxisRight().setEnabled(false);

        barChart.setFitBars(true);
        // The y axis starts at zero. X labels are off because bar positions are renumbered after
        // hiding, so the legend grid names the classes instead.
        barChart.getAxisLeft().setAxisMinimum(0f);
        xAxis.setDrawLabels(false);
        barChart.getAxisLeft().setValueFormatter(new CustomValueFormatter());

        // An empty no-data text keeps the chart blank until the first response arrives.
        barChart.setNoDataText("");

        // The marker draws the value popup for the highlighted bar and needs the chart reference.
        ColumnMarkView ivWrap = new ColumnMarkView(this);
        barChart.setMarker(ivWrap);
        ivWrap.setChartView(barChart);

        mBarLy = (LinearLayout) findViewById(R.id.bar);
        // The number of comparison charts is fixed by how many children the layout declares.
        for (int index = 0; index < mBarLy.getChildCount(); index++) {
            holders.add(new BarChartHolder(mBarLy.getChildAt(index)));
        }

        timeLayout = (LinearLayout) findViewById(R.id.according_time_main);
    }

    private void initData() {
        // The offset is computed once; the popup reuses it each time it is shown.
        xoff = ViewUtils.calWidthAndHeight(this);

        // The request source depends on whether the user's authtype includes "06": DEPART if it
        // does, APPLY otherwise.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mReq.requestSource = "DEPART";
        } else {
            mReq.requestSource = "APPLY";
        }
        // Default starting point of the grade; handleClassType hides both grade buttons at grade
        // 0.
        mReq.grade = "0";
        mReq.classTypeDetails.add("QUxM");
        // The progress dialog stays up through the whole chain; each failing callback and
        // queryData's response dismiss it.
        showProgress(R.string.waiting);
        getProjectName();
    }

    /**
     * 获取阿米巴项目名称
     */
    private void getProjectName() {
        GetProjectNameReq req = new GetProjectNameReq();
        // The session user id is sent as the cellphone field.
        req.cellphone = App.getInstance().mSession.userId;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                GetProjectNameRes response = (GetProjectNameRes) res;
                if (response.isSuccess()) {
                    // An empty project list stops the chain and shows a dialog that closes the
                    // activity.
                    if (response.projects.size() > 0) {
                        mProjectRes = response;
                        getOftenData();
                        // In often mode, getOftenData supplies the project from the saved request,
                        // so only the default mode takes the first project here.
                        if (!isOften) {
                            GetProjectNameRes.Project project = response.projects.get(0);
                            mReq.projectId = response.projects.get(0).projectId;
                            mReq.projectName = project.projectName;
                            getClassTypes();
                        }
                    } else {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    }
                } else {
                    dismissProgress();
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Loads the saved statistics entry for this chart's module key. It decides isCollect and, in
     * often mode, the whole request.
     */
    private void getOftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getProjectVirtualCountData-1";

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                QueryOftenStatisticsRes response = (QueryOftenStatisticsRes) res;
                if (response.isSuccess()) {
                    // Only the first saved entry is read. In often mode the deserialised JSON
                    // replaces mReq, discarding the defaults set in initData.
                    if (response.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = response.list.get(0);
                        isCollect = list.statisticsOnOff.equals("1");
                        if (isOften) {
                            mReq = App.getInstance().gson.fromJson(list.information, AmbCostShareChartReq.class);
                            getClassTypes();
                        }
                    } else {
                        // With no saved entry the first project is used; mProjectRes was assigned
                        // before this request was started, so it is non-null here.
                        GetProjectNameRes.Project project = mProjectRes.projects.get(0);
                        mReq.projectId = mProjectRes.projects.get(0).projectId;
                        mReq.projectName = project.projectName;
                        getClassTypes();
                    }
                } else {
                    dismissProgress();
                    // This one server message sends the user to login instead of showing a toast.
                    if (TextUtils.equals(response.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(response.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Modal dialog with no way out except closing the activity: both the cancel callback and the
     * back key call finish.
     */
    private void showNullProjectNameDialog(String title, String loginMsg) {
        final LoginFailedDialog dialog = new LoginFailedDialog(this);
        dialog.setTitle(title);
        dialog.setLoginDesc(loginMsg);
        dialog.setButtonColor("#fc6663");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false leaves the back key to the dialog's own handling after finish is
                // requested.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Fetches the AMOUNT_TYPE classes for the current project and includeSub flag. The result
     * feeds the popup and the grade buttons, and the filter button only appears once it succeeds.
     */
    private void getClassTypes() {
        GetProjectClassTypeReq req = new GetProjectClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.classType = "AMOUNT_TYPE";
        req.projectId = mReq.projectId;
        req.includeSub = mReq.includeSub;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                GetProjectClassTypeRes response = (GetProjectClassTypeRes) res;
                if (response.isSuccess()) {
                    mTypeRes = response;
                    mHelper.setRightButton("筛选", AmbCostShareColumActivity.this);
                    queryData();
                } else {
                    dismissProgress();
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Sends the shared mReq, always with statisticsType "pie". Any response dismisses progress,
     * and a failure only shows a toast, leaving the previous chart in place.
     */
    private void queryData() {
        mReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                dismissProgress();
                GetProjectCountDataRes response = (GetProjectCountDataRes) res;
                if (response.isSuccess()) {
                    // Navigation flags count as applied only on success; a failed request leaves
                    // isGroupChange or isGradeLoad set until the next success.
                    if(isGroupChange){
                        isGroupChange = false;
                        isGroupRequestSuccess = true;
                    }
                    if(isGradeLoad){
                        isGradeLoad = false;
                        isGradeSuccess = true;
                    }

                    // A project is top level when its parent id is empty or "-1"; then the
                    // back-group button hides.
                    boolean isGroupTopLevel = TextUtils.isEmpty(response.parentProjectId) || TextUtils.equals(response.parentProjectId, "-1");
                    parentId = response.parentProjectId;
                    mGroupBackBtn.setVisibility(isGroupTopLevel ? View.GONE : View.VISIBLE);

                    // A null or empty child list hides the child button. childIds may be null
                    // afterwards, which the child request checks.
                    boolean isNoChild = response.childProjects == null || response.childProjects.size() == 0;
                    childIds = response.childProjects;
                    mGroupChildBtn.setVisibility(isNoChild ? View.GONE : View.VISIBLE);

                    // The group bar disappears only when both of its buttons are hidden.
                    mGroupLy.setVisibility(isGroupTopLevel && isNoChild ? View.GONE : View.VISIBLE);

                    mRes = response;
                    // Grade buttons are updated from mReq.grade before the charts are drawn from
                    // the response.
                    handleClassType();

                    handleData(response);
                } else {
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Grade navigation applies only when classType is AMOUNT_TYPE and a grade is set. Class data
     * comes from the popup once it exists, since it may hold newer class types than mTypeRes.
     */
    private void handleClassType() {
        if (TextUtils.equals(mReq.classType, "AMOUNT_TYPE") && !TextUtils.isEmpty(mReq.grade)) {
            GetProjectClassTypeRes res = null;
            if (mPop != null) {
                res = mPop.getTypeRes();
            } else {
                res = mTypeRes;
            }
            try {
                // A non-numeric grade throws here, and the empty catch leaves the buttons as they
                // were.
                int grade = Integer.parseInt(mReq.grade);
                gradeIndex = grade;
                // Up is hidden at grades 0 and 1, so the up button never sets a grade below 1. For
                // example, grade 3 shows up, which then requests grade 2.
                mBackUpAmoutTypeBtn.setVisibility(grade == 0 || grade == 1 ? View.GONE : View.VISIBLE);

                boolean isHaveNext = false;
                // Down shows only if some class entry has grade + 1. For example, at grade 1 it
                // needs an item whose grade is "2". At grade 0 down is always hidden.
                if(grade != 0) {
                    for (GetProjectClassTypeRes.DataList item : res.dataList) {
                        if (TextUtils.equals(item.grade, "" + (grade + 1))) {
                            isHaveNext = true;
                            break;
                        }
                    }
                    mBackDownAmoutTypeBtn.setVisibility(isHaveNext ? View.VISIBLE : View.GONE);
                }else{
                    mBackDownAmoutTypeBtn.setVisibility(View.GONE);
                }

                // The grade bar is hidden only when both buttons are hidden.
                if (mBackUpAmoutTypeBtn.getVisibility() == View.GONE && mBackDownAmoutTypeBtn.getVisibility() == View.GONE) {
                    mTypeMainV.setVisibility(View.GONE);
                } else {
                    mTypeMainV.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else {
            mTypeMainV.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden legend indices are cleared because drawAdapter builds a new, all-unchecked legend.
     * The highlight is cleared so no marker points at an old bar.
     */
    private void handleData(GetProjectCountDataRes res) {
        hideColors.clear();
        barChart.highlightValue(null);

        mTimeTv.setText(mReq.startDate + "至" + mReq.endDate);

        // Source and status codes map to display labels; other codes leave the label null.
        String requestSource = null;
        if ("APPLY".equals(mReq.requestSource)) {
            requestSource = "我申请的";
        } else if ("APPROVAL".equals(mReq.requestSource)) {
            requestSource = "我审批的";
        } else if ("DEPART".equals(mReq.requestSource)) {
            requestSource = "本企业";
        }

        String procStatus = null;
        if ("ALL".equals(mReq.procStatus)) {
            procStatus = "全部";
        } else if ("PASSED".equals(mReq.procStatus)) {
            procStatus = "已付款";
        } else if ("NOTPASSED".equals(mReq.procStatus)) {
            procStatus = "拒付款";
        } else if ("UNFINISHED".equals(mReq.procStatus)) {
            procStatus = "待付款";
        }

        mResultTv.setText(requestSource + "、" + procStatus);

        // All four views are rebuilt from the same response. drawMainBar reads hideColors, which
        // was just emptied.
        drawAdapter(res);
        drawMainBar(res);
        drawMultiBar(res);
        showTimeData(res);
    }

    /**
     * Sums every point's money per class for its legend entry, and all classes for the total. For
     * example, classes with points 10 + 5 and 2.5 give entries "15.0" and "2.5" and a total of
     * 17.5 before formatting.
     */
    private void drawAdapter(GetProjectCountDataRes res) {
        ArrayList<ProjectChartByPreColumnActivity.HolderAdapter> data = new ArrayList<>();
        double totalMoney = 0;
        for (GetProjectCountDataRes.DateList item : res.dateList) {
            ProjectChartByPreColumnActivity.HolderAdapter adapter = new ProjectChartByPreColumnActivity.HolderAdapter();
            adapter.setClassType(item.classType);
            adapter.setCheck(false);
            double subMoney = 0;
            for (GetProjectCountDataRes.DateList.PointList info : item.pointList) {
                subMoney += info.money;
            }
            totalMoney += subMoney;
            adapter.setMoney(subMoney + "");
            data.add(adapter);
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
        mAdapter = new ProjectChartByPreColumnLegendAdapter(this, data);
        mGv.setAdapter(mAdapter);
    }

    /**
     * Builds one bar per visible class, valued at the sum of its points. Visible classes are
     * renumbered 0, 1, 2… so hidden ones leave no gaps, and each entry carries its DateList for
     * onValueSelected.
     */
    private void drawMainBar(GetProjectCountDataRes res) {
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        ArrayList<GetProjectCountDataRes.DateList> list = new ArrayList<>();

        for (int index = 0; index < res.dateList.size(); index++) {
            boolean isHide = false;
            for (Integer hide : hideColors) {
                if (hide == index) {
                    isHide = true;
                    break;
                }
            }

            if (!isHide) {
                list.add(res.dateList.get(index));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            GetProjectCountDataRes.DateList item = list.get(i);
            double subMoney = 0;
            for (GetProjectCountDataRes.DateList.PointList info : item.pointList) {
                subMoney += info.money;
            }
            values.add(new BarEntry(i, (float) subMoney, item));
        }

        BarDataSet set = new BarDataSet(values, "Data Set");
        ArrayList<Integer> temp = new ArrayList<>();
        // The palette is repeated enough times to cover every class. For example, with 5 colours
        // and 12 classes, 12 % 5 = 2, so 12 / 5 + 1 = 3 copies give 15 colours.
        if (res.dateList.size() > ChartUtils.COLORS.length) {
            int restNum = res.dateList.size() % ChartUtils.COLORS.length;
            int size;
            if (restNum == 0) {
                size = res.dateList.size() / ChartUtils.COLORS.length;
            } else {
                size = res.dateList.size() / ChartUtils.COLORS.length + 1;
            }
            for (int index = 0; index < size; index++) {
                for (int j = 0; j < ChartUtils.COLORS.length; j++) {
                    temp.add(ChartUtils.COLORS[j]);
                }
            }
        } else {
            for (int index = 0; index < ChartUtils.COLORS.length; index++) {
                temp.add(ChartUtils.COLORS[index]);
            }
        }

        // Removing the hidden positions from the palette keeps each visible bar in the colour at
        // its original class index, even though its x position shifted.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int index = 0; index < temp.size(); index++) {
            boolean isHide = false;
            for (Integer data : hideColors) {
                if (index == data) {
                    isHide = true;
                    break;
                }
            }

            if (!isHide) {
                colors.add(temp.get(index));
            }
        }
        set.setColors(colors);
        set.setDrawValues(false);

        BarData data = new BarData(set);

        barChart.setData(data);
        barChart.getBarData().setValueFormatter(new CustomValueFormatter());
        barChart.getBarData().setDrawValues(true);
        // fitScreen resets any earlier zoom, so zooming never accumulates across redraws. Up to 30
        // bars show unzoomed. For 45 bars, 45 % 30 = 15, so zoomX = 45 / 30 + 1 = 2 and the x zoom
        // is 3.
        if (values.size() < 31) {
            barChart.fitScreen();
            barChart.zoom(1, 1, 0, 0);
        } else {
            barChart.fitScreen();
            int zoomX = values.size() % 30 == 0 ? values.size() / 30 : (values.size() / 30) + 1;
            barChart.zoom(zoomX + 1, 1, 0, 0);
        }
        barChart.invalidate();
        barChart.animateY(800);
    }

    /**
     * Fills one comparison chart per class, pairing the three year lists by the same index, with
     * the name taken from the previous-year list. The previous-year lists must be at least as long
     * as this year's, and there must be a holder for each of the first ten classes.
     */
    private void drawMultiBar(GetProjectCountDataRes res) {
        int index = 0;
        // 最多展示10个分类的年度对比图
        for (; index < res.lineArrayListDatas.thisYearDatas.size(); ) {
            if (index == 10) {
                break;
            }

            BarCharHolderData data = new BarCharHolderData();
            data.name = res.lineArrayListDatas.oneLastYearDatas.get(index).classType;
            data.oneLastName = res.lineArrayListDatas.oneLastYearListName;
            data.twoLastName = res.lineArrayListDatas.twoLastYearListName;
            data.thisYearName = res.lineArrayListDatas.thisYearListName;
            data.thisYear = res.lineArrayListDatas.thisYearDatas.get(index).pointList;
            data.oneLastYear = res.lineArrayListDatas.oneLastYearDatas.get(index).pointList;
            data.twoLastYear = res.lineArrayListDatas.twoLastYearDatas.get(index).pointList;
            BarChartHolder holder = holders.get(index);
            holder.mainView.setVisibility(View.VISIBLE);
            holder.showBarChart(data);
            index++;
        }

        // After ten charts it returns at once, so holders past the tenth are never shown or hidden
        // here.
        if (index == 10) {
            return;
        }

        // Holders with no class this time are hidden, so charts from a longer earlier response do
        // not stay on screen.
        for (; index < holders.size(); ) {
            holders.get(index).mainView.setVisibility(View.GONE);
            index++;
        }
    }

    /**
     * Builds one row per date position of the first class. Each row sums that position's money
     * across all classes, so every class must have at least as many points as the first one.
     */
    private void showTimeData(GetProjectCountDataRes res) {
        timeLayout.removeAllViews();
        if (res.dateList.size() == 0) {
            return;
        }

        if (res.dateList.get(0).pointList.size() == 0) {
            return;
        }

        int size = res.dateList.get(0).pointList.size();
        ArrayList<TimeData> list = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            TimeData data = new TimeData();
            double totalMoney = 0;
            for (GetProjectCountDataRes.DateList item : res.dateList) {
                FundStatic.AmountTypes types = new FundStatic.AmountTypes();
                types.name = item.classType;
                GetProjectCountDataRes.DateList.PointList info = item.pointList.get(index);
                types.money = info.money;
                totalMoney += info.money;
                data.dates.amountTypes.add(types);
            }
            // The row label and the breakdown date come from the first class's point at that
            // position.
            data.name = res.dateList.get(0).pointList.get(index).date;
            data.dates.date = data.name;
            data.money = FormatUtils.saveTwoDecimalPlaces(totalMoney);
            list.add(data);
        }

        for (final TimeData data : list) {
            View view = View.inflate(this, R.layout.item_fund_statistics, null);
            TextView tvMonth = (TextView) view.findViewById(R.id.tv_month);
            TextView tvStatic = (TextView) view.findViewById(R.id.tv_fund_statistics);
            tvMonth.setText(data.name);
            tvStatic.setText(data.money + "元");
            CommonUtils.setTextMarquee(tvStatic);
            timeLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens the detail screen with that date's per-class breakdown and
                    // the current request.
                    startActivity(AmbSubCostShareDetailActivity.getLaunchIntent(AmbCostShareColumActivity.this, data.dates, mReq));
                }
            });
        }
    }

    /**
     * Checked means hidden. Casting to Integer makes remove drop the matching value rather than
     * the element at that index. Only the main bar is redrawn, so the totals still include hidden
     * classes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPreColumnActivity.HolderAdapter item = mAdapter.getItem(position);
        item.setCheck(!item.isCheck());
        mAdapter.notifyDataSetChanged();
        if (item.isCheck()) {
            hideColors.add(position);
        } else {
            hideColors.remove((Integer) position);
        }

        drawMainBar(mRes);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is built once, with the class and project lists as they were then. Its
            // callback replaces mReq entirely and queries again.
            if (mPop == null) {
                mPop = new AmbCostSharePop(this, mTypeRes, mProjectRes, 1);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setDefault(mReq, true);
                mPop.setCollection(isCollect);
                mPop.setOnDismissListener(this);
                mPop.setChartClick(new AmbCostSharePop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbCostShareChartReq req) {
                        mReq = req;
                        showProgress(R.string.waiting);
                        queryData();
                    }
                });
            }

            // Navigation done outside the popup is pushed into it once per successful change, so
            // its selections match the chart.
            if(isGroupRequestSuccess){
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }

            if(isGradeSuccess){
                isGradeSuccess = false;
                mPop.selectGrade(mReq.grade);
            }

            // The page is dimmed while the popup is open; onDismiss restores full alpha.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            // Moves up one level by querying the parent project. The flag lets the popup pick up
            // the new project after success.
            isGroupChange = true;
            ambStr = parentId;
            mReq.projectId = ambStr;
            showProgress(R.string.waiting);
            queryData();
        } else if (v.getId() == R.id.btn_show_group_child) {
            showProgress(R.string.waiting);
            // The child-amount request is built from the current filters and the child ids of the
            // last response.
            GetChildAmbShareAmoutReq req = new GetChildAmbShareAmoutReq();
            req.type = "cost";
            req.endDate = mReq.endDate;
            req.granularity = mReq.granularity;
            req.procStatus = mReq.requestSource;
            req.incomeProgress = mReq.procStatus;

            if (childIds != null) {
                for (GetProjectCountDataRes.ProjectData childData : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData data = new GetChildAmbAmoutReq.ChildGroupData();
                    data.projectName = childData.projectName;
                    data.projectId = childData.projectId;
                    req.childProjects.add(data);
                }
            }

            showProgress(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse res) {
                    dismissProgress();
                    GetChildAmbAmoutRes response = (GetChildAmbAmoutRes) res;
                    if (response.isSuccess()) {
                        // An empty child list gets a toast instead of the picker dialog.
                        if(response.mData.list != null && response.mData.list.size() > 0) {
                            ArrayList<FeeData> list = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData datas : response.mData.list) {
                                FeeData item = new FeeData();
                                item.id = datas.projectId;
                                item.name = datas.projectName;
                                item.amount = datas.amount;
                                list.add(item);
                            }
                            showGroupListDialog(list);
                        }else{
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
                        }
                    } else {
                        if ("该用户无此权限".equals(response.getErrMsg())){
                            CommonUtils.doLogin();
                        }else{
                            App.showToast(response.getErrMsg());
                        }
                    }
                }
            });
        } else if(v.getId() == R.id.back_up_type || v.getId() == R.id.back_down_type){
            // 切换到上一级或下一级金额类型
            if(v.getId() == R.id.back_up_type) {
                mReq.grade = (gradeIndex - 1) + "";
            }else{
                mReq.grade = (gradeIndex + 1) + "";
            }
            isGradeLoad = true;
            mReq.classTypeDetails.clear();
            showProgress(R.string.waiting);
            queryData();
        }
    }

    /**
     * The picker dialog is reused; its item listener is replaced on each show and queries the
     * chosen child project.
     */
    private GetFeeListDialog mFeeDialog;
    private void showGroupListDialog(ArrayList<FeeData> datas){
        if(mFeeDialog == null){
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData feeData) {
                isGroupChange = true;
                ambStr = feeData.id;
                mReq.projectId = ambStr;
                showProgress(R.string.waiting);
                queryData();
            }
        });
        mFeeDialog.setList(datas);
        mFeeDialog.show();
    }

    /**
     * Only the popup registers this listener, so mPop exists whenever it runs.
     */
    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    /**
     * The bar's data is the DateList attached in drawMainBar. A fresh request copies the filters,
     * but not grade, granularity or class details, and the list screen opens for that class.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        BarEntry barEntry = (BarEntry) e;
        AmbCostShareListActivity.NeedData data = new AmbCostShareListActivity.NeedData();
        data.classTypeName = ((GetProjectCountDataRes.DateList) barEntry.getData()).classType;
        AmbCostShareChartReq req = new AmbCostShareChartReq();
        req.classType = mReq.classType;
        req.requestSource = mReq.requestSource;
        req.procStatus = mReq.procStatus;
        req.projectId = mReq.projectId;
        req.includeSub = mReq.includeSub;
        req.startDate = mReq.startDate;
        req.endDate = mReq.endDate;
        req.projectId = mReq.projectId;
        data.mTempReq = req;
        startActivity(AmbCostShareListActivity.getLaunchIntent(this, data));
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * One date row: the per-class breakdown for that date plus the label and summed amount.
     */
    class TimeData {
        FundStatic.Dates dates = new FundStatic.Dates();
        String name;
        String money;
    }

    /**
     * Input for one comparison chart: the class name, the three legend labels and the point lists
     * for this year and the two years before.
     */
    class BarCharHolderData {
        String name;
        String oneLastName;
        String twoLastName;
        String thisYearName;
        ArrayList<GetProjectCountDataRes.DateList.PointList> thisYear = new ArrayList<>();
        ArrayList<GetProjectCountDataRes.DateList.PointList> oneLastYear = new ArrayList<>();
        ArrayList<GetProjectCountDataRes.DateList.PointList> twoLastYear = new ArrayList<>();
    }

    /**
     * Wraps one comparison chart with three legend toggles. hides holds the hidden series indices:
     * 0 is this year, 1 last year and 2 the year before that.
     */
    class BarChartHolder {
        BarChart barChart;
        TextView mNameTv;
        View mainView;
        BarCharHolderData data;
        ArrayList<Integer> hides = new ArrayList<>();

        ArrayList<MarkViewHolder> marks = new ArrayList<>();

        /**
         * One legend toggle. location is its series index, and a tap adds it to or removes it from
         * hides and redraws.
         */
        class MarkViewHolder {
            boolean isCheck;
            Integer location;
            View legendView;
            TextView mLegendNameTv;
            int noCheckColor;

            /**
             * The unchecked colour is kept so unchecking can restore it after the grey checked
             * state.
             */
            MarkViewHolder(View view, int color) {
                noCheckColor = color;
                legendView = view.findViewById(R.id.legend_by_icon);
                mLegendNameTv = (TextView) view.findViewById(R.id.legend_by_name);
                legendView.setBackgroundColor(color);
                mLegendNameTv.setTextColor(Color.BLACK);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCheck = !isCheck;
                        if (isCheck) {
                            checkIsTrue();
                            // location is an Integer, so hides.remove below removes that value,
                            // not the element at that index.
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

            void checkIsTrue() {
                legendView.setBackgroundColor(Color.LTGRAY);
                mLegendNameTv.setTextColor(Color.LTGRAY);
            }

            void checkIsFales() {
                legendView.setBackgroundColor(noCheckColor);
                mLegendNameTv.setTextColor(Color.BLACK);
            }
        }

        BarChartHolder(View view) {
            // The year before last starts hidden, matching the grey legend state set in
            // showBarChart.
            hides.add(2);
            mainView = view;
            barChart = (BarChart) view.findViewById(R.id.bar_chart);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getLegend().setEnabled(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisRight().setEnabled(false);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            YAxis leftAxis = barChart.getAxisLeft();
            // Labels start centred for grouped bars and are rotated steeply so month labels fit;
            // drawBar turns centring off for a single series.
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-80);
            barChart.setNoDataText("");

            // Zoom gestures are off; wide data is limited by setVisibleXRangeMaximum in drawBar
            // and scrolled instead.
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);

            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setValueFormatter(new CustomValueFormatter());

            mNameTv = (TextView) view.findViewById(R.id.name);

            view.findViewById(R.id.look_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmbCostShareListActivity.NeedData data = new AmbCostShareListActivity.NeedData();
                    // Opens the list screen for this chart's class with year granularity; the time
                    // label is the part of endDate before the first hyphen followed by the year
                    // suffix.
                    data.classTypeName = BarChartHolder.this.data.name;
                    AmbCostShareChartReq req = new AmbCostShareChartReq();
                    req.classType = mReq.classType;
                    req.requestSource = mReq.requestSource;
                    req.procStatus = mReq.procStatus;
                    req.granularity = "YEAR";
                    data.time = mReq.endDate.split("-")[0] + "年";
                    req.projectId = mReq.projectId;
                    req.includeSub = mReq.includeSub;
                    req.startDate = mReq.startDate;
                    req.endDate = mReq.endDate;
                    req.projectId = mReq.projectId;
                    data.mTempReq = req;
                    startActivity(AmbCostShareListActivity.getLaunchIntent(AmbCostShareColumActivity.this, data));
                }
            });
        }

        /**
         * Resets the hidden series to just the year before last, then trims all three lists to the
         * shortest length so index i means the same period in each. For example, lengths 12, 12
         * and 9 all become 9.
         */
        void showBarChart(BarCharHolderData data) {
            this.data = data;
            mNameTv.setText(data.name);
            hides.clear();
            hides.add(2);
            CommonUtils.setTextMarquee(mNameTv);

            int min = Math.min(Math.min(data.thisYear.size(), data.oneLastYear.size()), data.twoLastYear.size());
            data.thisYear = new ArrayList<>(data.thisYear.subList(0, min));
            data.oneLastYear = new ArrayList<>(data.oneLastYear.subList(0, min));
            data.twoLastYear = new ArrayList<>(data.twoLastYear.subList(0, min));

            // Each legend view gets its series colour from the same palette positions drawBar
            // uses, so legend and bars match.
            MarkViewHolder thisYear = new MarkViewHolder(mainView.findViewById(R.id.this_year), ChartUtils.COLORS[0]);
            MarkViewHolder lastYear = new MarkViewHolder(mainView.findViewById(R.id.last_year), ChartUtils.COLORS[1]);
            MarkViewHolder twoLastYear = new MarkViewHolder(mainView.findViewById(R.id.last_before_year), ChartUtils.COLORS[2]);

            marks.add(thisYear);
            marks.add(lastYear);
            marks.add(twoLastYear);

            thisYear.location = 0;
            lastYear.location = 1;
            twoLastYear.location = 2;

            thisYear.mLegendNameTv.setText(data.thisYearName);
            lastYear.mLegendNameTv.setText(data.oneLastName);
            twoLastYear.mLegendNameTv.setText(data.twoLastName);

            // Sets the grey look and checked state directly, without the click handler, since
            // hides already contains 2.
            twoLastYear.checkIsTrue();
            twoLastYear.isCheck = true;

            drawBar();
        }

        /**
         * Redraws from data and hides. Labels come from this year's dates. Exactly one visible
         * series gives plain bars; two, three or none use the grouped path.
         */
        void drawBar() {
            barChart.clear();
            final ArrayList<String> months = new ArrayList<>();
            for(int index = 0;index < data.thisYear.size();index++){
                months.add(data.thisYear.get(index).date);
            }
            // The single visible series is the index not found in hides.
            if (3 - hides.size() == 1) {
                ArrayList<GetProjectCountDataRes.DateList.PointList> list = null;
                int mark = 0;
                int color = 0;
                for (int index = 0; index < 3; index++) {
                    boolean isHide = false;
                    for (Integer hide : hides) {
                        if (index == hide) {
                            isHide = true;
                            break;
                        }
                    }
                    if (!isHide) {
                        mark = index;
                    }
                }

                if (mark == 0) {
                    list = data.thisYear;
                    color = ChartUtils.COLORS[0];
                } else if (mark == 1) {
                    list = data.oneLastYear;
                    color = ChartUtils.COLORS[1];
                } else if (mark == 2) {
                    list = data.twoLastYear;
                    color = ChartUtils.COLORS[2];
                }

                ArrayList<BarEntry> entries = new ArrayList<>();
                for (int index = 0; index < list.size(); index++) {
                    GetProjectCountDataRes.DateList.PointList info = list.get(index);
                    entries.add(new BarEntry(index, (float) info.money));
                }

                BarDataSet set = new BarDataSet(entries, "");
                set.setColor(color);
                BarData data = new BarData(set);
                barChart.setData(data);
                // The half-unit margins keep the first and last bars fully inside the axis; labels
                // are uncentred so each sits under its bar.
                barChart.getXAxis().setAxisMinimum(-0.5f);
                barChart.getXAxis().setAxisMaximum(list.size() + 0.5f);
                barChart.getXAxis().setLabelCount(list.size());
                barChart.getXAxis().setCenterAxisLabels(false);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        if(hides.size() == 3){
                            return "";
                        }else{
                            // Only whole, in-range x values get a month label; in-between ticks
                            // stay blank.
                            if (value < 0 || value >= months.size() || value - ((int) value) != 0) {
                                return "";
                            } else {
                                return months.get((int) value);
                            }
                        }
                    }
                });

                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);
                barChart.fitScreen();
                // At most 12 periods show at once, and the rest scroll.
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);
                return;
            } else {
                ArrayList<BarEntry> thisYearEntries = new ArrayList<>();
                ArrayList<BarEntry> lastYearEntries = new ArrayList<>();
                ArrayList<BarEntry> twoBeforeLastYearEntries = new ArrayList<>();

                ArrayList<BarDataSet> sets = new ArrayList<>();

                // Grouped bars put each period's group between x and x + 1, so labels are centred
                // under the group.
                barChart.getXAxis().setCenterAxisLabels(true);
                for (int index = 0; index < data.thisYear.size(); index++) {
                    GetProjectCountDataRes.DateList.PointList info = data.thisYear.get(index);
                    thisYearEntries.add(new BarEntry(index, (float) info.money));
                }

                BarDataSet thisYear = new BarDataSet(thisYearEntries, "");
                thisYear.setColor(ChartUtils.COLORS[0]);
                sets.add(thisYear);

                for (int index = 0; index < data.oneLastYear.size(); index++) {
                    GetProjectCountDataRes.DateList.PointList info = data.oneLastYear.get(index);
                    lastYearEntries.add(new BarEntry(index, (float) info.money));
                }

                BarDataSet lastYear = new BarDataSet(lastYearEntries, "");
                lastYear.setColor(ChartUtils.COLORS[1]);
                sets.add(lastYear);

                for (int index = 0; index < data.twoLastYear.size(); index++) {
                    GetProjectCountDataRes.DateList.PointList info = data.twoLastYear.get(index);
                    twoBeforeLastYearEntries.add(new BarEntry(index, (float) info.money));
                }

                BarDataSet twoBeforeLastYear = new BarDataSet(twoBeforeLastYearEntries, "");
                twoBeforeLastYear.setColor(ChartUtils.COLORS[2]);
                sets.add(twoBeforeLastYear);

                // Only the series not in hides are added, in the fixed order this year, last year,
                // year before last.
                BarData data = new BarData();
                for (int index = 0; index < sets.size(); index++) {
                    boolean isHide = false;
                    for (Integer hide : hides) {
                        if (index == hide) {
                            isHide = true;
                            break;
                        }
                    }

                    if (!isHide) {
                        data.addDataSet(sets.get(index));
                    }
                }
                // The axis spans exactly one unit per period so the groups built below fill it.
                barChart.getXAxis().setAxisMinimum(0);
                barChart.getXAxis().setAxisMaximum(thisYearEntries.size());
                barChart.getXAxis().setLabelCount(thisYearEntries.size());
                barChart.setData(data);

                barChart.getBarData().setValueFormatter(new CustomValueFormatter());
                barChart.getBarData().setDrawValues(true);

                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getAxisLabel(float value, AxisBase axis) {
                        // With every series hidden, no labels are drawn over the empty chart.
                        if(hides.size() == 3){
                            return  "";
                        }else{
                            if (value < 0 || value >= months.size() || value - ((int) value) != 0) {
                                return "";
                            } else {
                                return months.get((int) value);
                            }
                        }
                    }
                });
                // Each group is exactly one unit wide. For three series, 3 × 0.3 + 0.1 group space
                // = 1.0; for two, 2 × 0.4 + 0.2 = 1.0. Bar space is 0, and groups start at x = 0.
                if (data.getDataSetCount() == 3) {
                    barChart.getBarData().setBarWidth(0.3f);
                    barChart.groupBars(0, 0.1f, 0);
                } else if (data.getDataSetCount() == 2) {
                    barChart.getBarData().setBarWidth(0.4f);
                    barChart.groupBars(0, 0.2f, 0);
                }
                barChart.fitScreen();
                barChart.setVisibleXRangeMaximum(12);
                barChart.animateY(800);
            }
        }
    }

    /**
     * Launches the activity in default mode, taking the first project instead of the saved
     * request.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AmbCostShareColumActivity.class);
        return intent;
    }

    /**
     * When isOften is true the activity loads its request from the saved statistics entry.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbCostShareColumActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
