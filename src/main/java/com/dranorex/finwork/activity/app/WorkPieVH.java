/*
 * Shows one report tab: a pie chart of per-category totals with a tappable legend, plus a
 * three-year monthly line chart per category, all built from one chart request. The constructor
 * inflates the layout and wires listeners, then starts four network queries. Three of them
 * (category types, applicants, saved common filters) only fill cache fields, and the filter popup
 * opens only once all three are non-null. The chart query shows the progress view, and on success
 * showChart rebuilds every chart. The req field is shared state: the popup replaces it, and both
 * detail launches pass it along.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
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
import com.dranorex.finwork.activity.CommonVH;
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
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.OfficeChartPop;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p><b>任务: 事务报表--饼状图处理类.</b></p>
 * <p><b>项目: Finwork</b></p>
 */
public class WorkPieVH extends CommonVH {

    private WorkReportActivity mAc;
    private ScrollView mSv;
    private TextView mTimeTv, mContentTv, mAmountTv;
    private CustomPieChart mPieChart;
    private NestedGridView mGv;
    private ProjectChartByPieLegendAdapter mAdapter;
    private LinearLayout mTopLy;//小标题容器
    private View mMainV;
    private OfficeChartRes mChartRes;
    /**
     * One helper per child view of mTopLy, created once in initView; showChart addresses them by
     * the same index as the officeType lists.
     */
    private ArrayList<LineChartHelp> mChartHelps = new ArrayList<>();
    private OfficeChartPop mPop;
    private QueryApplicantListRes mPersonRes;
    private ChartOfficeListRes mOfficeRes;
    private QueryOftenStatisticsRes mOftenRes;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used as the x offset when the filter
     * popup drops down.
     */
    private int xoff;
    /**
     * Current filter. initData adds "ALL" to its class types before the first query, and a
     * confirmed popup replaces the whole object. It goes by reference into every detail-screen
     * launch.
     */
    private OfficeChartReq req = new OfficeChartReq();
    /**
     * Legend positions the user has toggled off. They are stored as boxed Integers, so
     * remove(Integer) deletes the value and not the element at that index.
     */
    private ArrayList<Integer> hideColors = new ArrayList<Integer>();
    /**
     * Module key sent with the common-filter query; it is also passed to the popup.
     */
    private String mOfficeType;

    /**
     * initView must run first: initData calls showProgress, which looks up a view inside mMainV.
     */
    public WorkPieVH(WorkReportActivity a) {
        mAc = a;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_work_pie, null);
        mSv = (ScrollView) mMainV.findViewById(R.id.filter_scrollView);
        mTimeTv = (TextView) mMainV.findViewById(R.id.query_result);
        mContentTv = (TextView) mMainV.findViewById(R.id.query_content);
        mAmountTv = (TextView) mMainV.findViewById(R.id.total_amount);
        mPieChart = (CustomPieChart) mMainV.findViewById(R.id.pie_chart);
        mGv = (NestedGridView) mMainV.findViewById(R.id.chart_list_legend);
        // Tapping a legend item flips its checked state, keeps hideColors in step and redraws the
        // pie. For example, tapping position 2 once gives hideColors [2]; tapping it again removes
        // the value 2.
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectChartByPieActivity.HolderAdapter ha = mAdapter.getItem(position);
                ha.setCheck(!ha.isCheck());
                mAdapter.notifyDataSetChanged();
                if (ha.isCheck()) {
                    hideColors.add(Integer.valueOf(position));
                } else {
                    hideColors.remove(Integer.valueOf(position));
                }
                mPieChart.setHideColors(hideColors);
                mPieChart.restoreDraw();
            }
        });
        mTopLy = (LinearLayout) mMainV.findViewById(R.id.line);
        // The number of line charts available is fixed by how many children the layout gives
        // mTopLy.
        for (int i = 0; i < mTopLy.getChildCount(); i++) {
            View view = mTopLy.getChildAt(i);
            LineChartHelp lineChartHelp = new LineChartHelp(view);
            lineChartHelp.setOnClickDetailData(new LineChartHelp.OnClickDetailData() {
                @Override
                public void onClickDetailData(Object value) {
                    OfficeChartRes.ClassTypeData classTypeData = (OfficeChartRes.ClassTypeData) value;
                    OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                    // The date label is the text of req.endDate before its first "-", with 年
                    // appended.
                    info.date = req.endDate.split("-")[0] + "年";
                    info.mReq = req;
                    info.title = classTypeData.classType;
                    info.typeId = classTypeData.classTypeId;
                    mAc.startActivity(OfficeDetailActivity.getLaunchIntent(mAc, info));
                }
            });
            mChartHelps.add(lineChartHelp);
        }
        // Selecting a slice opens the detail screen for that category. The cast expects each
        // entry's data to be the ClassTypeData that showChart stores in PieDataOb.ob. Unlike the
        // line-chart path, no date label is set here.
        mPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                OfficeChartRes.ClassTypeData d = (OfficeChartRes.ClassTypeData) e.getData();
                OfficeDetailActivity.ReqDataInfo info = new OfficeDetailActivity.ReqDataInfo();
                info.mReq = req;
                info.title = d.classType;
                info.typeId = d.classTypeId;
                mAc.startActivity(OfficeDetailActivity.getLaunchIntent(mAc, info));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * The three lookup queries run without the progress view; only the chart query shows it, and
     * its callback hides it again.
     */
    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(mAc);
        queryOfficeTypes();//查询事务类型
        queryPersons();//查询经办人
        queyOfftenData();//查询常用数据
        showProgress();
        req.classTypeDetails.add("ALL");
        queryChartData(req);
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            // Until all three lookups have succeeded, tapping the filter button does nothing.
            if (mPersonRes == null || mOfficeRes == null || mOftenRes == null) return;
            // The popup is built once and reused, so its defaults come from the first req and
            // mOftenRes only.
            if (mPop == null) {
                mPop = new OfficeChartPop(mAc, mPersonRes, mPersonRes, mOfficeRes, mOfficeType);
                mPop.setDefaultData(req, mOftenRes);
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPop.setBackgroundAlpha(1.0f);
                }
            });
            mPop.setOnOfficeChartBack(new OfficeChartPop.OnOfficeChartBack() {
                @Override
                public void sureData(OfficeChartReq r) {
                    // Replacing the field makes later detail launches and getProStatus use the
                    // confirmed filter.
                    req = r;
                    showProgress();
                    queryChartData(r);
                }
            });
        }
    }

    /**
     * 查询事务分类
     */
    private void queryOfficeTypes() {
        // This local req shadows the req field; the field is not touched here.
        ChartOfficeListReq req = new ChartOfficeListReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ChartOfficeListRes res = (ChartOfficeListRes) response;
                if (res.isSuccess()) {
                    mOfficeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact permission-denied message also sends the user to login. The other
                    // three callbacks follow the same pattern.
                    if ((TextUtils.equals(res.getErrMsg(), "该用户无此权限"))) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 查询经办人
     */
    private void queryPersons() {
        QueryApplicantListReq req = new QueryApplicantListReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryApplicantListRes res = (QueryApplicantListRes) response;
                if (res.isSuccess()) {
                    mPersonRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    if ((TextUtils.equals(res.getErrMsg(), "该用户无此权限"))) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 查询常用数据
     */
    private void queyOfftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        // The same module key is kept in mOfficeType for the popup.
        req.module = "getOfficeCountData-1";
        mOfficeType = req.module;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    mOftenRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    if ((TextUtils.equals(res.getErrMsg(), "该用户无此权限"))) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the field. Callers pass either the field itself or the popup's new
     * object, which they have already stored in the field.
     */
    private void queryChartData(OfficeChartReq req) {
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                OfficeChartRes res = (OfficeChartRes) response;
                // Progress is hidden before the success check, so a failed query hides it too.
                dismissProgress();
                if (res.isSuccess()) {
                    mChartRes = res;
                    showChart();
                } else {
                    App.showToast(res.getErrMsg());
                    if ((TextUtils.equals(res.getErrMsg(), "该用户无此权限"))) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Maps req.procStatus codes to display labels; any code not listed shows 未知.
     */
    private String getProStatus() {
        String result;
        switch (req.procStatus) {
            case "ALL":
                result = "所有";
                break;
            case "PASSED":
                result = "通过";
                break;
            case "NOTPASSED":
                result = "拒绝";
                break;
            case "REVOCATION":
                result = "撤回成功";
                break;
            case "UNFINISHED":
                result = "执行中";
                break;
            case "CANCELL":
                result = "作废终止";
                break;
            default:
                result = "未知";
                break;
        }
        return result;
    }

    private void showChart() {
        mTimeTv.setText(mChartRes.data.startDate + "至" + mChartRes.data.endDate);
        mContentTv.setText(getProStatus());
        // The legend adapter is rebuilt below with unchecked items, so the hidden set and the
        // chart's hidden colors must be reset to match.
        hideColors.clear();
        mPieChart.clearHideColor();
        ArrayList<CustomPieChart.PieDataOb> pieDataObs = new ArrayList<>();
        ArrayList<ProjectChartByPieActivity.HolderAdapter> legend = new ArrayList<>();
        // Each point's amount is truncated to int before it is added to the total, while slice
        // values keep floats. For example, amounts 1.6 and 2.7 give a slice of 4.3 but add only 1
        // + 2 = 3 to sumCount.
        int sumCount = 0;//总计
        for (OfficeChartRes.ClassTypeData data : mChartRes.data.list) {
            ProjectChartByPieActivity.HolderAdapter ha = new ProjectChartByPieActivity.HolderAdapter();
            ha.setClassType(data.classType);
            legend.add(ha);
            CustomPieChart.PieDataOb ob = new CustomPieChart.PieDataOb();
            ob.ob = data;
            float value = 0f;
            for (OfficeChartRes.Point point : data.pointList) {
                value += point.amount;
                sumCount += (int) point.amount;
            }
            ob.value = value;
            ob.xName = data.classType;
            pieDataObs.add(ob);
        }
        mAmountTv.setText("总计: " + FormatUtils.numFormat(sumCount, "#,##0") + "个");
        mAdapter = new ProjectChartByPieLegendAdapter(mAc, legend);
        mGv.setAdapter(mAdapter);
        // An empty category list clears the pie instead of passing it an empty data set.
        if (legend.size() == 0) {
            mPieChart.getChart().clear();
        } else {
            for (CustomPieChart.PieDataOb pieData : pieDataObs) {
                // Slices under 0.01% of the total are zeroed. For example, a value of 0.5 against
                // a sumCount of 10000 gives 0.00005, which is set to 0.
                if (pieData.value / sumCount < 0.0001) {
                    pieData.value = 0;
                }
            }
            mPieChart.setPieDatas(pieDataObs);
        }
        if (mChartRes.data.officeType != null) {
            mTopLy.setVisibility(View.VISIBLE);
            int lp = 0;
            // Index i is applied to thisYear, twoLastYear and mChartHelps too, so each must hold
            // at least as many entries as oneLastYear.
            for (int i = 0; i < mChartRes.data.officeType.oneLastYear.size(); i++) {
                LineChartHelp.LineData lineData = new LineChartHelp.LineData();
                lineData.name = mChartRes.data.officeType.oneLastYear.get(i).classType;
                lineData.data = mChartRes.data.officeType.oneLastYear.get(i);
                OfficeChartRes.ClassTypeData tY = mChartRes.data.officeType.thisYear.get(i);
                OfficeChartRes.ClassTypeData o1Y = mChartRes.data.officeType.oneLastYear.get(i);
                OfficeChartRes.ClassTypeData o2Y = mChartRes.data.officeType.twoLastYear.get(i);
                // point is the longest of the three point lists. For example, with sizes 12, 9 and
                // 10: 12 > 9, then 12 > 10, so point is 12.
                int point = tY.pointList.size() > o1Y.pointList.size() ?
                        (tY.pointList.size() > o2Y.pointList.size() ? tY.pointList : o2Y.pointList).size() :
                        (o1Y.pointList.size() > o2Y.pointList.size() ? o1Y.pointList : o2Y.pointList).size();
                ArrayList<String> xNames = new ArrayList<>();
                // Shorter years are padded with zero-amount points so all three series have point
                // values, and labels 1月 to N月 are produced. The padding is added straight into the
                // lists held by mChartRes.
                for (int j = 0; j < point; j++) {
                    if (tY.pointList.size() <= j) {
                        OfficeChartRes.Point p = new OfficeChartRes.Point();
                        p.amount = 0;
                        tY.pointList.add(p);
                    }
                    if (o1Y.pointList.size() <= j) {
                        OfficeChartRes.Point p = new OfficeChartRes.Point();
                        p.amount = 0;
                        o1Y.pointList.add(p);
                    }
                    if (o2Y.pointList.size() <= j) {
                        OfficeChartRes.Point p = new OfficeChartRes.Point();
                        p.amount = 0;
                        o2Y.pointList.add(p);
                    }
                    xNames.add((j + 1) + "月");
                }
                lineData.xNames = xNames;
                LineChartHelp.LineSubData data = getSubChartValueData(tY, 0, mChartRes.data.officeType.thisYearListName);
                lineData.subDatas.add(data);
                data = getSubChartValueData(o1Y, 1, mChartRes.data.officeType.oneLastYearListName);
                lineData.subDatas.add(data);
                data = getSubChartValueData(o2Y, 2, mChartRes.data.officeType.twoLastYearListName);
                lineData.subDatas.add(data);
                LineChartHelp lineChartHelp = mChartHelps.get(i);
                lineChartHelp.setType(2);
                lineChartHelp.restoreData(lineData);
                lineChartHelp.mainV.setVisibility(View.VISIBLE);
                // lp ends as the count of helpers filled, so the loop below hides every helper not
                // used. If oneLastYear is empty, all of them are hidden.
                lp = i + 1;
            }
            for (; lp < mChartHelps.size(); lp++) {
                LineChartHelp lineChartHelp = mChartHelps.get(lp);
                lineChartHelp.mainV.setVisibility(View.GONE);
            }
        } else {
            mTopLy.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the point amounts in order. The color index picks ChartUtils.COLORS entry 0, 1 or 2
     * for this year, last year and two years ago.
     */
    private LineChartHelp.LineSubData getSubChartValueData(OfficeChartRes.ClassTypeData data, int color, String string) {
        LineChartHelp.LineSubData lineSubData = new LineChartHelp.LineSubData();
        for (int i = 0; i < data.pointList.size(); i++) {
            OfficeChartRes.Point point = data.pointList.get(i);
            lineSubData.values.add(point.amount);
        }
        lineSubData.color = ChartUtils.COLORS[color];
        lineSubData.name = string;
        return lineSubData;
    }

    private void showProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }
}
