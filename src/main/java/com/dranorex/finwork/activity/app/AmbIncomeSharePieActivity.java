/*
 * Shows a pie chart of virtual income for one project, with a tappable legend, a set of three-year
 * monthly line charts and buttons that move to the parent or a child project. On start it requests
 * the income type list and the project list at the same time, and whichever callback finishes
 * second adds the filter button. The project callback then reads the saved statistics record and
 * either replays the request stored there or queries the first project. Every chart load sends the
 * shared mReq through getChartData, and handleData renders the response. The filter popup, the
 * group buttons and the child dialog each change mReq and reload.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.AmbIncomeShareReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetChildAmbShareAmoutReq;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.IncomeChartRes;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

public class AmbIncomeSharePieActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    private View mainV;
    private BackHeaderHelper mHelper;
    private TextView mAmountTv;
    private TextView mTimeTv;
    private TextView mResultTv;
    private CustomPieChart mCustomPieChart;
    private NestedGridView mGridView;
    /**
     * Created on the first filter tap and reused afterwards, so setDefault and setCollection only
     * see the state from that first tap.
     */
    private AmbIncometSharePop mPop;
    private GetClassTypeRes mTypeRes;
    private GetProjectNameRes mProjectRes;
    private GetFeeListDialog mFeeDialog;
    private String parentId;
    private ProjectChartByPieLegendAdapter mAdapter;
    private LinearLayout lineLayout;
    /**
     * Set to true by handleData after a parent or child navigation succeeds, then cleared by the
     * next filter tap, which passes ambStr to the popup so its project choice follows the
     * navigation.
     */
    private boolean isGroupRequestSuccess;
    /**
     * Set before a parent or child request is sent; handleData turns it into isGroupRequestSuccess
     * only when that response succeeds.
     */
    private boolean isGroupChange;
    /**
     * Project id of the last parent or child navigation.
     */
    private String ambStr;
    private boolean isOften;
    /**
     * True when the saved record's statisticsOnOff is "1"; it is handed to the popup when the
     * popup is created.
     */
    private boolean isCollect;
    /**
     * Horizontal offset used when the filter popup is shown, computed once in initData.
     */
    private int xoff;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    private View mGroupLy;
    /**
     * One helper per child view of the line layout, in layout order; handleTop10 fills them by
     * index and hides the rest.
     */
    private ArrayList<LineChartHelp> chartHelps = new ArrayList<>();
    private static final String IS_OFTEN = "is_often";
    /**
     * Request behind every chart load. The popup callback and the saved record replace the whole
     * object, so code must read the field each time rather than keep an old reference.
     */
    private AmbIncomeShareReq mReq = new AmbIncomeShareReq();
    /**
     * Legend positions whose slices are hidden; they are boxed Integers so they can be removed by
     * value.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * Child projects from the last chart response; this can be null when the response has none.
     */
    private ArrayList<IncomeChartRes.ProjectData> childIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True means the saved request from the statistics record is replayed instead of loading
        // the first project.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_income_share_pie);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟收入饼状图");
        mResultTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mTimeTv = (TextView) findViewById(R.id.query_content);
        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = (Button) findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = (Button) findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);
        mCustomPieChart = (CustomPieChart) findViewById(R.id.pie_chart);
        mGridView = (NestedGridView) findViewById(R.id.chart_list_legend);
        // A colour of 0 is fully transparent, so tapping a legend cell shows no selector highlight
        // and only its check state changes.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setOnItemClickListener(this);
        lineLayout = (LinearLayout) findViewById(R.id.line);
        for (int i = 0; i < lineLayout.getChildCount(); i++) {
            LineChartHelp help = new LineChartHelp(lineLayout.getChildAt(i));
            chartHelps.add(help);
            help.setOnClickDetailData(new LineChartHelp.OnClickDetailData() {
                @Override
                public void onClickDetailData(Object data) {
                    // In GRANULARITY mode the chart has no class type to drill into, so the tap is
                    // ignored.
                    if (mReq.classType.equals("GRANULARITY")) {
                        return;
                    }
                    IncomeChartRes.IncomeInfoData d = ((IncomeChartRes.IncomeInfoData) data);
                    handleSelectData(d.classType, d.classTypeId, true);
                }
            });
        }
        mCustomPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // In GRANULARITY mode handleData stores IncomeSubData on each slice, so the cast
                // below would fail; returning first avoids a ClassCastException.
                if (mReq.classType.equals("GRANULARITY")) {
                    return;
                }
                IncomeChartRes.IncomeInfoData d = (IncomeChartRes.IncomeInfoData) e.getData();
                handleSelectData(d.classType, d.classTypeId, false);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Opens the list screen for the tapped class type and passes the current mReq as mTempReq.
     * isDetail is true for taps from the line charts and false for pie slices.
     */
    private void handleSelectData(String classType, String classTypeId, boolean isDetail) {
        AmbIncomeShareListActivity.NeedData data = new AmbIncomeShareListActivity.NeedData();
        data.classTypeName = classType;
        data.classTypeId = classTypeId;
        data.mTempReq = mReq;
        if (isDetail) {
            // The launch intent is built while granularity is YEAR, and the old value is then put
            // back so this screen's later loads keep their granularity.
            String temp = mReq.granularity;
            mReq.granularity = "YEAR";
            startActivity(AmbIncomeShareListActivity.getLaunchIntent(AmbIncomeSharePieActivity.this, data));
            mReq.granularity = temp;
        } else {
            startActivity(AmbIncomeShareListActivity.getLaunchIntent(AmbIncomeSharePieActivity.this, data));
        }
    }


    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        // Users whose authtype includes code "06" start with the DEPART source and all others with
        // APPLY; handleData turns these into the summary label.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mReq.requestSource = "DEPART";
        } else {
            mReq.requestSource = "APPLY";
        }
        // Starting filter: grade "0" and the single class type detail "ALL".
        mReq.grade = "0";
        mReq.classTypeDetails.add("ALL");
        // Runs without its own progress dialog; its result is only needed to build the filter
        // popup.
        getIncomeTypeList();
        showProgress(R.string.waiting);
        getProjectName();
    }

    private void getProjectName() {
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    mProjectRes = res;
                    // With no projects the chart cannot be queried, so a dialog is shown that
                    // closes the screen.
                    if (mProjectRes.projects.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    } else {
                        // Called in both modes, because it also reads isCollect and, in replay
                        // mode, supplies the request.
                        getOftenData();
                        // In normal mode the first project is charted right away without waiting
                        // for the saved record.
                        if (!isOften) {
                            mReq.projectId = mProjectRes.projects.get(0).projectId;
                            getChartData();
                        }
                        // The filter button needs both responses; if the type list is not back
                        // yet, getIncomeTypeList adds the button when it arrives.
                        if (mTypeRes != null) {
                            mHelper.setRightButton("筛选", AmbIncomeSharePieActivity.this);
                        }
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getOftenData() {
        // Only replay mode shows progress here, because normal mode already has a chart request in
        // flight.
        if (isOften) {
            showProgress(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeVirtualCountDataAmoeba-1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first record is used.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List old = res.list.get(0);
                        isCollect = old.statisticsOnOff.equals("1");
                        if (isOften) {
                            // Replaces the whole request, including requestSource and the defaults
                            // set in initData, with the JSON stored in the record.
                            mReq = App.getInstance().gson.fromJson(old.information, AmbIncomeShareReq.class);
                            showProgress(R.string.waiting);
                            getChartData();
                        }
                    } else {
                        // With no saved record the first project is charted in either mode;
                        // mProjectRes is non-empty here because this runs only from the project
                        // callback after that check.
                        showProgress(R.string.waiting);
                        mReq.projectId = mProjectRes.projects.get(0).projectId;
                        getChartData();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // When the error text equals this fixed message the login flow is started, as
                    // getChartData and the child request also do.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 显示无阿米巴项目的提示框，取消或按返回键时关闭页面
     */
    private void showNullProjectNameDialog(String title, String dialogLoginMsgContent) {
        LoginFailedDialog loginFailedDialog = new LoginFailedDialog(this);
        loginFailedDialog.setTitle(title);
        loginFailedDialog.setLoginDesc(dialogLoginMsgContent);
        loginFailedDialog.setButtonColor("#fc6663");
        loginFailedDialog.setCanceledOnTouchOutside(false);
        loginFailedDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                finish();
            }

        });
        loginFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false leaves the key unconsumed, so the dialog's own key handling
                // still runs after finish.
                return false;
            }
        });
        loginFailedDialog.show();
    }

    /**
     * The type list is kept in mTypeRes, because the filter popup cannot be built without it.
     */
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeSharePieActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getChartData() {
        // Set on every load, because mReq may have been replaced by the popup or by the saved
        // JSON.
        mReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                IncomeChartRes res = (IncomeChartRes) response;
                // Progress is dismissed before the success check so that both outcomes close it.
                dismissProgress();
                if (res.isSuccess()) {
                    handleData(res);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Renders one chart response: the group buttons, the date and filter labels, the pie slices
     * with their legend, and the top line charts. It also completes any pending parent or child
     * navigation.
     */
    private void handleData(IncomeChartRes res) {
        if (isGroupChange) {
            isGroupChange = false;
            isGroupRequestSuccess = true;
        }
        boolean hideBack = false;
        // An empty parentProjectId or "-1" is treated as the top level, so the back button is
        // hidden.
        if (TextUtils.isEmpty(res.mData.parentProjectId) || TextUtils.equals(res.mData.parentProjectId, "-1")) {
            hideBack = true;
        }
        parentId = res.mData.parentProjectId;
        mGroupBackBtn.setVisibility(hideBack ? View.GONE : View.VISIBLE);

        boolean hideChild = false;
        if (res.mData.childProjects == null || res.mData.childProjects.size() == 0) {
            hideChild = true;
        }
        childIds = res.mData.childProjects;
        mGroupChildBtn.setVisibility(hideChild ? View.GONE : View.VISIBLE);
        // The group row disappears only when both the back button and the child button are hidden.
        mGroupLy.setVisibility(hideBack && hideChild ? View.GONE : View.VISIBLE);

        // Hidden positions refer to the previous slice list, so they are cleared; the legend below
        // is rebuilt with fresh holders, so no cell stays checked.
        hideColors.clear();
        mCustomPieChart.clearHideColor();
        mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);
        String resultStr = null;
        // A requestSource or procStatus outside these values leaves its label string null.
        if ("APPLY".equals(mReq.requestSource)) {
            resultStr = "我申请的";
        } else if ("APPROVAL".equals(mReq.requestSource)) {
            resultStr = "我审批的";
        } else if ("DEPART".equals(mReq.requestSource)) {
            resultStr = "本企业";
        }
        String resultStr2 = null;
        if ("ALL".equals(mReq.procStatus)) {
            resultStr2 = "全部";
        } else if ("PASSED".equals(mReq.procStatus)) {
            resultStr2 = "已确认";
        } else if ("NOTPASSED".equals(mReq.procStatus)) {
            resultStr2 = "已驳回";
        } else if ("UNFINISHED".equals(mReq.procStatus)) {
            resultStr2 = "待审批";
        }
        mResultTv.setText(resultStr + "、" + resultStr2);
        ArrayList<ProjectChartByPieActivity.HolderAdapter> list = new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> pieList = new ArrayList<>();
        float total = 0;
        if (TextUtils.equals(mReq.classType, "GRANULARITY")) {
            // Only the first list entry is used here: each of its points becomes one slice named
            // by its date.
            for (IncomeChartRes.IncomeSubData d1 : res.mData.list.get(0).pointList) {
                ProjectChartByPieActivity.HolderAdapter adapter = new ProjectChartByPieActivity.HolderAdapter();
                adapter.setClassType(d1.date);
                list.add(adapter);
                CustomPieChart.PieDataOb o = new CustomPieChart.PieDataOb();
                o.value = d1.amount;
                total += o.value;
                o.xName = d1.date;
                o.ob = d1;
                pieList.add(o);
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");
            for (CustomPieChart.PieDataOb o : pieList) {
                // Tiny slices are zeroed after the total is shown; for example, with a total of
                // 20000, a slice of 1 gives 0.00005, which is below 0.0001, so it is drawn as 0.
                // With a total of 0 the ratio is NaN, the test is false, and the values stay 0.
                if ((o.value / total) < 0.0001) {
                    o.value = 0;
                }
            }
        } else {
            // One slice per class type, valued at the sum of its points; amounts of 100 and 250
            // give a slice of 350.
            for (IncomeChartRes.IncomeInfoData data : res.mData.list) {
                ProjectChartByPieActivity.HolderAdapter adapter = new ProjectChartByPieActivity.HolderAdapter();
                adapter.setClassType(data.classType);
                list.add(adapter);
                CustomPieChart.PieDataOb o = new CustomPieChart.PieDataOb();
                for (IncomeChartRes.IncomeSubData d1 : data.pointList) {
                    o.value += d1.amount;
                }
                total += o.value;
                o.xName = data.classType;
                o.ob = data;
                pieList.add(o);
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");
            for (CustomPieChart.PieDataOb o : pieList) {
                if ((o.value / total) < 0.0001) {
                    o.value = 0;
                }
            }
        }
        mCustomPieChart.setPieDatas(pieList);

        // Legend rows are built in the same order as the pie slices, so a legend position matches
        // a slice index.
        mAdapter = new ProjectChartByPieLegendAdapter(this, list);
        mGridView.setAdapter(mAdapter);
        // The line charts are shown only when the response carries amountType.
        if (res.mData.amountType != null) {
            lineLayout.setVisibility(View.VISIBLE);
            handleTop10(res.mData.amountType);
        } else {
            lineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one line chart per class type in oneLastYear, each with three series for this year,
     * last year and the year before. thisYear and twoLastYear must have at least as many entries,
     * and chartHelps must have that many helpers, or get throws IndexOutOfBoundsException.
     */
    private void handleTop10(IncomeChartRes.IncomeChartTop10 res_top10) {
        int count = 0;
        for (int i = 0; i < res_top10.oneLastYear.size(); i++) {
            count++;
            LineChartHelp.LineData lineData = new LineChartHelp.LineData();
            IncomeChartRes.IncomeInfoData data1;
            IncomeChartRes.IncomeInfoData data2;
            IncomeChartRes.IncomeInfoData data3;
            lineData.name = res_top10.oneLastYear.get(i).classType;
            data1 = res_top10.thisYear.get(i);
            data2 = res_top10.oneLastYear.get(i);
            data3 = res_top10.twoLastYear.get(i);
            // maxSize is the longest of the three point lists; sizes 12, 12 and 5 give 12.
            int maxSize = 0;
            if (data1.pointList.size() > data2.pointList.size()) {
                maxSize = data1.pointList.size() > data3.pointList.size() ? data1.pointList.size() : data3.pointList.size();
            } else {
                maxSize = data2.pointList.size() > data3.pointList.size() ? data2.pointList.size() :
                        data3.pointList.size();
            }
            ArrayList<String> names = new ArrayList<>();
            // Shorter series are padded in place with zero-amount points, so with sizes 12, 12 and
            // 5 the third list gains 7 points. Each index also gets a numbered axis label starting
            // at 1.
            for (int j = 0; j < maxSize; j++) {
                if (data1.pointList.size() <= j) {
                    IncomeChartRes.IncomeSubData d = new IncomeChartRes.IncomeSubData();
                    d.amount = 0;
                    data1.pointList.add(d);
                }
                if (data2.pointList.size() <= j) {
                    IncomeChartRes.IncomeSubData d = new IncomeChartRes.IncomeSubData();
                    d.amount = 0;
                    data2.pointList.add(d);
                }
                if (data3.pointList.size() <= j) {
                    IncomeChartRes.IncomeSubData d = new IncomeChartRes.IncomeSubData();
                    d.amount = 0;
                    data3.pointList.add(d);
                }
                names.add((j + 1) + "月");
            }
            lineData.xNames = names;
            // The chart keeps this year's data, and the detail tap in initView sends it to
            // handleSelectData.
            lineData.data = data1;
            // The index 0, 1 or 2 picks each series colour, so the same year keeps the same colour
            // in every chart.
            LineChartHelp.LineSubData subData = getSubChartValueData(data1, 0, res_top10.thisYearListName);
            lineData.subDatas.add(subData);
            LineChartHelp.LineSubData subData1 = getSubChartValueData(data2, 1, res_top10.oneLastYearListName);
            lineData.subDatas.add(subData1);
            LineChartHelp.LineSubData subData2 = getSubChartValueData(data3, 2, res_top10.twoLastYearListName);
            lineData.subDatas.add(subData2);

            LineChartHelp help = chartHelps.get(i);
            help.restoreData(lineData);
            help.mainV.setVisibility(View.VISIBLE);
        }
        // Helpers beyond the number of class types are hidden, so charts from an earlier response
        // do not stay on screen.
        for (int i = count; i < chartHelps.size(); i++) {
            chartHelps.get(i).mainV.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the amounts of one year's points, in order, into a series with the given colour index
     * and display name.
     */
    private LineChartHelp.LineSubData getSubChartValueData(IncomeChartRes.IncomeInfoData data, int index, String
            name) {
        LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
        for (int j = 0; j < data.pointList.size(); j++) {
            IncomeChartRes.IncomeSubData d = data.pointList.get(j);
            subData.values.add(Float.valueOf(d.amount));
        }
        subData.color = ChartUtils.COLORS[index];
        subData.name = name;
        return subData;
    }

    /**
     * Toggles a legend cell: a checked cell adds its position to hideColors, and unchecking
     * removes it. The pie is then redrawn with those slices hidden.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter adapter = mAdapter.getItem(position);
        adapter.setCheck(!adapter.isCheck());
        mAdapter.notifyDataSetChanged();

        if (adapter.isCheck()) {
            hideColors.add(position);
        } else {
            // The cast makes remove delete the value; without it remove(int) would delete the
            // entry at that index.
            hideColors.remove((Integer) position);
        }
        mCustomPieChart.setHideColors(hideColors);
        mCustomPieChart.restoreDraw();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is built with the type and project lists, so it is only created once the
            // filter button exists, which requires both.
            if (mPop == null) {
                mPop = new AmbIncometSharePop(this, mTypeRes, mProjectRes, 0);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setDefault(mReq, true);
                mPop.setCollection(isCollect);
                mPop.setOnDismissListener(this);
                mPop.setChartClick(new AmbIncometSharePop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbIncomeShareReq req) {
                        // The popup's request replaces mReq, and the chart reloads with it.
                        mReq = req;
                        showProgress(R.string.waiting);
                        getChartData();
                    }
                });
            }
            // After a parent or child navigation, the popup is told which project is now shown so
            // its choice matches the chart.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(ambStr);
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            // Loads the parent project; handleData marks the navigation as done once the response
            // succeeds.
            isGroupChange = true;
            ambStr = parentId;
            mReq.projectId = ambStr;
            showProgress(R.string.waiting);
            getChartData();
        } else if (v.getId() == R.id.btn_show_group_child) {
            // Requests the amounts of the current project's children, using the date and status
            // filters from mReq, and lists them in a dialog.
            showProgress(R.string.waiting);
            GetChildAmbShareAmoutReq req = new GetChildAmbShareAmoutReq();
            req.type = "income";
            req.endDate = mReq.endDate;
            req.granularity = mReq.granularity;
            req.procStatus = mReq.requestSource;
            req.incomeProgress = mReq.procStatus;
            // childIds can be null, but the child button is hidden in that case.
            if (childIds != null) {
                for (IncomeChartRes.ProjectData d : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData d1 = new GetChildAmbAmoutReq.ChildGroupData();
                    d1.projectName = d.projectName;
                    d1.projectId = d.projectId;
                    req.childProjects.add(d1);
                }
            }

            showProgress(R.string.waiting);
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) response;
                    if (res.isSuccess()) {
                        // An empty or missing list only shows a toast, and no dialog opens.
                        if (res.mData.list != null && res.mData.list.size() > 0) {
                            ArrayList<FeeData> temps = new ArrayList<>();
                            for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData subData : res.mData.list) {
                                FeeData feeData = new FeeData();
                                feeData.id = subData.projectId;
                                feeData.name = subData.projectName;
                                feeData.amount = subData.amount;
                                temps.add(feeData);
                            }
                            showGroupListDialog(temps);
                        } else {
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
                        }
                    } else {
                        App.showToast(res.getErrMsg());
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lists child projects and their amounts; picking one makes it the charted project, just as
     * the back button does for the parent.
     */
    private void showGroupListDialog(ArrayList<FeeData> temps) {
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        // The dialog is reused, and its click handler and list are replaced on each call.
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData feeData) {
                isGroupChange = true;
                ambStr = feeData.id;
                mReq.projectId = ambStr;
                showProgress(R.string.waiting);
                getChartData();
            }
        });
        mFeeDialog.setList(temps);
        mFeeDialog.show();
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 background alpha set when the popup was shown.
        mPop.setBackgroundAlpha(1f);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbIncomeSharePieActivity.class);
    }

    /**
     * isRecord is stored under IS_OFTEN, so true replays the saved request instead of charting the
     * first project.
     */
    public static Intent getLaunchIntent(Context context, boolean isRecord) {
        Intent intent = new Intent(context, AmbIncomeSharePieActivity.class);
        intent.putExtra(IS_OFTEN, isRecord);
        return intent;
    }
}
