/*
 * Shows department spending as one row per time period, with a grand total and a header describing
 * the current filter. On start it sends three requests: the GROUP class-type list, the saved
 * statistics setting, and (unless opened with the statistics flag) the count data using a default
 * filter. All responses come back through handleResponse, which branches on the response type. The
 * filter popup and the saved setting both replace countDataReq and call onRefresh. Tapping a row
 * opens a detail screen with the filter copied across.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectCountDataRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.GroupAmbPop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门支出资金
 */
public class GroupAmbListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Current filter, replaced by getDefault, the saved setting or the popup, and read by
     * onRefresh, showHeadData and onItemClick.
     */
    private GetProjectCountDataReq countDataReq = new GetProjectCountDataReq();
    private BackHeaderHelper mHelp;
    private PtrPageListView mListView;
    private FundStatisticsAdapter mAdapter;
    private FundStatic fundStatic = new FundStatic();
    private TextView mTimeTv, mSateTv, mAmountTv;
    private View mainV;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used when the popup drops down from
     * mainV.
     */
    private int xoff;
    private GroupAmbPop pop;
    /**
     * Filled from the GROUP class-type response and handed to the popup when it is first built.
     */
    private ArrayList<GetClassTypeRes.DataList> mGorupLists;
    /**
     * True when the saved setting's statisticsOnOff is "1"; passed to the popup as its collection
     * state.
     */
    private boolean isOpen;
    private static final String IS_STATISTICS = "is_statistics";
    /**
     * 是否是收藏进来的
     */
    private boolean isStatis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_amb_list);
        // Defaults to false, so the one-argument getLaunchIntent loads the default filter straight
        // away.
        isStatis = getIntent().getBooleanExtra(IS_STATISTICS, false);
        initView();

        initData();

    }

    private void initView() {
        mHelp = BackHeaderHelper.init(this);
        mHelp.setTitle("部门支出资金明细");
        mHelp.setRightButtonEnable("筛选");
        mainV = findViewById(R.id.main);
        mListView = findViewById(R.id.listView);
        mTimeTv = findViewById(R.id.time);
        mSateTv = findViewById(R.id.state);
        mAmountTv = findViewById(R.id.total_amount);

        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有部门资金支付记录"));

    }

    private void initData() {

        xoff = ViewUtils.calWidthAndHeight(this);
        showProgress2("正在查询数据请稍等");
        // All three requests share one progress dialog, which handleResponse closes when the first
        // response of any type arrives.
        ServerApi.queryClassTypeDetail(mHttpClient, null, "GROUP", new BaseServerListener(this));
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getProjectCountData-6";
        ServerApi.queryOftenStatistics(mHttpClient, req, new BaseServerListener(this));

        // With the statistics flag set, the filter comes from the saved setting, so the first data
        // load waits for QueryOftenStatisticsRes.
        if(!isStatis){
            countDataReq = getDefault();
            onRefresh();
        }
    }

    /**
     * Default filter: passed GROUP spending for the current calendar year, grouped by month, at
     * grade 1. requestSource is DEPART only if the user's authtype includes "06", and APPLY
     * otherwise.
     */
    private GetProjectCountDataReq getDefault(){
        GetProjectCountDataReq req = new GetProjectCountDataReq();
        req.classType = "GROUP";
        req.procStatus = "PASSED";
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            req.requestSource = "DEPART";
        } else {
            req.requestSource = "APPLY";
        }
        req.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        req.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
        req.granularity = "MONTH";
        req.grade = "1";
        req.classTypeDetailList.add("QUxM");
        return req;
    }

    /**
     * Called on pull-to-refresh as well as after each filter change; the reply is handled in
     * handleResponse.
     */
    @Override
    public void onRefresh() {
        ServerApi.queryProjectStatistics(mHttpClient, countDataReq, new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse response) {
        dismissProgress();
        if (response instanceof GetClassTypeRes) {
            GetClassTypeRes res = (GetClassTypeRes) response;
            if (res.isSuccess()) {
                // This screen cannot be used without group entries, so an empty list or a failed
                // request closes the activity.
                if (res.dataList.size() == 0) {

                    App.showToast("无部门数据");
                    finish();
                } else {
                    mHelp.setRightButton("筛选", this);
                    mGorupLists = res.dataList;
                }
            } else {
                App.showToast(res.getErrMsg());
                finish();
            }
        } else if (response instanceof GetProjectCountDataRes) {
            mListView.onRefreshComplete();
            // Re-enables the filter button that the popup's sureData turned off before this
            // refresh.
            mHelp.setRightButton("筛选", this);
            GetProjectCountDataRes res = (GetProjectCountDataRes) response;
            if (res.isSuccess()) {

                // The header is drawn from countDataReq as it stands when the reply arrives.
                showHeadData();
                fundStatic.dates.clear();
                double total = 0;

                // dateList holds one series per class type, and each series has pointList entries
                // by period. The loop turns this around so that each row i holds one amount per
                // series plus their sum. The first series sets the row count, so every other
                // series needs at least that many points. Example: series A [10, 20] and B [5, 5]
                // give rows of 15 and 25 and a total of 40.
                if (res.dateList.size() > 0 && res.dateList.get(0).pointList.size() > 0) {
                    for (int i = 0; i < res.dateList.get(0).pointList.size(); i++) {
                        FundStatic.Dates date = new FundStatic.Dates();
                        for (int j = 0; j < res.dateList.size(); j++) {
                            FundStatic.AmountTypes amountType = new FundStatic.AmountTypes();
                            amountType.money = res.dateList.get(j).pointList.get(i).money;
                            amountType.name = res.dateList.get(j).classType;
                            date.amountTypes.add(amountType);
                            // Each pass overwrites the row date, so the last series' date is the
                            // one kept.
                            date.date = res.dateList.get(j).pointList.get(i).date;
                            date.totalMoney += amountType.money;
                        }
                        total += date.totalMoney;
                        fundStatic.dates.add(date);
                    }
                }
                mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(total) + "元");

                // A new adapter is built on each successful reply, replacing the old rows.
                mAdapter = new FundStatisticsAdapter(this, fundStatic.dates);
                mListView.setAdapter(mAdapter);
            } else {
                App.showToast(res.getErrMsg());
            }
        } else if (response instanceof QueryOftenStatisticsRes) {
            QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
            if (res.isSuccess()){

                if(isStatis){
                    if(res.list.size() > 0){
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isOpen = list.statisticsOnOff.equals("1");

                        // Gson fills the request from the saved JSON. The classTypeDetails array
                        // is then read separately and appended to classTypeDetailList. If that
                        // parse fails, the items not yet added are skipped and the refresh still
                        // runs.
                        countDataReq = App.getInstance().gson.fromJson(list.information, GetProjectCountDataReq.class);

                        try {
                            JSONObject obj = new JSONObject(list.information);
                            JSONArray array = obj.getJSONArray("classTypeDetails");
                            for(int i = 0; i < array.length(); i++){
                                countDataReq.classTypeDetailList.add(array.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onRefresh();
                    }else {
                        // Nothing is saved yet, so the screen falls back to the default filter.
                        countDataReq = getDefault();
                        onRefresh();
                    }
                }else {
                    // Without the flag, only the toggle state is taken from the saved setting, and
                    // the filter is left as the default.
                    if(res.list.size() > 0){
                        isOpen = res.list.get(0).statisticsOnOff.equals("1");
                    }
                }
            }else {
                App.showToast(res.getErrMsg());
            }
        }
    }

    private void showHeadData() {
        StringBuffer sb = new StringBuffer();
        // Values that no case matches add nothing to the label, so the state line can come out
        // partly empty.
        switch (countDataReq.requestSource) {
            case "APPLY":
                sb.append("我申请的,");
                break;
            case "APPROVAL":
                sb.append("我审批的,");
                break;
            case "DEPART":
                sb.append("本企业,");
                break;
        }
        switch (countDataReq.procStatus) {
            case "UNFINISHED":
                sb.append("待付款");
                break;
            case "PASSED":
                sb.append("已付款");
                break;
            case "ALL":
                sb.append("全部状态");
                break;
            case "NOTPASSED":
                sb.append("拒付款");
                break;
        }

        mSateTv.setText(sb);
        // Shows the date range as start, then 至, then end, both taken from the filter.
        mTimeTv.setText(countDataReq.startDate + "至" + countDataReq.endDate);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the filter into the detail request. procStatus is passed on as transProgress.
        FundStatic.Dates date = mAdapter.getItem(position);
        GetOperatingStatisticsReq req = new GetOperatingStatisticsReq();
        req.classType = countDataReq.classType;
        req.requestSource = countDataReq.requestSource;
        req.transProgress = countDataReq.procStatus;
        req.granularity = countDataReq.granularity;
        req.projectId = countDataReq.projectId;
        req.includeSub = countDataReq.includeSub;
        req.startDate = countDataReq.startDate;
        req.endDate = countDataReq.endDate;
        req.salaryOption = countDataReq.salaryOption;
        startActivity(FundStatisticsDetailActivity.getLaunchIntent(this, date, req));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                showPop();
                break;
        }
    }

    private void showPop() {
        // The popup is built only once. The group list, the initial filter and isOpen are read at
        // first opening, and later changes to them are not pushed into it.
        if (pop == null) {
            pop = new GroupAmbPop(this, mGorupLists);
            pop.setAnimationStyle(R.style.AnimationRightFade);
            pop.setOnDismissListener(this);
            pop.initDefalutData(countDataReq);
            pop.setType(2);
            pop.setCollection(isOpen);
            pop.setCallBackRequest(new GroupAmbPop.OnCallBackRequest() {
                @Override
                public void sureData(GetProjectCountDataReq req) {
                    showProgress2("正在查询数据请稍等");
                    // Replaces the whole filter and disables the filter button until the refresh
                    // reply turns it back on.
                    countDataReq = req;
                    mHelp.setRightButtonEnable("筛选");
                    onRefresh();
                }
            });
        }
        // Dims the window behind the popup, and onDismiss restores full opacity.
        pop.setBackgroundAlpha(0.6f);
        pop.showAsDropDown(mainV, xoff, 0);
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, GroupAmbListActivity.class);
    }

    /**
     * Passing true makes the first load use the saved statistics setting instead of the default
     * filter.
     */
    public static Intent getLaunchIntent(Context context, boolean isStatic) {
        Intent intent = new Intent(context, GroupAmbListActivity.class);
        intent.putExtra(IS_STATISTICS, isStatic);
        return intent;
    }

}
