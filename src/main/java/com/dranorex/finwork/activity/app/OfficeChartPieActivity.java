/*
 * Shows office-transaction statistics as a pie chart with a tappable legend and, when the response
 * includes per-type yearly data, a set of line charts that compare three years month by month. On
 * start it sends four requests in parallel: transaction types, applicants, the saved "frequently
 * used" query and the chart data. In saved-query mode the chart request waits until the saved
 * query has been parsed. Every callback sets its own loading flag, and the loader closes once all
 * four flags are set; the view is drawn only after all four responses have succeeded. The shared
 * request field req drives the status label, the detail screens and the filter popup, whose result
 * redraws the chart on its own.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.ChartOfficeListReq;
import com.dranorex.finwork.model.net.ChartOfficeListRes;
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
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.OfficeChartPop;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class OfficeChartPieActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra. When true, the chart request is built from the first saved query instead of
     * the default "ALL" request.
     */
    public static final String IS_OFFTEN_DATA = "isofftendata";
    private ScrollView mSv;
    private CustomPieChart mPieChart;
    private TextView mTimeTv;
    private TextView mContentTv;
    private NestedGridView mGv;
    private LinearLayout mTopLy;
    /**
     * One helper per child of mTopLy, kept in child order. showChart fills helpers by index and
     * hides the ones left over.
     */
    private ArrayList<LineChartHelp> mChartHelps = new ArrayList<>();
    private QueryApplicantListRes mPersonRes;// 人员列表
    private ChartOfficeListRes mOfficeRes;// 事务类返回
    private QueryOftenStatisticsRes mOfftenRes;// 常用数据查询返回
    private OfficeChartRes mChartRes;// 事务统计图返回
    private BackHeaderHelper mHelper;
    /**
     * The four flags below are set in each callback whether the call succeeded or failed, so the
     * loader can still be dismissed after errors.
     */
    private boolean isLoadingOfficeEnd;
    private boolean isLoadingChartEnd;
    private boolean isLoadingOfftenEnd;
    private boolean isLoadingPersonEnd;
    private OfficeChartPop mPop;
    private View showPopV;
    private int xoff;
    /**
     * Current chart request. It is replaced by a parsed saved query or by the popup's choice, and
     * read by the detail launches, getProStatus and the popup defaults.
     */
    private OfficeChartReq req=new OfficeChartReq();
    private ProjectChartByPieLegendAdapter mAdapter;
    /**
     * Legend positions the user has toggled off. They are passed to the pie chart by position and
     * cleared whenever showChart rebuilds the legend.
     */
    private ArrayList<Integer> hideColors=new ArrayList<>();
    private boolean isOfftenData;
    private String mOfficeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_chart_pie);
        isOfftenData = getIntent().getBooleanExtra(IS_OFFTEN_DATA, false);
        initView();
        initData();
    }
    private void initView(){
        mSv= (ScrollView)findViewById(R.id.filter_scrollView);
        showPopV=findViewById(R.id.main);
        mHelper=BackHeaderHelper.init(this).setTitle("事务统计饼状图").setRightButtonEnable("筛选");
        mTimeTv= (TextView) findViewById(R.id.query_result);
        mContentTv= (TextView) findViewById(R.id.query_content);
        mPieChart= (CustomPieChart) findViewById(R.id.pie_chart);
        mGv= (NestedGridView) findViewById(R.id.chart_list_legend);
        // A tap toggles the legend item; a checked item's position is added to the hidden list and
        // an unchecked one is removed. Integer.valueOf makes remove() drop the matching value
        // rather than the element at that index.
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectChartByPieActivity.HolderAdapter item = mAdapter.getItem(position);
                item.setCheck(!item.isCheck());
                mAdapter.notifyDataSetChanged();
                if (item.isCheck()) {
                    hideColors.add(position);
                } else {
                    hideColors.remove(Integer.valueOf(position));
                }
                mPieChart.setHideColors(hideColors);
                mPieChart.restoreDraw();
            }
        });
        mTopLy= (LinearLayout) findViewById(R.id.line);
        // Wraps each child view of the line container in a LineChartHelp so showChart can fill
        // them later by position.
        for(int i=0; i<mTopLy.getChildCount(); i++){
            View line=mTopLy.getChildAt(i);
            LineChartHelp helper=new LineChartHelp(line);
            helper.setOnClickDetailData(new LineChartHelp.OnClickDetailData() {
                @Override
                public void onClickDetailData(Object data) {
                    OfficeChartRes.ClassTypeData classData = (OfficeChartRes.ClassTypeData) data;
                    OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                    // Keeps the text before the first hyphen of req.endDate and appends "年", so
                    // endDate must be set and must start with the year.
                    info.date = req.endDate.split("-")[0] + "年";
                    info.mReq = req;
                    info.title = classData.classType;
                    info.typeId = classData.classTypeId;
                    startActivity(OfficeDetailActivity.getLaunchIntent(OfficeChartPieActivity.this, info));
                }
            });
            mChartHelps.add(helper);
        }
        // Tapping a slice opens the detail screen for that type. The cast expects the entry data
        // to be the ClassTypeData that showChart stores in each PieDataOb. Unlike a line-chart
        // tap, no date label is set here.
        mPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                OfficeChartRes.ClassTypeData classData = (OfficeChartRes.ClassTypeData) e.getData();
                OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                info.mReq = req;
                info.title = classData.classType;
                info.typeId = classData.classTypeId;
                startActivity(OfficeDetailActivity.getLaunchIntent(OfficeChartPieActivity.this, info));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }
    private void initData(){
        // Horizontal offset used later when the filter popup is shown below the main view.
        xoff=ViewUtils.calWidthAndHeight(this);
        showLoad();
        queryOfficeTypes();
        queryPersons();
        queyOfftenData();
        // In normal mode the default request asks for all class types and is sent at once. In
        // saved-query mode queyOfftenData sends the chart request after its own response arrives.
        if (!isOfftenData) {
            req.classTypeDetails.add("ALL");
            queryChartData(req);
        }
    }
    private void queryOfficeTypes() {
        ChartOfficeListReq req1 = new ChartOfficeListReq();
        // The flag is set before the success check so that a failed call still counts toward
        // closing the loader. An error equal to the no-permission message sends the user to login,
        // as in the other callbacks.
        NetworkTool.getInstance().generalServe60s(req1, mModel, new ServerListener() {
            public void onCompleted(BaseResponse response) {
                isLoadingOfficeEnd=true;
                allLoadDataEnd();
                ChartOfficeListRes res = (ChartOfficeListRes) response;
                if (res.isSuccess()) {
                    mOfficeRes = res;
                    hasAllRes();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    private void queryPersons(){
        QueryApplicantListReq req1 = new QueryApplicantListReq();
        // The applicant query is keyed by the session user id, which goes into the cellphone
        // field.
        req1.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req1, mModel, new ServerListener() {
            public void onCompleted(BaseResponse response) {
                isLoadingPersonEnd=true;
                allLoadDataEnd();
                QueryApplicantListRes res = (QueryApplicantListRes) response;
                if (res.isSuccess()) {
                    mPersonRes = res;
                    hasAllRes();
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    private void queyOfftenData(){
        QueryOftenStatisticsReq oftenReq = new QueryOftenStatisticsReq();
        oftenReq.machine = "android";
        // Module key for the saved pie-chart queries. It is kept in mOfficeType so the popup can
        // save and load under the same key.
        oftenReq.module = "getOfficeCountData-1";// 饼状图
        mOfficeType = oftenReq.module;
        NetworkTool.getInstance().generalServe60s(oftenReq, mModel, new ServerListener() {
            public void onCompleted(BaseResponse response) {
                isLoadingOfftenEnd = true;
                allLoadDataEnd();
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    mOfftenRes = res;
                    hasAllRes();
                    // Only the first saved entry is used; its JSON replaces req. With no saved
                    // entries the current req is sent unchanged, and it has no "ALL" class type
                    // because initData skipped that step in this mode.
                    if (isOfftenData) {
                        if (res.list.size() > 0) {
                            QueryOftenStatisticsRes.List data = res.list.get(0);
                            // 将保存的常用数据json解析为请求实体
                            req = App.getInstance().gson.fromJson(data.information, OfficeChartReq.class);
                            queryChartData(req);
                        } else {
                            queryChartData(req);
                        }
                    }
                } else {
                    // In saved-query mode a failure here means the chart request is never sent, so
                    // its flag is set now; otherwise the loader would never close.
                    if (isOfftenData) {
                        isLoadingChartEnd = true;
                        allLoadDataEnd();
                    }
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });

    }

    /**
     * Shared by normal mode and saved-query mode. A success stores the response and tries the
     * all-results render.
     */
    private void queryChartData(OfficeChartReq req1) {
        NetworkTool.getInstance().generalServe60s(req1, mModel, new ServerListener() {
            public void onCompleted(BaseResponse response) {
                isLoadingChartEnd=true;
                allLoadDataEnd();
                OfficeChartRes res = (OfficeChartRes) response;
                if (res.isSuccess()) {
                    mChartRes = res;
                    hasAllRes();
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
     * Runs after each successful response, so the last of the four to arrive triggers the render.
     * If any request failed, nothing is drawn and the filter button never gets its click listener.
     */
    private void hasAllRes() {
        boolean has = mOfficeRes != null && mPersonRes != null && mOfftenRes != null && mChartRes != null;
        if (has) {
            showChart();
            mHelper.setRightButton("筛选", this);
            mSv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the loader only after all four requests have returned, in any order.
     */
    private void allLoadDataEnd() {
        if (isLoadingChartEnd && isLoadingOfficeEnd && isLoadingPersonEnd && isLoadingOfftenEnd) {
            dismissLoad();
        }
    }
    private void showChart() {
        mTimeTv.setText(mChartRes.data.startDate + "至" + mChartRes.data.endDate);
        mContentTv.setText(getProStatus());
        // The legend is rebuilt below, so hidden positions from the previous data no longer apply.
        hideColors.clear();
        mPieChart.clearHideColor();
        ArrayList<CustomPieChart.PieDataOb> obs = new ArrayList<>();
        ArrayList<ProjectChartByPieActivity.HolderAdapter> hs = new ArrayList<>();
        // Each type's slice value is the sum of its point amounts, and total is the sum over all
        // types.
        float total = 0;
        for (OfficeChartRes.ClassTypeData classData : mChartRes.data.list) {
            ProjectChartByPieActivity.HolderAdapter adapter = new ProjectChartByPieActivity.HolderAdapter();
            adapter.setClassType(classData.classType);
            hs.add(adapter);
            CustomPieChart.PieDataOb data = new CustomPieChart.PieDataOb();
            data.ob = classData;
            float value = 0;
            for (OfficeChartRes.Point point1 : classData.pointList) {
                value = value + point1.amount;
            }
            data.value = value;
            data.xName = classData.classType;
            obs.add(data);
            total = total + value;
        }
        mAdapter = new ProjectChartByPieLegendAdapter(this, hs);
        mGv.setAdapter(mAdapter);
        // With no types the chart is cleared rather than given an empty data set.
        if (hs.size() == 0) {
            mPieChart.getChart().clear();
        } else {
            for (CustomPieChart.PieDataOb pd : obs) {
                // Slices below 0.01% of the total are set to zero; for example, 0.05 out of 1000
                // gives 0.00005, which is zeroed. When total is 0 each ratio is NaN, the
                // comparison is false, and the values are kept.
                float f = pd.value / total;
                if (f < 0.0001) {
                    pd.value = 0f;
                }
            }
            mPieChart.setPieDatas(obs);
        }
        // Without officeType the line section is hidden and the yearly comparison is skipped.
        boolean hasLine = mChartRes.data.officeType != null;
        if (hasLine) {
            mTopLy.setVisibility(View.VISIBLE);
            int i = 0;
            // The index i is used for oneLastYear, thisYear, twoLastYear and mChartHelps alike, so
            // the other two lists and the helper list must be at least as long as oneLastYear.
            for (; i < mChartRes.data.officeType.oneLastYear.size(); i++) {
                LineChartHelp.LineData data = new LineChartHelp.LineData();
                data.name = mChartRes.data.officeType.oneLastYear.get(i).classType;
                data.data = mChartRes.data.officeType.oneLastYear.get(i);
                OfficeChartRes.ClassTypeData data1 = mChartRes.data.officeType.thisYear.get(i);
                OfficeChartRes.ClassTypeData data2 = mChartRes.data.officeType.oneLastYear.get(i);
                OfficeChartRes.ClassTypeData data3 = mChartRes.data.officeType.twoLastYear.get(i);

                List<OfficeChartRes.Point> pointList;
                // Picks the longest of the three point lists. Ties go to the later list; for
                // example, sizes 12, 12 and 10 fail the first test, then 12 > 10 selects last
                // year's list.
                if (data1.pointList.size() > data2.pointList.size()) {// 今年和去年 哪个多？
                    // 今年多去年少，再次判断 和前年比较，并赋值给pointList
                    if (data1.pointList.size() > data3.pointList.size()) {
                        pointList = data1.pointList;
                    } else {
                        pointList = data3.pointList;
                    }
                } else {
                    // 今年少,还是去年多？
                    if (data2.pointList.size() > data3.pointList.size()) {
                        pointList = data2.pointList;
                    } else {
                        pointList = data3.pointList;
                    }
                }

                // Pads the shorter lists in place with zero-amount points, which changes
                // mChartRes, so all three series have max points. It also builds month labels "1月"
                // to "max月". For example, sizes 12, 8 and 12 give last year four zero points.
                int max = pointList.size();
                ArrayList<String> xNames = new ArrayList<>();
                for (int j = 0; j < max; j++) {
                    if (data1.pointList.size() <= j) {
                        OfficeChartRes.Point point1 = new OfficeChartRes.Point();
                        point1.amount = 0;
                        data1.pointList.add(point1);
                    }
                    if (data2.pointList.size() <= j) {
                        OfficeChartRes.Point point1 = new OfficeChartRes.Point();
                        point1.amount = 0;
                        data2.pointList.add(point1);
                    }
                    if (data3.pointList.size() <= j) {
                        OfficeChartRes.Point point1 = new OfficeChartRes.Point();
                        point1.amount = 0;
                        data3.pointList.add(point1);
                    }
                    xNames.add((j + 1) + "月");
                }

                data.xNames = xNames;

                // Series indexes 0, 1 and 2 (this year, last year, the year before) select the
                // color for each line.
                LineChartHelp.LineSubData sub1 = getSubChartValueData(data1, 0, mChartRes.data.officeType.thisYearListName);
                data.subDatas.add(sub1);
                LineChartHelp.LineSubData sub2 = getSubChartValueData(data2, 1, mChartRes.data.officeType.oneLastYearListName);
                data.subDatas.add(sub2);
                LineChartHelp.LineSubData sub3 = getSubChartValueData(data3, 2, mChartRes.data.officeType.twoLastYearListName);
                data.subDatas.add(sub3);

                LineChartHelp chartHelp = mChartHelps.get(i);
                chartHelp.setType(2);
                chartHelp.restoreData(data);
                chartHelp.mainV.setVisibility(View.VISIBLE);
            }

            // i now equals the number of filled helpers; any helper beyond it is hidden so stale
            // charts from earlier data do not stay visible.
            for (int j = i; j < mChartHelps.size(); j++) {
                mChartHelps.get(j).mainV.setVisibility(View.GONE);
            }
        } else {
            mTopLy.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the point amounts in list order into a series named name, colored with
     * ChartUtils.COLORS at index i.
     */
    private LineChartHelp.LineSubData getSubChartValueData(OfficeChartRes.ClassTypeData data1, int i, String name) {
        LineChartHelp.LineSubData sub = new LineChartHelp.LineSubData();
        for (int j = 0; j < data1.pointList.size(); j++) {
            OfficeChartRes.Point point = data1.pointList.get(j);

            sub.values.add(point.amount);
        }
        sub.color = ChartUtils.COLORS[i];
        sub.name =name;
        return sub;
    }
    /**
     * Maps req.procStatus to its display label, and any other code shows "未知". A switch on a
     * String needs procStatus to be non-null.
     */
    private String getProStatus() {
        String status = "未知";
        switch (req.procStatus) {
            case "ALL":
                status = "所有";
                break;
            case "PASSED":
                status = "通过";
                break;
            case "NOTPASSED":
                status = "拒绝";
                break;
            case "UNFINISHED":
                status = "执行中";
                break;
            case "REVOCATION":
                status = "撤回成功";
                break;
            case "CANCELL":
                status = "作废终止";
                break;
        }

        return status;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_right_button:
                // The popup is built once, with defaults from the req and saved data current at
                // that moment. Later opens reuse the same instance and its state.
                if (mPop==null){
                    mPop=new OfficeChartPop(this, mPersonRes, mPersonRes, mOfficeRes, mOfficeType);
                    mPop.setDefaultData(req,mOfftenRes);
                }
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(showPopV, xoff, 0);
                // Re-registered on every open; restores full window alpha after the 0.6 dim when
                // the popup closes.
                mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPop.setBackgroundAlpha(1.0f);
                    }
                });
                mPop.setOnOfficeChartBack(new OfficeChartPop.OnOfficeChartBack() {
                    @Override
                    public void sureData(OfficeChartReq req) {
                        showProgress(R.string.waiting);
                        OfficeChartPieActivity.this.req=req;
                        mHelper.setRightButtonEnable("筛选");
                        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                            @Override
                            public void onCompleted(BaseResponse response) {
                                dismissProgress();
                                OfficeChartRes res = (OfficeChartRes) response;
                                mHelper.setRightButton("筛选",OfficeChartPieActivity.this);
                                if (res.isSuccess()) {
                                    mChartRes = res;
                                    showChart();
                                } else {
                                    App.showToast(res.getErrMsg());
                                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                                        CommonUtils.doLogin();
                                    }
                                }
                            }
                        });
                    }
                });
                break;
        }
    }
    /**
     * Builds the launch intent; pass true to open with the first saved query instead of the
     * default all-types request.
     */
    public static Intent getLaunchIntent(Context context, boolean isOfftenData) {
        Intent intent = new Intent(context, OfficeChartPieActivity.class);
        intent.putExtra(IS_OFFTEN_DATA, isOfftenData);
        return intent;
    }
}
