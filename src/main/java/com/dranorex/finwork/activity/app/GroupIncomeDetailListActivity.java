/*
 * Shows department income totals per date, with a filter popup and an optional saved query. On
 * start, initData requests the department list, which enables the filter button or shows a dialog
 * that closes the screen. It also requests the saved statistics entry, which sets the popup's
 * collection flag. In normal mode queryData builds a default request; in often mode the saved
 * entry's JSON becomes the request, or the default is used when nothing is saved. Every chart load
 * goes through getChartData into handleData. handleData turns the per-class-type series into one
 * row per date and shows the grand total. mChartReq is the shared current request: it is set
 * before each load and read by handleData, pull-to-refresh, the popup and item clicks.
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;

public class GroupIncomeDetailListActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, OnPtrRefreshListener, AdapterView.OnItemClickListener {
    private BackHeaderHelper mHelper;
    private GroupIncomePop mPop;
    private View mainV;
    /**
     * Horizontal offset for the filter popup, computed once in initData.
     */
    private int xoff;
    private GetClassTypeRes mGroupRes;
    private LoginFailedDialog mDialog;
    private TextView mTimeTv, mAmountTv, mResultTv;
    private PtrPageListView mLv;
    private FundStatisticsAdapter mAdapter;
    private GroupIncomeChartReq mChartReq;
    /**
     * isCollect holds the saved statistics switch and is handed to the popup; isOften, read from
     * the intent, makes the saved request drive the first load instead of queryData.
     */
    private boolean isCollect, isOften;
    private static final String IS_OFTEN = "is_often";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_group_income_detail_list);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("部门收入资金明细");
        mTimeTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.query_content);
        mLv = (PtrPageListView) findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有收入资金记录"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        getGroupNames();
        getOftenData();
        // In often mode the first chart load waits for getOftenData's reply, which either uses the
        // saved request or falls back to queryData.
        if (!isOften) {
            queryData();
        }
    }

    private void queryData() {
        GroupIncomeChartReq req = new GroupIncomeChartReq();
        // Users whose auth type includes 06 get the DEPART source and everyone else APPLY;
        // handleData later maps the source to the header label.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            req.requestSource = "DEPART";
        } else {
            req.requestSource = "APPLY";
        }
        req.classTypeDetails.add("QUxM");
        req.grade = "1";
        // Stored before the request is sent so that handleData, pull-to-refresh, the popup
        // defaults and item clicks all see the request that produced the list.
        mChartReq = req;
        showProgress2(R.string.waiting);
        getChartData(req);

    }

    private void getOftenData() {
        // Only the often path shows progress here, because the default path gets its progress from
        // queryData.
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "queryGroupIncomeChartData-3";
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        // Only the first saved entry is read; a statisticsOnOff value of "1" marks
                        // the statistics as collected.
                        isCollect = list.statisticsOnOff.equals("1");
                        if (isOften) {
                            // The saved entry's information field holds JSON for a
                            // GroupIncomeChartReq; it is parsed with the app's Gson and becomes
                            // the current request.
                            mChartReq = App.getInstance().gson.fromJson(list.information, GroupIncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        if (isOften) {
                            queryData();
                        }
                    }
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void getChartData(GroupIncomeChartReq req) {
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Ends the pull indicator on every reply, whether the load came from a pull, the
                // filter or startup.
                mLv.onRefreshComplete();
                IncomeChartRes res = (IncomeChartRes) response;
                dismissProgress();
                if (res.isSuccess()) {
                    handleData(res);
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Fills the header from the reply's date range and from mChartReq's source and status, then
     * rebuilds the adapter. The header therefore describes the request last stored in mChartReq,
     * which each caller sets before sending.
     */
    private void handleData(IncomeChartRes res) {
        mTimeTv.setText(res.mData.startDate + "至" + res.mData.endDate);
        String key = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            key = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            key = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            key = "本企业";
        }
        String status = null;
        if ("ALL".equals(mChartReq.procStatus)) {
            status = "全部";
        } else if ("PASSED".equals(mChartReq.procStatus)) {
            status = "已确认";
        } else if ("NOTPASSED".equals(mChartReq.procStatus)) {
            status = "已驳回";
        } else if ("UNFINISHED".equals(mChartReq.procStatus)) {
            status = "待审批";
        }
        mResultTv.setText(key + "、" + status);
        double amout = 0;
        // An empty reply still installs a fresh empty adapter, so old rows disappear, the empty
        // view shows and the total reads 0.
        if (res.mData.list.size() == 0) {
            mAdapter = new FundStatisticsAdapter(this, new ArrayList<FundStatic.Dates>());
            mLv.setAdapter(mAdapter);
        } else {
            ArrayList<FundStatic.Dates> dates = new ArrayList<>();
            // Transposes the data: the reply holds one series per class type, and each list row is
            // one date. The point count is taken from the first series, so every series must have
            // at least that many points. For example, types A [100, 50] and B [20, 0] give row 0
            // with total 120 and row 1 with total 50, and a grand total of 170.
            int pointLength = res.mData.list.get(0).pointList.size();
            for (int j = 0; j < pointLength; j++) {
                FundStatic.Dates temp = new FundStatic.Dates();
                for (int i = 0; i < res.mData.list.size(); i++) {
                    FundStatic.AmountTypes temp2 = new FundStatic.AmountTypes();
                    temp2.money = res.mData.list.get(i).pointList.get(j).amount;
                    temp2.name = res.mData.list.get(i).classType;
                    temp2.id = res.mData.list.get(i).classTypeId;
                    temp.amountTypes.add(temp2);
                    // The date is rewritten for each type, so the row keeps the last type's date
                    // for point j.
                    temp.date = res.mData.list.get(i).pointList.get(j).date;
                    temp.totalMoney += temp2.money;
                }
                amout += temp.totalMoney;
                dates.add(temp);
            }
            mAdapter = new FundStatisticsAdapter(this, dates);
            mLv.setAdapter(mAdapter);
        }
        mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(amout) + "元");
    }

    private void getGroupNames() {
        ServerApi.queryClassTypeDetail(mHttpClient, null, "GROUP", new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    // Kept for the filter popup, which is built from its dataList the first time
                    // it opens.
                    mGroupRes = res;
                    // 没有部门时, 提示先创建部门
                    if (res.dataList.size() == 0) {
                        // With no departments, the dialog's cancel and the back key both finish
                        // the activity, and the filter button is never added.
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无部门，请先创建");
                        return;
                    }
                    // The filter button appears only after groups load, so onClick can rely on
                    // mGroupRes being set.
                    mHelper.setRightButton("筛选", GroupIncomeDetailListActivity.this);
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // The popup is built once, taking its defaults from mChartReq at that moment;
                // later clicks reuse it with whatever state it keeps.
                if (mPop == null) {
                    mPop = new GroupIncomePop(this, mGroupRes.dataList);
                    mPop.setAnimationStyle(R.style.AnimationRightFade);
                    mPop.setOnDismissListener(this);
                    mPop.setType(2);
                    mPop.initDefalutData(mChartReq);
                    mPop.setCollection(isCollect);
                    mPop.setCallBackRequest(new GroupIncomePop.OnCallBackRequest() {
                        @Override
                        public void sureData(GroupIncomeChartReq req) {
                            showProgress2(R.string.waiting);
                            mChartReq = req;
                            getChartData(req);
                        }
                    });
                }
                // Dims the window behind the popup; onDismiss sets the alpha back to 1.0.
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(mainV, xoff, 0);
                break;
        }
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onRefresh() {
        // A pull re-sends the current request unchanged, including any filter chosen in the popup.
        getChartData(mChartReq);
    }

    private void showNullProjectNameDialog(String title, String loginMsg) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginMsg);
        mDialog.setButtonColor("#fc6663");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {

            @Override
            public void onCancel() {
                finish();

            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returns false so the key event is not consumed after finishing.
                if (i == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the sub list with the tapped date row and the request that produced it.
        startActivity(GroupIncomeSubListActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq));
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, GroupIncomeDetailListActivity.class);
    }

    /**
     * Passing true starts the screen in saved-query mode; the one-argument overload leaves the
     * extra unset, which onCreate reads as false.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, GroupIncomeDetailListActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
