/*
 * Shows per-date income totals for a project, with a grand total, and opens a per-date sub list
 * when a row is tapped. initData starts three lookups that run side by side: customers, income
 * types and project names. The filter button appears only after all three have succeeded, added by
 * whichever callback finishes last. The project-name callback chooses the first project and loads
 * chart data, unless the screen runs in "often" mode. In that mode getOftenData loads a saved
 * request as JSON and uses it instead; in every mode it also reads the saved collection state.
 * handleData turns the per-type series into one row per date. The filter popup replaces mChartReq
 * and reloads the data, and pull-to-refresh fetches again with the current mChartReq.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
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
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;

public class AmbIncomeDetailListActivity extends BaseActivity
        implements View.OnClickListener, PopupWindow.OnDismissListener, OnPtrRefreshListener , AdapterView.OnItemClickListener {
    private static final String IS_OFTEN = "is_often";

    private BackHeaderHelper mHelper;

    private GetClassTypeRes mTypeRes;
    private GetClassTypeRes mCustomListRes;
    private TextView mTimeTv;
    private TextView mAmountTv;
    private TextView mResultTv;
    private PtrPageListView mLv;
    private FundStatisticsAdapter mAdapter;
    private LoginFailedDialog mDialog;
    private AmbIncomeChartPop mPop;
    private AmbIncomeChartReq mChartReq;
    private GetProjectNameRes mProjectRes;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used when the filter popup is shown
     * below mainV.
     */
    private int xoff;
    private View mainV;
    /**
     * isOften comes from the intent, with false as the default. isCollect is true when the saved
     * entry's statisticsOnOff is "1", and it is passed to the popup.
     */
    private boolean isOften;
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        isOften =getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_income_detail_list);
        initView();
        initData();
    }

    private void initView(){
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("项目收入资金明细");
        mTimeTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.query_content);
        mLv  = (PtrPageListView) findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mLv,new EmptyView(this, "没有收入资金记录"));
    }

    private void initData(){
        xoff = ViewUtils.calWidthAndHeight(this);
        mChartReq = new AmbIncomeChartReq();
        // Users whose authtype includes "06" query as DEPART, and all other users as APPLY;
        // handleData turns these values into the header label.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }

        getIncomeCustomList();
        getIncomeTypeList();
        // This spinner covers the project-name call. It is dismissed in that call's failure or
        // empty branch, or later by the chart callback.
        showProgress2(R.string.waiting);
        getAmbProjectNames();
    }

    private void getOftenData(){
        // Only often mode shows its own spinner here, because in normal mode the chart request
        // already has one.
        if (isOften) showProgress2(R.string.waiting);

        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountDataAmoeba-3";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) dismissProgress();
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List oftenList = res.list.get(0);
                        isCollect = oftenList.statisticsOnOff.equals("1") ? true : false;
                        if (isOften) {
                            // In often mode the saved JSON replaces all of mChartReq, including
                            // projectId and requestSource, not just the filters.
                            mChartReq = App.getInstance().gson.fromJson(oftenList.information, AmbIncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        // With no saved entry, the first project is used. mProjectRes is already
                        // set and non-empty, because this method is only called from the
                        // project-name success path after that check.
                        mChartReq.projectId = mProjectRes.projects.get(0).projectId;
                        getChartData(mChartReq);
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

    private void getChartData(AmbIncomeChartReq req){
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Pull-to-refresh is ended before the result is checked, so the spinner stops on
                // failure too.
                mLv.onRefreshComplete();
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

    private void handleData(IncomeChartRes res){
        mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);

        // Each source and status code maps to a label. A code not listed leaves the variable null,
        // and the concatenation below then shows it as "null".
        String request = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            request = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            request = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            request = "本企业";
        }
        String type = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            type = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            type = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            type = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            type = "待审批";
        }
        mResultTv.setText(request + "、" + type);
        double totalMoney = 0;
        // An empty series list shows an empty list and a zero total.
        if (res.mData.list.size() == 0) {
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
            mAdapter = new FundStatisticsAdapter(this, new ArrayList<FundStatic.Dates>());
            mLv.setAdapter(mAdapter);
        } else {
            ArrayList<FundStatic.Dates> listDate = new ArrayList<FundStatic.Dates>();
            // Regroup the per-type point lists into one row per date
            for (int i = 0, size = res.mData.list.get(0).pointList.size(); i < size; i ++) {
                // For example, type A with points (d1,10),(d2,5) and type B with (d1,3),(d2,0)
                // give row d1 = A 10, B 3, total 13, and row d2 = A 5, B 0, total 5; the grand
                // total is 18.
                FundStatic.Dates datesInfo = new FundStatic.Dates();
                // The outer loop takes its length from the first series, so every series needs at
                // least that many points. date is overwritten on each pass, so the last series'
                // date is the one kept.
                for (int k = 0; k < res.mData.list.size(); k ++) {
                    FundStatic.AmountTypes infoItem = new FundStatic.AmountTypes();
                    infoItem.money = res.mData.list.get(k).pointList.get(i).amount;
                    infoItem.name  = res.mData.list.get(k).classType;
                    infoItem.id    = res.mData.list.get(k).classTypeId;
                    datesInfo.amountTypes.add(infoItem);
                    datesInfo.date = res.mData.list.get(k).pointList.get(i).date;
                    datesInfo.totalMoney += infoItem.money;
                }
                // The grand total is the sum of the row totals, shown with two decimal places.
                totalMoney += datesInfo.totalMoney;
                listDate.add(datesInfo);
            }
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
            // Each adapter row is a FundStatic.Dates, which onItemClick passes on to the sub list.
            mAdapter = new FundStatisticsAdapter(this, listDate);
            mLv.setAdapter(mAdapter);
        }
    }

    private  void getIncomeTypeList(){
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    // Each of the three lookup callbacks checks the other two fields. The button
                    // is added only when all three are non-null, whatever order the responses
                    // arrive in.
                    if (mCustomListRes != null && mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeDetailListActivity.this);
                    }
                } else {
                    // On failure mTypeRes stays null, so the filter button never appears.
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getAmbProjectNames(){
        GetProjectNameReq req = new GetProjectNameReq();
        // The cellphone field is filled with the session's userId.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    mProjectRes = res;
                    // With zero projects there is nothing to chart: the spinner stops and a modal
                    // dialog appears that closes the activity on cancel or Back.
                    if (res.projects.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                        return;
                    }
                    // getOftenData runs in both modes so that isCollect is loaded. In normal mode
                    // the chart for the first project is also requested straight away.
                    getOftenData();
                    if (!isOften) {
                        mChartReq.projectId = res.projects.get(0).projectId;
                        getChartData(mChartReq);
                    }

                    if (mCustomListRes != null && mTypeRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeDetailListActivity.this);
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getIncomeCustomList(){
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "CUSTOMER";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (mTypeRes != null && mProjectRes != null) {
                        mHelper.setRightButton("筛选", AmbIncomeDetailListActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                if (mPop == null) {
                    // The popup is built once, on the first tap, and reused after that. It
                    // receives the three lookups and the current mChartReq as its defaults.
                    mPop = new AmbIncomeChartPop(this, mTypeRes, mCustomListRes, mProjectRes, 2);
                    mPop.setAnimationStyle(R.style.AnimationRightFade);
                    mPop.setOnDismissListener(this);
                    mPop.setDefault(mChartReq, true);
                    mPop.setCollection(isCollect);
                    mPop.setChartClick(new AmbIncomeChartPop.OnIncomeChartClick() {
                        @Override
                        public void incomeChartClick(AmbIncomeChartReq req) {
                            showProgress2(R.string.waiting);
                            // The chosen request becomes mChartReq, so later refreshes and row
                            // taps use the new filter.
                            mChartReq = req;
                            getChartData(req);
                        }
                    });
                }
                // The background is dimmed to 0.6 while the popup is open; onDismiss sets it back
                // to 1.
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(mainV, xoff, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(){
        // This listener is only registered on mPop, so mPop is non-null here.
        mPop.setBackgroundAlpha(1f);
    }

    @Override
    public void onRefresh(){
        // Refresh reuses mChartReq as it stands and shows no progress dialog.
        getChartData(mChartReq);
    }

    private void showNullProjectNameDialog(String title, String loginMsg){
        // One dialog is created and reused; each call sets its text and callbacks again.
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginMsg);
        mDialog.setButtonColor("#fc6663");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel(){
                finish();
            }
        });

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AmbIncomeDetailListActivity.this.finish();
                }
                // Returning false leaves the key event unconsumed after finish() is called.
                return false;
            }
        });
        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped date row and the active request, so the sub list uses the same
        // filters.
        startActivity(AmbIncomeSubListActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq));
    }

    public static Intent getLaunchIntent(Context context){
        Intent intent = new Intent(context, AmbIncomeDetailListActivity.class);
        return intent;
    }

    /**
     * The one-argument overload leaves IS_OFTEN unset, and onCreate then reads it as false.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften){
        Intent intent = new Intent(context, AmbIncomeDetailListActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
