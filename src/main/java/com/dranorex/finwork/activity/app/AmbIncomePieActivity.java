/*
 * Charts one project's income as a pie with a toggleable legend and up to several three-year
 * monthly line charts. On creation three lookups (income types, customers, project names) run in
 * parallel, and the filter button is added only after all three have succeeded. The project-name
 * callback then fetches the saved statistics query: in often mode its stored request replaces
 * mChartReq; otherwise the first project is charted. Every chart response goes through handleData,
 * which redraws labels, slices, legend and line charts from the response and mChartReq.
 * Parent/child buttons, the child-amount dialog and the filter popup all change mChartReq and
 * request again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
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

public class AmbIncomePieActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Anchor view the filter popup drops down from.
     */
    private View mainV;
    private BackHeaderHelper mHelper;
    private View mGroupLy;
    private Button mGroupBackBtn;
    private Button mGroupChildBtn;
    private TextView mTimeTv;
    private TextView mAmountTv;
    private TextView mResultTv;
    private CustomPieChart mCustomPieChart;
    private NestedGridView mGv;
    private LinearLayout mLineLy;

    /**
     * Created on the first filter click and reused afterwards, so its lookup data and collection
     * flag are the ones present at that moment.
     */
    private AmbIncomeChartPop mPop;
    /**
     * The popup is built from these three responses; they stay null until their own request
     * succeeds.
     */
    private GetClassTypeRes mTypeRes;
    private GetClassTypeRes mCustomListRes;
    private GetProjectNameRes mProjectRes;
    /**
     * Horizontal offset for showing the popup, taken from ViewUtils.calWidthAndHeight in initData.
     */
    private int xoff;
    /**
     * Shared request for every chart call. Navigation mutates it in place, while the popup and the
     * saved query replace it. handleData reads its requestSource, procStatus and classType to
     * label and shape the result.
     */
    private AmbIncomeChartReq mChartReq;
    private ProjectChartByPieLegendAdapter mAdapter;
    /**
     * Legend positions whose slices are hidden. They are stored as Integer objects so removal is
     * by value, and the list is cleared on every new chart.
     */
    private ArrayList<Integer> hideColors = new ArrayList<>();
    /**
     * Set just before a parent/child navigation request. handleData turns it into
     * isGroupRequestSuccess once that response arrives.
     */
    private boolean isGroupChange;
    /**
     * Child projects of the last charted project, used to build the child-amount request.
     */
    private ArrayList<IncomeChartRes.ProjectData> childIds = new ArrayList<>();
    /**
     * Tells the next popup opening to select projectStr, then resets so it happens only once.
     */
    private boolean isGroupRequestSuccess;
    /**
     * Parent project id of the last response; the back button charts this id.
     */
    private String parentId;
    private GetFeeListDialog mFeeDialog;
    /**
     * Project id chosen by navigation, pushed into the popup selection.
     */
    private String projectStr;
    /**
     * True when the saved query's statisticsOnOff is "1"; handed to the popup when it is created.
     */
    private boolean isCollect;
    private LoginFailedDialog mDialog;
    /**
     * Read from the launch intent and false when the extra is absent. It decides whether the saved
     * query drives the first chart.
     */
    private boolean isOften;
    private static final String IS_OFTEN = "is_often";

    /**
     * One helper per child of mLineLy, in child order; handleTop10 fills them by index and hides
     * the rest.
     */
    private ArrayList<LineChartHelp> helps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData so the network callbacks started there see the right mode.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_income_pie_chart);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this)
                .setTitle("项目收入资金饼状图")
                ;
        mGroupLy = findViewById(R.id.group_main);
        mGroupBackBtn = (Button) findViewById(R.id.back_group);
        mGroupBackBtn.setOnClickListener(this);
        mGroupChildBtn = (Button) findViewById(R.id.btn_show_group_child);
        mGroupChildBtn.setOnClickListener(this);
        mTimeTv = (TextView) findViewById(R.id.time);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.state);
        mCustomPieChart = (CustomPieChart) findViewById(R.id.pie_chart);
        mGv = (NestedGridView) findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        mLineLy = (LinearLayout) findViewById(R.id.line);
        // Each child of the line container is wrapped in a LineChartHelp whose detail click opens
        // the class list with a yearly granularity.
        for (int i = 0; i < mLineLy.getChildCount(); i++) {
            View childAt = mLineLy.getChildAt(i);
            LineChartHelp help = new LineChartHelp(childAt);
            help.setOnClickDetailData(new LineChartHelp.OnClickDetailData() {
                @Override
                public void onClickDetailData(Object data) {
                    // In granularity mode there is no income class to drill into, so detail clicks
                    // are ignored.
                    if (mChartReq.classType.equals("GRANULARITY")) {
                        return;
                    }
                    IncomeChartRes.IncomeInfoData incomeInfoData = (IncomeChartRes.IncomeInfoData) data;
                    handleSelectData(incomeInfoData.classType, incomeInfoData.classTypeId, true);
                }
            });
            helps.add(help);
        }
        mCustomPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // In granularity mode handleData builds slices from IncomeSubData rather than
                // IncomeInfoData, so returning here keeps the cast below from being reached.
                if (mChartReq.classType.equals("GRANULARITY")) {
                    return;
                }
                IncomeChartRes.IncomeInfoData incomeInfoData = (IncomeChartRes.IncomeInfoData) e.getData();
                handleSelectData(incomeInfoData.classType, incomeInfoData.classTypeId, false);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Builds an AmountTypes from the class name and id and opens the list screen with the shared
     * request. For a detail click, granularity is set to YEAR only around building the launch
     * intent and then restored, so later chart requests keep the user's granularity.
     */
    private void handleSelectData(String classType, String classTypeId, boolean byDetail) {
        FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
        amountTypes.name = classType;
        amountTypes.id = classTypeId;
        // This assignment stays on mChartReq after the method returns, so later requests also
        // carry type "income".
        mChartReq.type = "income";

        if (byDetail) {
            String granularity = mChartReq.granularity;
            mChartReq.granularity = "YEAR";
            startActivity(AmbIncomeChartListActivity.getLaunchIntent(AmbIncomePieActivity.this, amountTypes, mChartReq, ""));
            mChartReq.granularity = granularity;
        } else {
            startActivity(AmbIncomeChartListActivity.getLaunchIntent(AmbIncomePieActivity.this, amountTypes, mChartReq, ""));
        }
    }

    /**
     * Starts the three lookups with a fresh request. requestSource depends on whether the user's
     * authtype contains "06", and the class details default to "ALL".
     */
    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        mChartReq = new AmbIncomeChartReq();
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        mChartReq.classTypeDetails.add("ALL");
        getIncomeCustomList();
        getIncomeTypeList();
        // Only the project-name request shows progress; its callback either dismisses it or hands
        // it on to the chart request.
        showProgress2(R.string.waiting);
        getAmbProjectNames();
    }

    /**
     * Fetches the saved statistics query for this module. A non-empty result sets isCollect, and
     * in often mode its stored JSON becomes the new request and is charted. An empty result charts
     * the first project; mProjectRes is already set because this is called only from the
     * project-name callback.
     */
    private void getOftenData() {
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountDataAmoeba-1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List item = res.list.get(0);
                        isCollect = item.statisticsOnOff.equals("1");
                        if (isOften) {
                            // The decoded request replaces everything set in initData, including
                            // requestSource and classTypeDetails.
                            mChartReq = App.getInstance().gson.fromJson(item.information, AmbIncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        showProgress2(R.string.waiting);
                        mChartReq.projectId = mProjectRes.projects.get(0).projectId;
                        getChartData(mChartReq);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact permission error text sends the user to log in again.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Marks the request as a pie query, which mutates the passed object (usually mChartReq
     * itself). Progress is dismissed on any completion before the result is checked.
     */
    private void getChartData(AmbIncomeChartReq chartReq) {
        chartReq.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(chartReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                IncomeChartRes res = (IncomeChartRes) response;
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

    private void handleData(IncomeChartRes res) {

        boolean isBaackBtnGone = false;
        boolean isChildBtnGone = false;

        if (isGroupChange) {
            isGroupChange = false;
            isGroupRequestSuccess = true;
        }
        // The back button is hidden when there is no parent id or it is "-1". parentId is stored
        // either way.
        if (TextUtils.isEmpty(res.mData.parentProjectId) || TextUtils.equals(res.mData.parentProjectId, "-1")) {
            isBaackBtnGone = true;
        }
        parentId = res.mData.parentProjectId;
        mGroupBackBtn.setVisibility(isBaackBtnGone ? View.GONE : View.VISIBLE);

        // The whole button row is hidden only when both buttons are. Example: parent "-1" with two
        // children leaves back gone, child visible and the row visible.
        if (res.mData.childProjects == null || res.mData.childProjects.size() == 0) {
            isChildBtnGone = true;
        }
        childIds = res.mData.childProjects;
        mGroupChildBtn.setVisibility(isChildBtnGone ? View.GONE : View.VISIBLE);
        mGroupLy.setVisibility(isBaackBtnGone && isChildBtnGone ? View.GONE : View.VISIBLE);


        // Hidden positions referred to the previous slice list, so they are reset along with the
        // chart.
        hideColors.clear();
        mCustomPieChart.clearHideColor();
        mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);

        // An unmatched source or status code leaves s1 or s2 null, and concatenation then shows
        // the text "null".
        String s1 = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            s1 = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            s1 = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            s1 = "本企业";
        }

        String s2 = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            s2 = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            s2 = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            s2 = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            s2 = "待审批";
        }

        mResultTv.setText(s1 + "、" + s2);
        ArrayList<ProjectChartByPieActivity.HolderAdapter> holderAdapters = new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> pieDataObs = new ArrayList<>();

        // Granularity mode makes one slice per point of the first list entry, named by its date,
        // so it requires at least one entry. Otherwise each class becomes one slice whose value is
        // the sum of its point amounts.
        if (TextUtils.equals(mChartReq.classType, "GRANULARITY")) {

            float amountList = 0f;
            for (IncomeChartRes.IncomeSubData item : res.mData.list.get(0).pointList) {
                ProjectChartByPieActivity.HolderAdapter holderAdapter = new ProjectChartByPieActivity.HolderAdapter();
                holderAdapter.setClassType(item.date);
                holderAdapters.add(holderAdapter);

                CustomPieChart.PieDataOb pieDataOb = new CustomPieChart.PieDataOb();
                pieDataOb.value = item.amount;
                amountList += pieDataOb.value;
                pieDataOb.xName = item.date;
                pieDataOb.ob = item;
                pieDataObs.add(pieDataOb);
            }
            // The total is shown before tiny slices are zeroed, so it still includes them.
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(amountList) + "元");
            for (CustomPieChart.PieDataOb pieDataOb : pieDataObs) {
                // Slices under 0.01% of the total are drawn as zero. Example: total 10000 and
                // slice 0.5 gives 0.00005, below 0.0001, so it becomes 0. With a zero total the
                // ratio is NaN, the test fails, and values stay as they are.
                if (pieDataOb.value / amountList < 0.0001) {
                    pieDataOb.value = 0;
                }
            }
        } else {
            float amountList = 0f;
            for (IncomeChartRes.IncomeInfoData item : res.mData.list) {

                ProjectChartByPieActivity.HolderAdapter holderAdapter = new ProjectChartByPieActivity.HolderAdapter();
                holderAdapter.setClassType(item.classType);
                holderAdapters.add(holderAdapter);

                CustomPieChart.PieDataOb pieDataOb = new CustomPieChart.PieDataOb();
                for (IncomeChartRes.IncomeSubData subData : item.pointList) {
                    pieDataOb.value += subData.amount;
                }
                amountList += pieDataOb.value;
                pieDataOb.xName = item.classType;
                pieDataOb.ob = item;
                pieDataObs.add(pieDataOb);
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(amountList) + "元");
            for (CustomPieChart.PieDataOb pieDataOb : pieDataObs) {
                // Same threshold as in granularity mode: slices under 0.01% of the summed total
                // are set to zero after the total is displayed.
                if (pieDataOb.value / amountList < 0.0001) {
                    pieDataOb.value = 0;
                }
            }
        }

        // Legend rows are created in the same order as the slices, so a legend position in
        // onItemClick names the matching slice.
        mCustomPieChart.setPieDatas(pieDataObs);

        mAdapter = new ProjectChartByPieLegendAdapter(this, holderAdapters);
        mGv.setAdapter(mAdapter);

        // Line charts are shown only when the response carries top-class data; otherwise the whole
        // container is hidden.
        if (res.mData.amountType != null) {
            mLineLy.setVisibility(View.VISIBLE);
            handleTop10(res.mData.amountType);
        } else {
            mLineLy.setVisibility(View.GONE);
        }
    }

    /**
     * For each top class, the three years' point lists are padded to the longest with zero-amount
     * points, which changes the response objects. The month labels, three coloured series and a
     * LineChartHelp are filled in, and helpers left over are hidden. It requires thisYear and
     * twoLastYear to have at least as many entries as oneLastYear, and helps to have one per
     * entry.
     */
    private void handleTop10(IncomeChartRes.IncomeChartTop10 amountType) {
        int i = 0;
        for (; i < amountType.oneLastYear.size(); i++) {
            LineChartHelp.LineData lineData = new LineChartHelp.LineData();
            lineData.name = amountType.oneLastYear.get(i).classType;
            IncomeChartRes.IncomeInfoData thisYear = amountType.thisYear.get(i);
            IncomeChartRes.IncomeInfoData oneLastYear = amountType.oneLastYear.get(i);
            IncomeChartRes.IncomeInfoData twoLastYear = amountType.twoLastYear.get(i);
            // The nested comparisons pick the largest size, with ties going to the later list.
            // Example: sizes 12, 12, 9 fail 12 > 12, then 12 > 9 gives 12.
            int maxX;
            if (thisYear.pointList.size() > oneLastYear.pointList.size()) {
                if (thisYear.pointList.size() > twoLastYear.pointList.size()) {
                    maxX = thisYear.pointList.size();
                } else {
                    maxX = twoLastYear.pointList.size();
                }
            } else {
                if (oneLastYear.pointList.size() > twoLastYear.pointList.size()) {
                    maxX = oneLastYear.pointList.size();
                } else {
                    maxX = twoLastYear.pointList.size();
                }
            }
            ArrayList<String> list = new ArrayList<>();

            // Example: sizes 3, 5, 4 give maxX 5. thisYear gains zero points at indexes 3 and 4,
            // twoLastYear at index 4, and labels run "1月" to "5月".
            for (int j = 0; j < maxX; j++) {
                if (thisYear.pointList.size() <= j) {
                    IncomeChartRes.IncomeSubData incomeSubData = new IncomeChartRes.IncomeSubData();
                    incomeSubData.amount = 0f;
                    thisYear.pointList.add(incomeSubData);
                }
                if (oneLastYear.pointList.size() <= j) {
                    IncomeChartRes.IncomeSubData incomeSubData = new IncomeChartRes.IncomeSubData();
                    incomeSubData.amount = 0f;
                    oneLastYear.pointList.add(incomeSubData);
                }
                if (twoLastYear.pointList.size() <= j) {
                    IncomeChartRes.IncomeSubData incomeSubData = new IncomeChartRes.IncomeSubData();
                    incomeSubData.amount = 0f;
                    twoLastYear.pointList.add(incomeSubData);
                }
                list.add((j + 1) + "月");
            }
            lineData.xNames = list;
            // The detail click receives this year's data, which onClickDetailData casts to
            // IncomeInfoData.
            lineData.data = thisYear;

            LineChartHelp.LineSubData lineSubData = getSubChartValueData(thisYear, 0, amountType.thisYearListName);
            lineData.subDatas.add(lineSubData);

            LineChartHelp.LineSubData subChartValueData2 = getSubChartValueData(oneLastYear, 1, amountType.oneLastYearListName);
            lineData.subDatas.add(subChartValueData2);

            LineChartHelp.LineSubData lineSubData3 = getSubChartValueData(twoLastYear, 2, amountType.twoLastYearListName);
            lineData.subDatas.add(lineSubData3);

            LineChartHelp help = helps.get(i);
            help.restoreData(lineData);
            help.mainV.setVisibility(View.VISIBLE);
        }
        // Continues from where the first loop stopped and hides every unused helper.
        for (; i < helps.size(); i++) {
            LineChartHelp help = helps.get(i);
            help.mainV.setVisibility(View.GONE);
        }
    }

    /**
     * Copies amounts in point order. The position picks ChartUtils.COLORS entry 0, 1 or 2, so this
     * year, last year and the year before always keep the same colours.
     */
    private LineChartHelp.LineSubData getSubChartValueData(IncomeChartRes.IncomeInfoData data, int postion, String name) {
        LineChartHelp.LineSubData lineSubData = new LineChartHelp.LineSubData();
        for (int i = 0; i < data.pointList.size(); i++) {
            IncomeChartRes.IncomeSubData subData = data.pointList.get(i);
            lineSubData.values.add(subData.amount);
        }
        lineSubData.color = ChartUtils.COLORS[postion];
        lineSubData.name = name;
        return lineSubData;
    }

    /**
     * Stores the income type list. Whichever of the three lookups finishes last adds the filter
     * button, and a failed lookup leaves it absent.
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
                    if (mCustomListRes != null && mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomePieActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Loads the user's projects, sending the session userId as the cellphone field. No projects
     * closes the progress and shows a dialog that ends the screen. Otherwise it fetches the saved
     * query and, outside often mode, charts the first project.
     */
    private void getAmbProjectNames() {
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    mProjectRes = res;
                    if (res.projects.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                        return;
                    }
                    getOftenData();
                    if (!isOften) {
                        mChartReq.projectId = res.projects.get(0).projectId;
                        getChartData(mChartReq);
                    }
                    if (mCustomListRes != null && mTypeRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomePieActivity.this);
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Stores the customer list and adds the filter button if the other two lookups are already
     * present.
     */
    private void getIncomeCustomList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "CUSTOMER";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (mTypeRes != null && mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomePieActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup starts from the current request. Its chart callback replaces mChartReq
            // with the popup's request, so later navigation edits that object.
            if (mPop == null) {
                mPop = new AmbIncomeChartPop(this, mTypeRes, mCustomListRes, mProjectRes, 0);
                mPop.setDefault(mChartReq, true);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCollection(isCollect);
                mPop.setChartClick(new AmbIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(AmbIncomeChartReq chartReq) {
                        showProgress2(R.string.waiting);
                        mChartReq = chartReq;
                        getChartData(chartReq);
                    }
                });
            }
            // After parent or child navigation, the popup's selection is moved to the newly
            // charted project once.
            if (isGroupRequestSuccess) {
                isGroupRequestSuccess = false;
                mPop.selectContent(projectStr);
            }
            // Dims the screen behind the popup; onDismiss restores it.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        } else if (v.getId() == R.id.back_group) {
            // Charts the parent project by editing the shared request, keeping its dates and
            // filters.
            isGroupChange = true;
            mChartReq.projectId = parentId;
            projectStr = parentId;
            showProgress2(R.string.waiting);
            // 获取父类的数据
            getChartData(mChartReq);
        } else if (v.getId() == R.id.btn_show_group_child) {

            // Asks for the income amounts of the current project's children with the current end
            // date and granularity. It shows them in a dialog, or a toast when none come back.
            showProgress2(R.string.waiting);
            GetChildAmbAmoutReq req = new GetChildAmbAmoutReq();
            req.type = "income";
            req.endDate = mChartReq.endDate;
            req.granularity = mChartReq.granularity;
            req.procStatus = mChartReq.requestSource;
            req.incomeProgress = mChartReq.procStatus;
            // A null child list sends the request with no child projects.
            if (childIds != null) {
                for (IncomeChartRes.ProjectData i : childIds) {
                    GetChildAmbAmoutReq.ChildGroupData data = new GetChildAmbAmoutReq.ChildGroupData();
                    data.projectName = i.projectName;
                    data.projectId = i.projectId;
                    req.childProjects.add(data);
                }
            }
            showProgress2(R.string.waiting);
            // 获取子类的数据
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    dismissProgress();
                    GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) response;
                    if (res.isSuccess()) {
                        if (res.mData.list == null || res.mData.list.size() <= 0) {
                            App.showToast("当前阿米巴项目没有子阿米巴项目");
                            return;
                        }
                        ArrayList<FeeData> feeData = new ArrayList<FeeData>();
                        for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData item : res.mData.list) {
                            FeeData data = new FeeData();
                            data.id = item.projectId;
                            data.name = item.projectName;
                            data.amount = item.amount;
                            feeData.add(data);
                        }
                        showGroupListDialog(feeData);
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
     * The dialog is reused, but its click listener is set again on every call. Choosing an entry
     * flags navigation, remembers the project for the popup, and charts it with the shared
     * request.
     */
    public void showGroupListDialog(ArrayList<FeeData> data) {

        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData data) {
                isGroupChange = true;
                projectStr = data.id;
                mChartReq.projectId = projectStr;
                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }
        });
        mFeeDialog.setList(data);
        mFeeDialog.show();
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 dimming applied before the popup was shown.
        mPop.setBackgroundAlpha(1f);
    }

    // 显示对话框
    private void showNullProjectNameDialog(String title, String loginDesc) {
        // The dialog is reused and cannot be closed by touching outside; its cancel callback
        // finishes the activity.
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginDesc);
        mDialog.setButtonColor("#fc6663");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {

            @Override
            public void onCancel() {
                finish();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the screen, and returning false lets the
                // dialog still handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the legend row. Checked rows are hidden slices, and the chart is redrawn with
        // the new set.
        ProjectChartByPieActivity.HolderAdapter item = mAdapter.getItem(position);
        item.setCheck(!item.isCheck());
        mAdapter.notifyDataSetChanged();
        if (item.isCheck()) {
            hideColors.add(position);
        } else {
            // The cast makes this remove the value equal to position rather than the element at
            // that index. Example: position 2 removes the stored 2 wherever it sits.
            hideColors.remove((Integer) position);
        }
        mCustomPieChart.setHideColors(hideColors);
        mCustomPieChart.restoreDraw();
    }

    /**
     * Leaves IS_OFTEN unset, so the screen opens in normal mode.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbIncomePieActivity.class);
    }

    /**
     * Sets the flag read in onCreate; true makes the saved query drive the first chart.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbIncomePieActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
