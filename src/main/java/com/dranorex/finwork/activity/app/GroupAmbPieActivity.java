/*
 * Shows a screen of department cost amounts as a pie chart with a toggleable legend grid, plus
 * line charts that compare this year with the two years before. onCreate wires the views, then
 * initData sends the group-list and saved-statistics requests and, outside statistics mode, the
 * pie request. Every response arrives in handleResponse, which dispatches on the response type.
 * countDataReq is the request state that all reload paths share. The filter popup replaces it,
 * while the back-to-parent button and the child-group dialog rewrite its group list in place, and
 * each path then calls getPieData.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.GetChildGroupAmoutReq;
import com.dranorex.finwork.model.net.GetChildGroupAmoutRes;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.GroupAmbPop;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAmbPieActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key. When true, the pie request is built from the first saved statistics
     * setting rather than from getDefault, and it is only sent once that setting arrives.
     */
    private static final String IS_STATISTICS = "is_statistics";
    private BackHeaderHelper mHelper;
    private TextView mTimeTv;
    private TextView mAmountTv;
    private GridView mGv;
    private TextView mStateTv;
    private LinearLayout chartLinesLayout;
    /**
     * Holds one helper per child view of chartLinesLayout, created in initView; handleResponse
     * fills them by index and hides the ones it does not use.
     */
    private ArrayList<LineChartHelp> helps;
    private ProjectChartByPieLegendAdapter adapter;
    private View mainV;
    private CustomPieChart mPieChart;
    /**
     * Filter used by every pie request and copied into the pay-list and child-group requests; it
     * is replaced by getDefault, by the saved setting or by the popup, and mutated in place by
     * group navigation.
     */
    private GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
    /**
     * Legend positions the user has toggled off; it is cleared on each new pie response because
     * the positions refer to the rebuilt legend.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * True when the saved setting's statisticsOnOff is "1"; showPop hands it to the popup via
     * setCollection.
     */
    private boolean isOpen;
    /**
     * Group list from the class-type response; it is passed to the popup when the popup is first
     * created.
     */
    private ArrayList<GetClassTypeRes.DataList> mGorupLists;
    /**
     * Horizontal offset for showAsDropDown, computed once in initData.
     */
    private int xoff;

    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    /**
     * parentGroupId from the last successful pie response; the back button makes it the only group
     * filter.
     */
    private String parentId;
    /**
     * Id of the group most recently reached through the back button or the child dialog; showPop
     * preselects it in the popup.
     */
    private String groupStr;
    private ArrayList<GetProjectCountDataRes.GroupData> childIds = new ArrayList<>();
    /**
     * Set just before a group-navigation request; a success turns it into isGroupRequestSuccess,
     * and a failure only clears it.
     */
    private boolean isGroupChange;
    /**
     * Consumed once by showPop, so a navigated group is preselected in the popup only the next
     * time it opens.
     */
    private boolean isGroupRequestSuccess;

    private GetFeeListDialog mFeeDialog;
    private boolean isStatis;
    /**
     * Created lazily on the first filter tap and reused afterwards.
     */
    private GroupAmbPop pop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initView, because initView adds a helper for every line-chart view.
        helps = new ArrayList<>();
        setContentView(R.layout.activity_group_amb_pie);
        // Read before initData, because initData uses it to decide whether to send the pie request
        // right away.
        isStatis = getIntent().getBooleanExtra(IS_STATISTICS,false);
        initView();
        initData();
    }

    private void initView() {
        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = (Button) findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = (Button) findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);
        mPieChart = (CustomPieChart) findViewById(R.id.pie_chart);
        mTimeTv =(TextView) findViewById(R.id.time);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mStateTv = (TextView) findViewById(R.id.state);
        mGv = (GridView) findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        // The right button gets its click listener only in handleResponse, so tapping the filter
        // does nothing until a group-list or pie response has arrived.
        mHelper = BackHeaderHelper.init(this)
                .setTitle("部门支出资金饼状图")
                .setRightButtonEnable("筛选");
        mainV = findViewById(R.id.main);
        chartLinesLayout = (LinearLayout) findViewById(R.id.line);
        mStateTv = (TextView) findViewById(R.id.state);
        mTimeTv = (TextView) findViewById(R.id.time);
        // Each child view of the line layout gets a helper; its detail click opens the pay list
        // for the class type it reports.
        for (int i = 0; i < chartLinesLayout.getChildCount(); i++) {
            View v = chartLinesLayout.getChildAt(i);
            LineChartHelp help = new LineChartHelp(v);
            help.setOnClickDetail(new LineChartHelp.OnClickDetail() {
                @Override
                public void onClickDetail(String classType) {
                    handleSelectData(classType);
                }
            });
            helps.add(help);
        }

        // Tapping a slice opens the pay list for that slice; the cast relies on entries carrying
        // the DateList objects that handleResponse stores in PieDataOb.ob.
        mPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                GetProjectCountDataRes.DateList object = (GetProjectCountDataRes.DateList) e.getData();
                handleSelectData(object.classType);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Copies the current filter into a GetOperatingStatisticsReq, mapping procStatus onto
     * transProgress and fixing type to "cost", and opens PayListActivity. The chosen class type
     * travels in amountTypes.name, while request.classType stays the filter's class type.
     */
    private void handleSelectData(String contents) {
        FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
        amountTypes.name = contents;

        GetOperatingStatisticsReq request = new GetOperatingStatisticsReq();
        request.classType = countDataReq.classType;
        request.requestSource = countDataReq.requestSource;
        request.transProgress = countDataReq.procStatus;

        request.projectId = countDataReq.projectId;
        request.includeSub = countDataReq.includeSub;
        request.startDate = countDataReq.startDate;
        request.endDate = countDataReq.endDate;
        request.type = "cost";
        request.salaryOption = countDataReq.salaryOption;

        Intent intent = PayListActivity.getLaunchIntent(GroupAmbPieActivity.this,amountTypes,request,null);
        startActivity(intent);
    }

    private void initData() {
        // Up to three requests are in flight, all routed to handleResponse through
        // BaseServerListener. The progress dialog is dismissed when the first response arrives.
        xoff = ViewUtils.calWidthAndHeight(this);
        //先拿到部门的数据
        showProgress2( "正在查询数据请稍等");
        ServerApi.queryClassTypeDetail(mHttpClient,null,"GROUP",new BaseServerListener(this));
        QueryOftenStatisticsReq request;
        request = new QueryOftenStatisticsReq();
        request.machine = "android";
        // Module key that selects which saved statistics setting the server returns.
        request.module = "getProjectCountData-4";
        ServerApi.queryOftenStatistics(mHttpClient,request,new BaseServerListener(this));
        // In statistics mode the pie request waits for QueryOftenStatisticsRes, because
        // countDataReq comes from the saved setting.
        if(!isStatis) {
            countDataReq = getDefault();
            getPieData();
        }
    }

    /**
     * Builds the default filter: passed items, the whole current year from its first to its last
     * day as yyyy-MM-dd, monthly granularity and pie type. The source is DEPART when the user's
     * authtype includes "06", otherwise APPLY.
     */
    private GetProjectCountDataReq getDefault(){
        GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
        countDataReq.classType = "GROUP";
        countDataReq.procStatus = "PASSED";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            countDataReq.requestSource = "DEPART";
        } else {
            countDataReq.requestSource = "APPLY";
        }
        countDataReq.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        countDataReq.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        countDataReq.granularity = "MONTH";
        countDataReq.grade = "1";
        countDataReq.classTypeDetailList.add("QUxM");
        countDataReq.statisticsType = "pie";


        return countDataReq;
    }
    private void getPieData() {
        ServerApi.queryProjectStatistics(mHttpClient, countDataReq, new BaseServerListener(this));
    }

    /**
     * Builds the header from requestSource and procStatus; an unlisted value adds nothing, e.g.
     * APPROVAL with UNFINISHED gives "我审批的,待付款". Both fields must be non-null, because switching
     * on a null String throws NullPointerException.
     */
    private void showHeadData(){
        StringBuffer sb = new StringBuffer();
        switch (countDataReq.requestSource){
            case "APPLY":
                sb.append("我申请的,");
                break;
            case "DEPART":
                sb.append("本企业,");
                break;
            case "APPROVAL":
                sb.append("我审批的,");
                break;
        }

        switch (countDataReq.procStatus){
            case "PASSED":
                sb.append("已付款");
                break;
            case "NOTPASSED":
                sb.append("拒付款");
                break;
            case "UNFINISHED":
                sb.append("待付款");
                break;
            case "ALL":
                sb.append("全部状态");
                break;
        }
        mStateTv.setText(sb);
        mTimeTv.setText(countDataReq.startDate + "至" +countDataReq.endDate) ;
    }

    /**
     * 父类传来的事件--响应
     */
    @Override
    protected void handleResponse(BaseResponse response) {
        // Runs for every response type, so whichever of the parallel requests finishes first
        // closes the progress dialog.
        dismissProgress();
        if (response instanceof GetClassTypeRes) {
            GetClassTypeRes res = (GetClassTypeRes) response;
            if (res.isSuccess()) {
                // The screen cannot work without groups, so an empty list or a failed group
                // request closes it.
                if (res.dataList.size() == 0) {
                    App.showToast("无部门数据");
                    finish();
                    return;
                }
                mHelper.setRightButton("筛选", this);
                /**提前拿到部门数据，给后面的筛选弹框使用**/
                mGorupLists = res.dataList;
            } else {
                App.showToast(res.getErrMsg());
                finish();
            }
        } else if(response instanceof GetProjectCountDataRes){
            mHelper.setRightButton("筛选", this);
            GetProjectCountDataRes res = (GetProjectCountDataRes) response;
            if(res.isSuccess()){
                // A group navigation succeeded, so the next showPop will preselect groupStr.
                if (isGroupChange) {
                    isGroupChange = false;
                    isGroupRequestSuccess = true;
                }
                showHeadData();
                String parentGroupId = res.parentGroupId;
                // Despite its name, hasParent is true when there is no usable parent (empty or
                // "-1"), and the back button is then hidden.
                boolean hasParent = (TextUtils.isEmpty(parentGroupId) || TextUtils.equals(parentGroupId, "-1")) ? true : false;
                parentId = res.parentGroupId;
                mGroupBackBtn.setVisibility(hasParent ? View.GONE : View.VISIBLE);
                // Likewise, hasChild is true when there are no children, which hides the child
                // button.
                boolean hasChild = (res.childGroupList == null || res.childGroupList.size() == 0) ? true : false;
                childIds = res.childGroupList;
                mGroupChildBtn.setVisibility(hasChild ? View.GONE : View.VISIBLE);
                // The navigation row disappears only when both buttons are hidden.
                mGroupLy.setVisibility(hasParent && hasChild ? View.GONE : View.VISIBLE);

                // Hidden slices are reset because the legend positions are about to be rebuilt.
                hideColors.clear();
                mPieChart.clearHideColor();
                ArrayList<CustomPieChart.PieDataOb> pieDataObs = new ArrayList<>();
                ArrayList<ProjectChartByPieActivity.HolderAdapter> adapterDatas = new ArrayList<>();
                float totals = 0;
                // Each DateList becomes one legend item and one slice worth the sum of its point
                // money; e.g. points 100 and 250.5 make a 350.5 slice, which is also added to
                // totals.
                for (GetProjectCountDataRes.DateList dateLists : res.dateList) {
                    ProjectChartByPieActivity.HolderAdapter  c = new ProjectChartByPieActivity.HolderAdapter();
                    c.setClassType(dateLists.classType);
                    adapterDatas.add(c);

                    CustomPieChart.PieDataOb pieDataOb = new CustomPieChart.PieDataOb();
                    pieDataOb.ob = dateLists;
                    double total = 0;
                    for (GetProjectCountDataRes.DateList.PointList list : dateLists.pointList) {
                        total += list.money;
                    }
                    pieDataOb.value = (float) total;
                    totals = (float) (totals + total);
                    pieDataOb.xName = dateLists.classType;
                    pieDataObs.add(pieDataOb);
                }

                mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(Float.valueOf(totals)) + "元");
                adapter = new ProjectChartByPieLegendAdapter(this, adapterDatas);
                mGv.setAdapter(adapter);

                // With no data the chart is cleared rather than drawn empty.
                if (adapterDatas.size() == 0) {
                    mPieChart.getChart().clear();
                } else {
                    // Slices below 0.01% of the total are set to zero; e.g. 5 out of 100000 gives
                    // 0.00005 and is dropped. If totals is 0, 0/0 is NaN, the comparison is false,
                    // and the values stay as they are.
                    for (CustomPieChart.PieDataOb pieDataOb : pieDataObs) {
                        float ratio = pieDataOb.value / totals;
                        if (ratio < 0.0001) {
                            pieDataOb.value = 0;
                        }
                    }
                    mPieChart.setPieDatas(pieDataObs);
                }

                // The three year lists are read in parallel by index i, with last year's list
                // setting the count.
                boolean isShowLine = res.lineArrayListDatas.oneLastYearDatas.size() > 0 ? true : false;
                if (isShowLine) {
                    chartLinesLayout.setVisibility(View.VISIBLE);
                    int i = 0;
                    for (i = 0; i < res.lineArrayListDatas.oneLastYearDatas.size(); i++) {
                        LineChartHelp.LineData lineData = new LineChartHelp.LineData();
                        lineData.name = res.lineArrayListDatas.oneLastYearDatas.get(i).classType;
                        GetProjectCountDataRes.DateList thisYearData = res.lineArrayListDatas.thisYearDatas.get(i);
                        GetProjectCountDataRes.DateList oneLastYearData = res.lineArrayListDatas.oneLastYearDatas.get(i);
                        GetProjectCountDataRes.DateList twoLastYearData = res.lineArrayListDatas.twoLastYearDatas.get(i);
                        // maxSize is the largest point count among the three years, e.g. 12 when
                        // the sizes are 3, 12 and 12.
                        int maxSize;
                        if (thisYearData.pointList.size() > oneLastYearData.pointList.size()) {
                            maxSize = thisYearData.pointList.size() > twoLastYearData.pointList.size() ?
                                    thisYearData.pointList.size() : twoLastYearData.pointList.size();
                        } else {
                            maxSize = oneLastYearData.pointList.size() > twoLastYearData.pointList.size() ?
                                    oneLastYearData.pointList.size() : twoLastYearData.pointList.size();
                        }

                        // Shorter series are padded in place with zero-money points so all three
                        // have maxSize values; in that example this year gets 9 zero points. The x
                        // labels run "1月" to maxSize+"月".
                        ArrayList<String> xNames = new ArrayList<>();
                        for (int j = 0; j < maxSize; j++) {
                            if(thisYearData.pointList.size() <= j){
                                GetProjectCountDataRes.DateList.PointList point = new GetProjectCountDataRes.DateList.PointList();
                                point.money = 0;
                                thisYearData.pointList.add(point);
                            }
                            if(oneLastYearData.pointList.size() <= j){
                                GetProjectCountDataRes.DateList.PointList point = new GetProjectCountDataRes.DateList.PointList();
                                point.money = 0;
                                oneLastYearData.pointList.add(point);
                            }
                            if(twoLastYearData.pointList.size() <= j){
                                GetProjectCountDataRes.DateList.PointList point = new GetProjectCountDataRes.DateList.PointList();
                                point.money = 0;
                                twoLastYearData.pointList.add(point);
                            }
                            xNames.add((j + 1) + "月");
                        }
                        lineData.xNames = xNames;
                        // Indexes 0, 1 and 2 pick this year's, last year's and the year before's
                        // colours from ChartUtils.COLORS.
                        LineChartHelp.LineSubData thisData = getSubChartValueData(thisYearData, 0, res.lineArrayListDatas.thisYearListName);
                        lineData.subDatas.add(thisData);
                        LineChartHelp.LineSubData secondData = getSubChartValueData(oneLastYearData, 1, res.lineArrayListDatas.oneLastYearListName);
                        lineData.subDatas.add(secondData);
                        LineChartHelp.LineSubData lastData = getSubChartValueData(twoLastYearData, 2, res.lineArrayListDatas.twoLastYearListName);
                        lineData.subDatas.add(lastData);
                        LineChartHelp help = helps.get(i);
                        help.restoreData(lineData);
                        help.mainV.setVisibility(View.VISIBLE);
                    }
                    // Continues from where the data ended, hiding helpers that got no data this
                    // time.
                    for (; i < helps.size(); i++) {
                        helps.get(i).mainV.setVisibility(View.GONE);
                    }
                } else {
                    chartLinesLayout.setVisibility(View.GONE);
                }
            }else{
                // Clearing the flag on failure keeps the next popup from preselecting a group that
                // never loaded.
                if (isGroupChange) {
                    isGroupChange = false;
                }
                App.showToast(res.getErrMsg());
            }
        }else if(response instanceof  QueryOftenStatisticsRes){
            QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
            if(res.isSuccess()){
                // Statistics mode takes the first saved setting. Gson builds the request from its
                // JSON, then the "classTypeDetails" array is appended to classTypeDetailList
                // separately. A JSON error is only logged, and the pie request is still sent.
                if(isStatis){
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isOpen = list.statisticsOnOff.equals("1");
                        countDataReq = App.getInstance().gson.fromJson(list.information,GetProjectCountDataReq.class);
                        try {
                            JSONObject json = new JSONObject(list.information);
                            JSONArray arr = json.getJSONArray("classTypeDetails");
                            for (int i = 0; i < arr.length(); i++) {
                                countDataReq.classTypeDetailList.add(arr.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getPieData();
                    }else {
                        countDataReq = getDefault();
                        getPieData();
                    }
                }else {
                    // Outside statistics mode the saved setting only supplies the collection
                    // switch for the popup.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isOpen = list.statisticsOnOff.equals("1");
                    }
                }
            }else{
                App.showToast(res.getErrMsg());
            }
        }
    }

    /**
     * Turns one year's points into a line series in point order; index selects the colour and name
     * is the series label.
     */
    private LineChartHelp.LineSubData getSubChartValueData(GetProjectCountDataRes.DateList data, int index, String name) {
        LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
        for (int j = 0; j < data.pointList.size(); j++) {
            GetProjectCountDataRes.DateList.PointList point = data.pointList.get(j);
            subData.values.add((float) point.money);
        }
        subData.color = ChartUtils.COLORS[index];
        subData.name = name;
        return subData;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                showPop();
                break;
            // Makes the parent group the only group filter and reloads; handleResponse then turns
            // isGroupChange into a pending popup preselect.
            case R.id.back_group:
                isGroupChange = true;
                countDataReq.classTypeDetailList.clear();
                countDataReq.classTypeDetailList.add(parentId);
                groupStr = parentId;
                showProgress2( R.string.waiting);
                getPieData();
                break;
            case R.id.btn_show_group_child:
                // Builds the child-amount request from the current end date, granularity, status
                // and source plus every child group of the last pie response. Its result is
                // handled here rather than in handleResponse.
                GetChildGroupAmoutReq childReq = new GetChildGroupAmoutReq();
                childReq.type = "cost";
                childReq.endDate = countDataReq.endDate;
                childReq.granularity = countDataReq.granularity;
                childReq.procStatus = countDataReq.procStatus;
                childReq.requestSource = countDataReq.requestSource;
                if (childIds != null) {
                    for (GetProjectCountDataRes.GroupData gp:childIds) {
                        GetChildGroupAmoutReq.ChildGroupData data = new GetChildGroupAmoutReq.ChildGroupData();
                        data.childGroupName = gp.childGroupName;
                        data.childGroupId = gp.childGroupId;
                        childReq.childGroups.add(data);
                    }
                }
                showProgress2(R.string.waiting);
                ServerApi.general(mHttpClient,childReq, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetChildGroupAmoutRes res = (GetChildGroupAmoutRes) response;
                        if (res.isSuccess()) {
                            if (res.mData.list == null || res.mData.list.size() <= 0) {
                                App.showToast("当前阿米巴项目没有子阿米巴项目");
                            } else {
                                ArrayList<FeeData> ps = new ArrayList<>();
                                for (GetChildGroupAmoutRes.GetChildGroupAmoutSubData project:res.mData.list) {
                                    FeeData p = new FeeData();
                                    p.id = project.childGroupId;
                                    p.name = project.childGroupName;
                                    p.amount = project.amount;
                                    ps.add(p);
                                }
                                showGroupListDialog(ps);
                            }
                        } else {
                            // This specific permission message sends the user to log in again
                            // instead of showing a toast.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                                return;
                            }
                            App.showToast(res.getErrMsg());
                        }
                    }
                });
                break;
        }
    }

    /**
     * The dialog is created once, but its click handler is set again on each call. Picking a child
     * makes it the only group filter and reloads the pie.
     */
    public void showGroupListDialog(ArrayList<FeeData> ps) {
        if (mFeeDialog == null) {
            mFeeDialog =  new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData feeData) {
                isGroupChange = true;
                groupStr = feeData.id;
                countDataReq.classTypeDetailList.clear();
                countDataReq.classTypeDetailList.add(feeData.id);
                showProgress2(R.string.waiting);
                getPieData();
            }
        });
        mFeeDialog.setList(ps);
        mFeeDialog.show();
    }

    /**
     * Toggles a legend item, where checked means hidden. The (Integer) cast selects
     * remove(Object), so position 2 removes the value 2 rather than the element at index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter item = adapter.getItem(position);
        item.setCheck(!item.isCheck());
        adapter.notifyDataSetChanged();
        if (item.isCheck()) {
            hideColors.add(position);
        } else {
            hideColors.remove((Integer) position);
        }
        mPieChart.setHideColors(hideColors);
        mPieChart.restoreDraw();
    }

    /**
     * The popup is built only once, so initDefalutData and setCollection see countDataReq and
     * isOpen as they were on the first tap. Its callback replaces countDataReq with the popup's
     * request and forces statisticsType to "pie".
     */
    private void showPop() {
        if (pop == null) {
            pop = new GroupAmbPop(this,mGorupLists);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(this);
            pop.initDefalutData(countDataReq);
            pop.setCollection(isOpen);
            pop.setCallBackRequest(new GroupAmbPop.OnCallBackRequest() {
                @Override
                public void sureData(GetProjectCountDataReq countDataReq) {
                    showProgress2( "正在查询数据请稍等");
                    GroupAmbPieActivity.this.countDataReq = countDataReq;
                    GroupAmbPieActivity.this.countDataReq.statisticsType = "pie";
                    mHelper.setRightButtonEnable("筛选");
                    getPieData();
                }
            });

        }
        if (isGroupRequestSuccess) {
            isGroupRequestSuccess = false;
            pop.selectContents(groupStr);
        }
        // Dims the background while the popup is open; onDismiss restores it to full opacity.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mainV, xoff, 0);
    }



    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }
    /**
     * Leaves IS_STATISTICS absent, which onCreate reads as false, so the defaults are used.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, GroupAmbPieActivity.class);
        return intent;
    }
    public static Intent getLaunchIntent(Context context,boolean isStatic) {
        Intent intent = new Intent(context, GroupAmbPieActivity.class);
        intent.putExtra(IS_STATISTICS,isStatic);
        return intent;
    }
}
