/*
 * Shows a pie chart of one project's cost-share amounts, with a legend grid and up to one
 * three-year monthly line chart per class type, and lets the user change the filter, move between
 * parent and child projects, or step between class-type grades. Startup runs a chain of network
 * calls: getProjectName, then getOftenData and/or getClassTypes, then queryData, which redraws
 * every view from the response. All of these read and mutate the shared filter request mReq. The
 * filter popup, the group buttons, the child-project dialog and the grade buttons each edit mReq
 * and then call queryData again. Tapping a pie slice or a line chart's detail opens
 * AmbCostShareListActivity with a copy of the current filter.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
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
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the header and group button clicks, legend taps, popup dismissal and pie slice selection
 * itself, so every listener is registered as this activity.
 */
public class AmbCostSharePieActivity extends BaseActivity implements View.OnClickListener ,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, OnChartValueSelectedListener {
    private BackHeaderHelper mHelper;

    private View mainV;

    private TextView queryContentView;
    private TextView queryDateView;
    private TextView mAmountTv;
    private AmbCostSharePop mPop;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData by
     * ViewUtils.calWidthAndHeight.
     */
    private int xoff;
    private View mTypeMainV;
    private GetFeeListDialog mFeeDialog;
    private CustomPieChart customPieChart;
    private LinearLayout lineLayout;

    private GridView mGridView;
    private ProjectChartByPieLegendAdapter mAdapter;

    /**
     * First successful project list; the popup is built from it and getOftenData falls back to its
     * first project.
     */
    private GetProjectNameRes mProjectRes;
    /**
     * Class-type response used to size the grade buttons until the popup exists; after that the
     * popup's copy is used.
     */
    private GetProjectClassTypeRes mTypeRes;
    /**
     * One helper per child view of lineLayout, in child order; showLine fills them by class-type
     * index and hides the rest.
     */
    private ArrayList<LineChartHelp> chartHelps = new ArrayList<>();
    /**
     * The single filter sent by queryData; it can be wholly replaced by the popup or by a saved
     * favourite, so listeners read it at call time rather than holding a reference.
     */
    private AmbCostShareChartReq mReq = new AmbCostShareChartReq();

    /**
     * Legend positions whose slices are hidden; cleared on every successful query because the
     * legend adapter is rebuilt then.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();

    /**
     * True when mReq.classType is GRANULARITY; slices then stand for date points, not class types,
     * and slice taps are ignored.
     */
    private boolean isGund;

    private View mGroupLy;
    private Button mGroupBackBtn, mGroupChildBtn;
    private Button mBackUpAmoutTypeBtn,mBackDownAmoutTypeBtn;
    /**
     * Set before a group change request; on success it becomes isGroupRequestSuccess so the next
     * popup opening selects ambStr.
     */
    private boolean isGroupChange;
    private boolean isGroupRequestSuccess;
    /**
     * Project id chosen by the last group navigation, pushed to the popup when it is next shown.
     */
    private String ambStr;
    /**
     * Same two-step handshake as the group flags, but for grade changes, so the popup can select
     * the new mReq.grade.
     */
    private boolean isGradeSuccess;
    private boolean isGradeLoad;
    /**
     * Child projects from the last query response, used to build the child-project request; may be
     * null when the response has none.
     */
    private ArrayList<GetProjectCountDataRes.ProjectData> childIds = new ArrayList<>();
    /**
     * Parent project id from the last response; the back-group button queries it.
     */
    private String parentId;
    /**
     * Grade parsed in handleClassType; the up and down buttons compute the new grade from it.
     */
    private int gradeIndex;
    /**
     * Read once from the launch intent; when true, the filter is restored from the first saved
     * favourite.
     */
    private boolean isOften;
    /**
     * Whether the first favourite entry has statisticsOnOff equal to "1"; passed to the popup when
     * it is created.
     */
    private boolean isCollect;

    //是否是收藏夹过来的页面
    private static final String IS_OFTEN = "is_often";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent extra defaults to false, which is what the single-argument getLaunchIntent
        // produces.
        isOften = getIntent().getBooleanExtra(IS_OFTEN,false);
        setContentView(R.layout.activity_amb_cost_share_pie);
        initView();
        initData();
    }

    /**
     * Binds the views and listeners. The line charts are pre-built from lineLayout's children, so
     * the number of class types that can show a line chart is capped by that layout.
     */
    private void initView(){
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this)
                .setTitle("阿米巴虚拟支出饼状图");

        queryContentView=findViewById(R.id.query_result);
        mAmountTv=findViewById(R.id.total_amount);
        queryDateView=findViewById(R.id.query_content);

        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);

        mBackUpAmoutTypeBtn = findViewById(R.id.back_up_type);
        mBackDownAmoutTypeBtn = findViewById(R.id.back_down_type);
        mTypeMainV = findViewById(R.id.type_main);
        mBackUpAmoutTypeBtn.setOnClickListener(this);
        mBackDownAmoutTypeBtn.setOnClickListener(this);
        customPieChart = findViewById(R.id.pie_chart);
        customPieChart.getChart().setOnChartValueSelectedListener(this);
        mGridView=findViewById(R.id.chart_list_legend);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(this);
        lineLayout = findViewById(R.id.line);
        // Each child view gets a helper whose detail click opens the list screen for that class
        // type with yearly granularity.
        for(int i =0;i<  lineLayout.getChildCount();i++) {
            LineChartHelp chartHelp = new LineChartHelp(lineLayout.getChildAt(i));
            chartHelps.add(chartHelp);
            chartHelp.setOnClickDetail(new LineChartHelp.OnClickDetail() {
                @Override
                public void onClickDetail(String classType) {
                    AmbCostShareListActivity.NeedData data = new AmbCostShareListActivity.NeedData();
                    data.classTypeName = classType;
                    // Copies the current filter field by field into a fresh request, so the list
                    // screen's changes cannot alter mReq.
                    AmbCostShareChartReq req = new AmbCostShareChartReq();
                    req.classType = mReq.classType;
                    req.requestSource = mReq.requestSource;
                    req.procStatus = mReq.procStatus;

                    req.granularity = "YEAR";
                    // Time label is the text before the first hyphen of endDate followed by the
                    // year character; endDate must be non-null here or the split throws.
                    data.time = mReq.endDate.split("-")[0]+"年";
                    req.projectId = mReq.projectId;
                    req.includeSub = mReq.includeSub;
                    req.startDate = mReq.startDate;
                    req.endDate = mReq.endDate;
                    req.projectId = mReq.projectId;
                    data.mTempReq = req;
                    startActivity(AmbCostShareListActivity.getLaunchIntent(AmbCostSharePieActivity.this,data));
                }
            });
        }
    }
    /**
     * Sets the defaults that do not depend on the server, then starts the request chain with a
     * progress dialog that the last request in the chain dismisses.
     */
    private void initData(){
        xoff = ViewUtils.calWidthAndHeight(this);

        // Users with authtype "06" query as DEPART, everyone else as APPLY; setResultData turns
        // these codes into the summary text.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype,"06")){
            //阿米巴负责人进入
            mReq.requestSource = "DEPART";
        }else{
            //普通用户申请出入
            mReq.requestSource = "APPLY";
        }
        //分组的参数
        mReq.grade = "0";
        mReq.classTypeDetails.add("QUxM");
        showProgress(R.string.waiting);
        getProjectName();
    }

    /**
     * Loads the user's projects. With none, a dialog closes the activity; on error a toast is
     * shown. Otherwise the favourites are requested, and for a normal launch the first project
     * becomes the filter's project before class types are loaded.
     */
    private void getProjectName(){
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if(  res.isSuccess()){
                    // An empty list is an end state: progress is dismissed and no later request
                    // runs.
                    if (res.projects.size() > 0){
                        mProjectRes = res;
                        getOftenData();
                        if (!isOften) {
                            GetProjectNameRes.Project pro = res.projects.get(0);
                            mReq.projectId = res.projects.get(0).projectId;
                            mReq.projectName = pro.projectName;
                            getClassTypes();
                        }
                    }else{
                        dismissProgress();
                        showNullProjectNameDialog("提示","暂无阿米巴项目，请先创建");
                    }
                }else{
                    dismissProgress();
                    App.showToast( res.getErrMsg());
                }
            }
        });
    }

    /**
     * 常用收藏
     */
    private void getOftenData(){
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getProjectVirtualCountData-1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()){
                    if (res.list.size() > 0){
                        QueryOftenStatisticsRes.List l = res.list.get(0);
                        isCollect = l.statisticsOnOff.equals("1");
                        if (isOften){
                            // The whole filter object is replaced, so any defaults set in initData
                            // are lost unless the stored JSON carries them.
                            mReq = App.getInstance().gson.fromJson(l.information,AmbCostShareChartReq.class);
                            getClassTypes();
                        }
                    } else {
                        // mProjectRes is already set because this method is only called from
                        // getProjectName after a non-empty project list.
                        GetProjectNameRes.Project pro = mProjectRes.projects.get(0);
                        mReq.projectId = mProjectRes.projects.get(0).projectId;
                        mReq.projectName = pro.projectName;
                        getClassTypes();
                    }
                }else{
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Fetches AMOUNT_TYPE class types for the chosen project and its includeSub flag; on success
     * it enables the filter button and runs the main query.
     */
    private void getClassTypes(){
        GetProjectClassTypeReq req = new GetProjectClassTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req .classType = "AMOUNT_TYPE";
        req.projectId = mReq.projectId;
        req.includeSub = mReq.includeSub;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectClassTypeRes res = (GetProjectClassTypeRes) response;
                if(  res.isSuccess()){
                    mTypeRes = res;
                    // The filter button appears only after class types load, because the popup
                    // needs mTypeRes.
                    mHelper.setRightButton("筛选",AmbCostSharePieActivity.this);
                    queryData();
                }else{
                    dismissProgress();
                    App.showToast( res.getErrMsg());
                }
            }
        });
    }
    /**
     * Runs the main query with statisticsType forced to "pie" and, on success, refreshes every
     * view from the response. Failures only show a toast and leave the old charts in place.
     */
    private void queryData() {
        mReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetProjectCountDataRes res = (GetProjectCountDataRes) response;
                if(  res.isSuccess()){
                    // Turns a pending group or grade change into a success flag that onClick reads
                    // the next time the popup opens.
                    if (isGroupChange) {
                        isGroupChange = false;
                        isGroupRequestSuccess = true;
                    }
                    if (isGradeLoad){
                        isGradeLoad = false;
                        isGradeSuccess = true;
                    }
                    boolean isFirstParent = false;
                    boolean isChildVisible = false;
                    // An empty parentProjectId or "-1" marks a top-level project, which hides the
                    // back-group button.
                    if (TextUtils.isEmpty(res.parentProjectId) || TextUtils.equals(res.parentProjectId,"-1")){
                        isFirstParent = true;
                    }
                    parentId = res.parentProjectId;
                    mGroupBackBtn.setVisibility(isFirstParent ? View.GONE : View.VISIBLE);
                    // Despite its name, isChildVisible is true when there are no children, and
                    // then the child button is hidden.
                    if (res.childProjects == null || res.childProjects.size() == 0){
                        isChildVisible = true;
                    }
                    childIds = res.childProjects;
                    mGroupChildBtn.setVisibility(isChildVisible ? View.GONE : View.VISIBLE);
                    // The whole group bar is hidden only when the project is top level and has no
                    // children.
                    mGroupLy.setVisibility(isFirstParent && isChildVisible ? View.GONE : View.VISIBLE);
                    handleClassType();
                    // Hidden slices are cleared before redrawing because the new legend starts
                    // with every entry unchecked.
                    hideColors.clear();
                    customPieChart.clearHideColor();
                    setResultData();
                    // isGund must be set before drawChartPie and setAdapterValues, since both
                    // build their lists differently by mode.
                    isGund = "GRANULARITY".equals(mReq.classType);
                    drawChartPie(res);
                    setAdapterValues(res);
                    showLine(res);
                }else{
                    App.showToast( res.getErrMsg());
                }
            }
        });
    }

    /**
     * Writes the project name, request source and status as labels, then the date range. Codes
     * that match no branch print as "null".
     */
    private void  setResultData(){
        String queryResultStr = "";
        String types = null;
        if ("APPLY".equals(mReq.requestSource)){
            types = "我申请的";
        }else if ("APPROVAL".equals(mReq.requestSource)){
            types = "我审批的";
        }else if ("DEPART".equals(mReq.requestSource)){
            types = "本企业";
        }
        String status = null;
        if ("ALL".equals(mReq.procStatus)){
            status = "全部";
        }else if ("PASSED".equals(mReq.procStatus)){
            status = "已付款";
        }else if ("NOTPASSED".equals(mReq.procStatus)){
            status = "拒付款";
        }else if ("UNFINISHED".equals(mReq.procStatus)){
            status = "待付款";
        }
        queryResultStr = mReq.projectName + "\n" + types +"、"+status;
        queryContentView. setText(queryResultStr);

        String queryDateStr = mReq.startDate+"至"+mReq.endDate;
        queryDateView.setText(queryDateStr);
    }

    /**
     * Shows the up/down grade buttons only for AMOUNT_TYPE with a non-empty grade. Up is hidden at
     * grades 0 and 1. Down is shown for grade g above 0 only if some class type has grade g+1. For
     * example, at grade 2 up shows, and down shows only if an entry has grade "3". The container
     * is hidden when both buttons are hidden.
     */
    private void  handleClassType(){
        if (!TextUtils.equals(mReq.classType,"AMOUNT_TYPE") || TextUtils.isEmpty(mReq.grade)){
            mTypeMainV.setVisibility(View.GONE);
            return;
        }
        GetProjectClassTypeRes typeRes = mTypeRes;
        if (mPop != null){
            // The popup's class types are used once it exists, since its data may differ from the
            // startup mTypeRes.
            typeRes = mPop.getTypeRes();
        }
        try{
            int grade = Integer.parseInt(mReq.grade);
            gradeIndex = grade;
            mBackUpAmoutTypeBtn.setVisibility(grade == 0 || grade == 1 ? View.GONE : View.VISIBLE);
            if (grade != 0) {
                boolean isDataExit = false;
                for (GetProjectClassTypeRes.DataList l : typeRes.dataList) {
                    if (TextUtils.equals(l.grade, (grade + 1) + "")) {
                        isDataExit = true;
                        break;
                    }
                }
                mBackDownAmoutTypeBtn.setVisibility(isDataExit ? View.VISIBLE : View.GONE);
            }else {
                mBackDownAmoutTypeBtn.setVisibility(View.GONE);
            }
            if (mBackUpAmoutTypeBtn.getVisibility() == View.GONE && mBackDownAmoutTypeBtn.getVisibility() == View.GONE){
                mTypeMainV.setVisibility(View.GONE);
            }else{
                mTypeMainV.setVisibility(View.VISIBLE);
            }
        }catch ( Exception e){
        }
    }

    /**
     * Builds slices and the total. In class-type mode each dateList becomes one slice whose value
     * is the sum of its points' money. Any slice below 0.01% of the total is then drawn as zero.
     * For example, 5 out of a total of 100000 gives 0.00005 and becomes 0. When the total is 0,
     * 0/0 is NaN, the comparison is false, and zero slices simply stay zero.
     */
    private void  drawChartPie(GetProjectCountDataRes res){
        ArrayList<CustomPieChart.PieDataOb> datas = new ArrayList<>();
        float amount = 0;
        if (isGund){
            // In granularity mode only the first dateList is used, with one slice per date point.
            // An empty dateList gives no slices.
            for (GetProjectCountDataRes.DateList.PointList point:res.dateList.isEmpty()
                    ? new ArrayList<GetProjectCountDataRes.DateList.PointList>() : res.dateList.get(0).pointList){
                CustomPieChart.PieDataOb data = new CustomPieChart.PieDataOb();
                data.value = (float) point.money;
                data.xName = point.date;
                // ob keeps the source item. In class-type mode it is the DateList, which is the
                // type onValueSelected casts the entry data back to.
                data.ob = point;
                datas.add(data);
                amount+=data.value;
            }
            // The total is computed before the small slices are zeroed, so it still includes them.
            mAmountTv.setText("总计: "+ FormatUtils.saveTwoDecimalPlaces(amount)+"元");
            for (CustomPieChart.PieDataOb pieData:datas){
                if (pieData.value/amount < 0.0001){
                    pieData.value = 0;
                }
            }
        }else{
            for (GetProjectCountDataRes.DateList item: res.dateList){
                CustomPieChart.PieDataOb data = new CustomPieChart.PieDataOb();
                for (GetProjectCountDataRes.DateList.PointList point:item.pointList){
                    data.value+=(float) point.money;
                }
                data.xName = item.classType;
                data.ob = item;
                datas.add(data);
                amount+=data.value;
            }
            mAmountTv.setText("总计: "+ FormatUtils.saveTwoDecimalPlaces(amount)+"元");
            for (CustomPieChart.PieDataOb pieData:datas){
                if (pieData.value/amount < 0.0001){
                    pieData.value = 0;
                }
            }
        }
        customPieChart.setPieDatas(datas);
    }

    /**
     * Builds one legend entry per slice, in the same order as drawChartPie, so a legend position
     * matches a slice index in hideColors. A new adapter is set on every query.
     */
    private void  setAdapterValues(GetProjectCountDataRes res){
        List<ProjectChartByPieActivity.HolderAdapter> values = new ArrayList<>();
        if (isGund){
            for (GetProjectCountDataRes.DateList.PointList point:res.dateList.isEmpty()
                    ? new ArrayList<GetProjectCountDataRes.DateList.PointList>() : res.dateList.get(0).pointList){
                ProjectChartByPieActivity.HolderAdapter holder = new ProjectChartByPieActivity.HolderAdapter();
                holder.setClassType(point.date);
                holder.setCheck(false);
                values.add(holder);
            }
        }else{
            for (GetProjectCountDataRes.DateList item: res.dateList){
                ProjectChartByPieActivity.HolderAdapter holder = new ProjectChartByPieActivity.HolderAdapter();
                holder.setClassType(item.classType);
                holder.setCheck(false);
                values.add(holder);
            }
        }

        mAdapter = new ProjectChartByPieLegendAdapter(this,values);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Fills one line chart per class type. Each chart has this year, last year and the year
     * before, taken at the same index from the three yearly lists. If oneLastYearDatas is empty,
     * the whole line section is hidden.
     */
    protected void showLine(GetProjectCountDataRes res) {
        int size = res.lineArrayListDatas.oneLastYearDatas.size();
        boolean isShowChildCharts = size > 0;
        if (isShowChildCharts) {
            lineLayout.setVisibility(View.VISIBLE);
            int i = 0;
            for (i = 0; i < res.lineArrayListDatas.oneLastYearDatas.size(); i++) {
                LineChartHelp.LineData lineData = new LineChartHelp.LineData();
                lineData.name =res.lineArrayListDatas.oneLastYearDatas.get(i).classType;
                // The three yearly lists are assumed to be parallel and at least as long as
                // oneLastYearDatas, since the same index i is used for all of them.
                GetProjectCountDataRes.DateList thisYear = res.lineArrayListDatas.thisYearDatas.get(i);
                GetProjectCountDataRes.DateList oneLastYear = res.lineArrayListDatas.oneLastYearDatas.get(i);
                GetProjectCountDataRes.DateList twoLastYear = res.lineArrayListDatas.twoLastYearDatas.get(i);
                //只用判断三条折线，哪个的点比较多，就生成哪个list.new PointList（） money = 0
                int maxSize;
                // The nested comparisons always pick the longest of the three point lists. For
                // example, sizes 3, 12 and 10 take the else branch, compare 12 with 10, and set
                // maxSize to 12.
                if (thisYear.pointList.size() > oneLastYear.pointList.size()) {
                    List<GetProjectCountDataRes.DateList.PointList> pList;
                    if (thisYear.pointList.size() > twoLastYear.pointList.size()) {
                        pList = thisYear.pointList;
                    } else {
                        pList = twoLastYear.pointList;
                    }
                    maxSize = pList.size();
                } else {
                    List<GetProjectCountDataRes.DateList.PointList> pList;
                    if (oneLastYear.pointList.size() > twoLastYear.pointList.size()) {
                        pList = oneLastYear.pointList;
                    } else {
                        pList = twoLastYear.pointList;
                    }
                    maxSize = pList.size();
                }
                ArrayList<String> xNames = new ArrayList<>();
                // Pads the shorter lists in place with zero-money points so all three series have
                // maxSize values. With sizes 3, 12 and 10, this year gets 9 zeros and the year
                // before gets 2. The x labels run from 1 to maxSize followed by the month
                // character.
                for (int k = 0; k < maxSize; k++) {
                    if (thisYear.pointList.size() <= k) {
                        GetProjectCountDataRes.DateList.PointList item = new GetProjectCountDataRes.DateList.PointList();
                        item.money = 0;
                        thisYear.pointList.add(item);
                    }
                    if (oneLastYear.pointList.size() <= k) {
                        GetProjectCountDataRes.DateList.PointList item = new GetProjectCountDataRes.DateList.PointList();
                        item.money = 0;
                        oneLastYear.pointList.add(item);
                    }
                    if (twoLastYear.pointList.size() <= k) {
                        GetProjectCountDataRes.DateList.PointList item = new GetProjectCountDataRes.DateList.PointList();
                        item.money = 0;
                        twoLastYear.pointList.add(item);
                    }
                    xNames.add((k + 1) + "月");
                }
                //月份可能不齐
                lineData.xNames = xNames;
                // Series index 0, 1 and 2 also pick the chart colours, so the order this year,
                // last year, year before must match the names passed in.
                LineChartHelp.LineSubData subData = getSubChartValueData(thisYear, 0, res.lineArrayListDatas.thisYearListName);
                lineData.subDatas.add(subData);
                subData = getSubChartValueData(oneLastYear, 1, res.lineArrayListDatas.oneLastYearListName);
                lineData.subDatas.add(subData);
                subData = getSubChartValueData(twoLastYear, 2, res.lineArrayListDatas.twoLastYearListName);
                lineData.subDatas.add(subData);
                LineChartHelp lineChartHelp = chartHelps.get(i);
                lineChartHelp.mainV.setVisibility(View.VISIBLE);
                lineChartHelp.restoreData(lineData);
            }
            // i now equals the number of filled charts; every remaining helper is hidden so stale
            // charts from an earlier query do not stay visible.
            for (int i2 = i; i2 < chartHelps.size(); i2++) {
                chartHelps.get(i2).mainV.setVisibility(View.GONE);
            }
        } else {
            lineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each point's money, as a float and in list order, into one line series; index selects
     * the colour from ChartUtils.COLORS.
     */
    private LineChartHelp.LineSubData getSubChartValueData(GetProjectCountDataRes.DateList dateList, int index,String name) {
        LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
        for (int i = 0; i < dateList.pointList.size(); i++) {
            GetProjectCountDataRes.DateList.PointList point = dateList.pointList.get(i);
            subData.values.add((float) point.money);
        }
        subData.color = ChartUtils.COLORS[index];
        subData.name = name;
        return subData;
    }

    /**
     * Shows a blocking notice that closes the activity when cancelled or when back is pressed,
     * since the screen cannot work without a project. Touching outside does not dismiss it.
     */
    private void showNullProjectNameDialog(String title, String s){
        LoginFailedDialog dialog = new LoginFailedDialog(this);
        dialog.setTitle(title);
        dialog.setLoginDesc(s);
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
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    finish();
                }
                // Returning false leaves the key event to the dialog's default handling after
                // finish is called.
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.header_right_button){
            // The popup is created once, from the data loaded so far, and reused afterwards; its
            // chart click replaces mReq with the request it returns.
            if (mPop == null){
                mPop = new AmbCostSharePop(this,mTypeRes,mProjectRes,0);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setDefault(mReq,true);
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

            // Group or grade changes made outside the popup are pushed into it only after their
            // query succeeded, and each flag is consumed once.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }
            if (isGradeSuccess){
                isGradeSuccess = false;
                mPop.selectGrade(mReq.grade);
            }
            // The background is dimmed while the popup is shown; onDismiss restores full alpha.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV,xoff,0);
        }else if (v.getId() == R.id.back_group) {
            // Flags the change so that, after a successful query, the popup selects the parent
            // project.
            isGroupChange = true;
            //返回上一级
            ambStr = parentId;
            mReq.projectId = ambStr;
            showProgress(R.string.waiting);
            queryData();

        }else if (v.getId() == R.id.btn_show_group_child) {
            //显示子项目
            showProgress(R.string.waiting);
            // Asks for the child projects' amounts, using type "cost", the current dates and
            // granularity, and the child list from the last query.
            GetChildAmbShareAmoutReq req = new GetChildAmbShareAmoutReq();
            req.type = "cost";
            req.endDate = mReq.endDate;
            req.granularity = mReq.granularity;
            req.procStatus = mReq.requestSource;
            req.incomeProgress = mReq.procStatus;
            //child id
            if (childIds != null){
                for (GetProjectCountDataRes.ProjectData data:childIds){
                    GetChildAmbAmoutReq.ChildGroupData req2 = new GetChildAmbAmoutReq.ChildGroupData();
                    req2.projectName = data.projectName;
                    req2.projectId = data.projectId;
                    req.childProjects.add(req2);
                }
            }
            showProgress(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) response;
                    if (res.isSuccess()){
                        // Each child becomes a FeeData row for the selection dialog; an empty
                        // result shows a toast instead.
                        if (res.mData.list!= null && res.mData.list.size() > 0){
                            ArrayList<FeeData> feeDatas = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData  data:res.mData.list){
                                FeeData feeData = new FeeData();
                                feeData.id = data.projectId;
                                feeData.name = data.projectName;
                                feeData.amount = data.amount;
                                feeDatas.add(feeData);
                            }
                            showGroupListDialog(feeDatas);
                        }else {
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
                        }
                    }else {
                        App.showToast(res.getErrMsg());
                        // A permission-denied message also sends the user to log in again.
                        if ("该用户无此权限".equals( res.getErrMsg())){
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }else if (v.getId() == R.id.back_up_type || v.getId() == R.id.back_down_type){
            //回退type
            if(v.getId() == R.id.back_up_type) {
                // Moves one grade from the value last parsed by handleClassType. For example, from
                // grade 2 up gives "1" and down gives "3".
                mReq.grade = (gradeIndex - 1) + "";
            }else {
                mReq.grade = (gradeIndex + 1) + "";
            }
            isGradeLoad = true;
            // Class type details are cleared so the new grade is queried without the detail
            // entries set in initData or by the popup.
            mReq.classTypeDetails.clear();
            showProgress(R.string.waiting);
            queryData();
        }
    }

    /**
     * Reuses one dialog and resets its click handler on each call; picking a child makes it the
     * filter's project and re-queries it, flagging a group change.
     */
    private void showGroupListDialog(ArrayList<FeeData> feeDatas) {
        if (mFeeDialog == null){
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData(){
            @Override
            public void itemClickData(FeeData feeData) {
                isGroupChange = true;
                ambStr = feeData.id;
                mReq.projectId = ambStr;
                showProgress(R.string.waiting);
                queryData();
            }
        });
        mFeeDialog.setList(feeDatas);
        mFeeDialog.show();
    }


    /**
     * Launches a normal session; isOften then reads as false in onCreate.
     */
    public static Intent getLaunchIntent(Context context){
        return new Intent(context,AmbCostSharePieActivity.class);
    }

    /**
     * Passing true makes the activity restore its filter from the saved favourite.
     */
    public static Intent getLaunchIntent(Context context,boolean isOften){
        Intent intent = new Intent(context,AmbCostSharePieActivity.class);
        intent.putExtra(IS_OFTEN,isOften);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter holder =  mAdapter.getItem(position);
        holder.setCheck(!holder.isCheck());
        if (holder.isCheck()){
            hideColors.add(position);
        }else{
            // The cast makes remove match the Integer value, not an index. In a list [0, 2],
            // tapping position 2 removes the element 2, whereas remove(2) would look for a third
            // element.
            hideColors.remove((Integer) position);
        }
        customPieChart.setHideColors(hideColors);

        customPieChart.restoreDraw();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (isGund){
            return;
        }
        PieEntry pieEntry = (PieEntry) e;
        GetProjectCountDataRes.DateList item = (GetProjectCountDataRes.DateList) pieEntry.getData();
        AmbCostShareListActivity.NeedData data = new AmbCostShareListActivity.NeedData();
        data.classTypeName = item.classType;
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
        startActivity(AmbCostShareListActivity.getLaunchIntent(this,data));
    }

    @Override
    public void onNothingSelected() {

    }
}
