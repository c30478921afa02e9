package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.help.LineChartHelp;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;

/**
 * Pie page of the income report: one slice per income type over the filtered period, a legend that
 * hides slices, and a yearly line chart per top type. Tapping a slice or a line chart opens that
 * type's income list under the same filter.
 */
public class IcPieVH extends CommonVH implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private View mMainV;
    private IncomeReportActivity mAc;
    private NewIncomeChartPop mPop;
    private int xoff;
    private GetClassTypeRes mTypeRes, mCustomListRes;
    private IncomeChartReq mChartReq;
    private TextView mTimeTv;
    private TextView mResultTv;
    private TextView mAmountTv;
    private CustomPieChart mCustomPieChart;
    private NestedGridView mGv;
    private ProjectChartByPieLegendAdapter mAdapter;
    private ArrayList<Integer> hideColors = new ArrayList<>();
    private LinearLayout mLineLy;
    private ArrayList<LineChartHelp> helps = new ArrayList<>();
    private boolean isCollect;

    public IcPieVH(IncomeReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_ic_pie, null);
        mTimeTv = mMainV.findViewById(R.id.query_result);
        mResultTv = mMainV.findViewById(R.id.query_content);
        mAmountTv = mMainV.findViewById(R.id.total_amount);
        mCustomPieChart = mMainV.findViewById(R.id.pie_chart);
        mGv = mMainV.findViewById(R.id.chart_list_legend);
        mGv.setOnItemClickListener(this);
        mLineLy = mMainV.findViewById(R.id.line);
        // One helper per child of mLineLy, in child order; handleTop10 fills them by index.
        for (int i = 0; i < mLineLy.getChildCount(); i++) {
            LineChartHelp help = new LineChartHelp(mLineLy.getChildAt(i));
            help.setOnClickDetail(new LineChartHelp.OnClickDetail() {
                @Override
                public void onClickDetail(String classType) {
                    handleSelectData(classType, null, true);
                }
            });
            helps.add(help);
        }
        // Each slice carries its IncomeInfoData, so tapping a slice opens the list for that type.
        mCustomPieChart.getChart().setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                IncomeChartRes.IncomeInfoData data = (IncomeChartRes.IncomeInfoData) e.getData();
                handleSelectData(data.classType, data.classTypeId, false);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initData() {
        // Horizontal offset used when the filter popup is dropped from the report's main view.
        xoff = ViewUtils.calWidthAndHeight(mAc);
        getIncomeCustomList();
        getIncomeTypeList();
        mChartReq = new IncomeChartReq();
        mChartReq.grade = "0";
        // Users with auth type "06" start on the enterprise-wide source. Everyone else starts on
        // their own applications.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        getOftenData();
        showProgress();
        getChartData(mChartReq);
    }

    private void getOftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountData-1";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List l = res.list.get(0);
                        isCollect = l.statisticsOnOff.equals("1");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData(IncomeChartReq req) {
        // Every chart request, including one passed from the popup, is stamped with this
        // statistics type.
        req.statisticsType = "pie";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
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
        // Hidden slices are stored as legend positions, which mean nothing against the new list.
        hideColors.clear();
        mCustomPieChart.clearHideColor();

        mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);
        String requestSource = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            requestSource = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            requestSource = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            requestSource = "本企业";
        }
        String procStatus = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            procStatus = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            procStatus = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            procStatus = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            procStatus = "待审批";
        }
        mResultTv.setText(requestSource + "、" + procStatus);

        ArrayList<ProjectChartByPieActivity.HolderAdapter> legends = new ArrayList<>();
        ArrayList<CustomPieChart.PieDataOb> datas = new ArrayList<>();
        float totalValue = 0;
        for (IncomeChartRes.IncomeInfoData i : res.mData.list) {
            ProjectChartByPieActivity.HolderAdapter legend = new ProjectChartByPieActivity.HolderAdapter();
            legend.setClassType(i.classType);
            legends.add(legend);
            CustomPieChart.PieDataOb ob = new CustomPieChart.PieDataOb();
            for (IncomeChartRes.IncomeSubData d : i.pointList) {
                ob.value += d.amount;
            }
            totalValue += ob.value;
            ob.xName = i.classType;
            ob.ob = i;
            datas.add(ob);
        }
        // The total shown includes slices that are then zeroed for drawing.
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalValue) + "元");
        for (CustomPieChart.PieDataOb p : datas) {
            // Slices under 0.01% of the total are zeroed so they draw as nothing.
            if (p.value / totalValue < 0.0001) {
                p.value = 0;
            }
        }
        mCustomPieChart.setPieDatas(datas);
        mAdapter = new ProjectChartByPieLegendAdapter(mAc, legends);
        mGv.setAdapter(mAdapter);
        if (res.mData.amountType != null) {
            mLineLy.setVisibility(View.VISIBLE);
            handleTop10(res.mData.amountType);
        } else {
            mLineLy.setVisibility(View.GONE);
        }
    }

    private void handleTop10(IncomeChartRes.IncomeChartTop10 amountType) {
        int i = 0;
        // Each type in oneLastYear fills the i-th line chart. thisYear and twoLastYear are read at
        // the same index, so all three lists must be at least as long as oneLastYear.
        for (; i < amountType.oneLastYear.size(); i++) {
            LineChartHelp.LineData lineData = new LineChartHelp.LineData();
            lineData.name = amountType.oneLastYear.get(i).classType;
            IncomeChartRes.IncomeInfoData thisYearD = amountType.thisYear.get(i);
            IncomeChartRes.IncomeInfoData oneLastYearD = amountType.oneLastYear.get(i);
            IncomeChartRes.IncomeInfoData twoLastYearD = amountType.twoLastYear.get(i);
            int max = Math.max(thisYearD.pointList.size(), Math.max(oneLastYearD.pointList.size(), twoLastYearD.pointList.size()));
            // Shorter series are padded with zero amounts, so all three have max values to go with
            // the labels "1月" to max+"月".
            ArrayList<String> xNames = new ArrayList<>();
            for (int j = 0; j < max; j++) {
                if (thisYearD.pointList.size() <= j) {
                    thisYearD.pointList.add(new IncomeChartRes.IncomeSubData());
                }
                if (oneLastYearD.pointList.size() <= j) {
                    oneLastYearD.pointList.add(new IncomeChartRes.IncomeSubData());
                }
                if (twoLastYearD.pointList.size() <= j) {
                    twoLastYearD.pointList.add(new IncomeChartRes.IncomeSubData());
                }
                xNames.add((j + 1) + "月");
            }
            lineData.xNames = xNames;
            lineData.subDatas.add(getSubChartValueData(thisYearD, 0, amountType.thisYearListName));
            lineData.subDatas.add(getSubChartValueData(oneLastYearD, 1, amountType.oneLastYearListName));
            lineData.subDatas.add(getSubChartValueData(twoLastYearD, 2, amountType.twoLastYearListName));
            LineChartHelp help = helps.get(i);
            help.restoreData(lineData);
            help.mainV.setVisibility(View.VISIBLE);
        }
        // Charts beyond the last type are hidden so charts from an earlier response do not stay.
        for (; i < helps.size(); i++) {
            helps.get(i).mainV.setVisibility(View.GONE);
        }
    }

    private LineChartHelp.LineSubData getSubChartValueData(IncomeChartRes.IncomeInfoData incomeInfoData, int index, String name) {
        LineChartHelp.LineSubData subData = new LineChartHelp.LineSubData();
        for (IncomeChartRes.IncomeSubData d : incomeInfoData.pointList) {
            subData.values.add(d.amount);
        }
        subData.color = ChartUtils.COLORS[index];
        subData.name = name;
        return subData;
    }

    /**
     * A line chart opens the whole year of the filter's end date; a slice opens the filtered
     * period.
     */
    private void handleSelectData(String classType, String classTypeId, boolean isTop) {
        FundStatic.AmountTypes item = new FundStatic.AmountTypes();
        item.name = classType;
        item.id = classTypeId;
        if (isTop) {
            String granularity = mChartReq.granularity;
            mChartReq.granularity = "YEAR";
            mAc.startActivity(NewIncomeChartListActivity.getLaunchIntent(mAc, item, mChartReq, ""));
            mChartReq.granularity = granularity;
        } else {
            mAc.startActivity(NewIncomeChartListActivity.getLaunchIntent(mAc, item, mChartReq, ""));
        }
    }

    /**
     * 获取收入资金类型列表
     */
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    // The filter popup opens only once both lists have loaded.
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取收入资金客户列表
     */
    private void getIncomeCustomList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "CUSTOMER";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (mTypeRes == null || mCustomListRes == null) {
                return;
            }
            if (mPop == null) {
                // The popup is built once and reused. The collect flag and the default request are
                // only applied on this first open.
                mPop = new NewIncomeChartPop(mAc, mTypeRes, mCustomListRes, 0);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCollection(isCollect);
                mPop.setDefault(mChartReq);
                mPop.setChartClick(new NewIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(IncomeChartReq iReq) {
                        showProgress();
                        mChartReq = iReq;
                        getChartData(iReq);
                    }
                });
            }
            // The background is dimmed here and restored in onDismiss.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectChartByPieActivity.HolderAdapter legend = mAdapter.getItem(position);
        legend.setCheck(!legend.isCheck());
        mAdapter.notifyDataSetChanged();
        if (legend.isCheck()) {
            hideColors.add(position);
        } else {
            // Integer.valueOf makes this remove the stored position by value.
            hideColors.remove(Integer.valueOf(position));
        }
        mCustomPieChart.setHideColors(hideColors);
        mCustomPieChart.restoreDraw();
    }

    private void showProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
