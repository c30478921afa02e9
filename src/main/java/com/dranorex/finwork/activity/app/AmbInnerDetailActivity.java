/*
 * Loads and shows internal-transaction totals per date for a project, with a filter popup that
 * changes the query. Startup sends two requests at once, one for the category tree and one for the
 * project list. The filter button appears only after both succeed, whichever reply comes last.
 * With no projects, a dialog closes the screen; otherwise the saved-statistics query runs, and the
 * chart is fetched for the first project or, in often mode, for a request rebuilt from saved JSON.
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
import com.dranorex.finwork.model.net.AmbInnerChartReq;
import com.dranorex.finwork.model.net.AmbInnerClassTypeReq;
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

public class AmbInnerDetailActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener
        , OnPtrRefreshListener, AdapterView.OnItemClickListener {

    private PtrPageListView mLv;
    private TextView mTimeTv, mAmountTv, mResultTv;
    private FundStatisticsAdapter mAdapter;
    private BackHeaderHelper mHelper;
    private AmnInnerChartPop mPop;
    /**
     * Current chart query, shared by refresh, the popup and item taps; getOftenData and the popup
     * replace it with a new object rather than editing it.
     */
    private AmbInnerChartReq mChartReq = new AmbInnerChartReq();
    /**
     * Saved-statistics switch read from the server and handed to the popup when the popup is first
     * built.
     */
    private boolean isCollect;
    private GetProjectNameRes mProjectRes;
    private GetClassTypeRes mTypeRes;
    private LoginFailedDialog mDialog;
    /**
     * Horizontal offset for showing the popup, computed once from the screen size.
     */
    private int xoff;
    private View mainV;
    private static final String IS_OFTEN = "is_often";
    /**
     * When true, the chart waits for the saved request instead of loading the first project
     * straight away.
     */
    private boolean isOften;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_inner_detail);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟内部交易明细");
        mTimeTv = (TextView) findViewById(R.id.query_result);
        mAmountTv = (TextView) findViewById(R.id.total_amount);
        mResultTv = (TextView) findViewById(R.id.query_content);
        mLv = ((PtrPageListView) findViewById(R.id.listView));
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有数据"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        // Users holding authtype "06" query as DEPART and all others as APPLY; handleData turns
        // this value into the label shown.
        if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "06")) {
            mChartReq.requestSource = "DEPART";
        } else {
            mChartReq.requestSource = "APPLY";
        }
        mChartReq.grade = "0";
        mChartReq.classTypeDetails.add("QUxM");
        // The two requests start together and neither waits for the other, so each callback checks
        // whether the other result has already arrived.
        getIncomeTypeList();
        // The progress indicator is dismissed on a project-list failure, on an empty project list
        // or when the chart reply arrives.
        showProgress(R.string.waiting);
        getAmbProjectNames();
    }

    private void getOftenData() {
        QueryOftenStatisticsReq mAmbReq = new QueryOftenStatisticsReq();
        mAmbReq.machine = "android";
        mAmbReq.module = "getProjectInternalTransactionData-3";
        NetworkTool.getInstance().generalServe60s(mAmbReq, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes mOftenRes = (QueryOftenStatisticsRes) response;
                if (mOftenRes.isSuccess()) {
                    if (mOftenRes.list.size() > 0) {
                        // Only the first saved entry is used.
                        QueryOftenStatisticsRes.List list = mOftenRes.list.get(0);
                        isCollect = list.statisticsOnOff.equals("1");
                        if (isOften) {
                            // Replaces the whole request with the saved one, including its
                            // project, source and status.
                            mChartReq = App.getInstance().gson.fromJson(
                                    list.information, AmbInnerChartReq.class);
                            getChartData();
                        }
                    } else {
                        // With no saved entry, this falls back to the first project and loads the
                        // chart whether or not isOften is set; mProjectRes was stored before this
                        // query started, so it is available here.
                        mChartReq.projectId = mProjectRes.projects.get(0).projectId;
                        getChartData();
                    }
                } else {
                    App.showToast(mOftenRes.getErrMsg());
                    dismissProgress();
                    // This exact error text sends the user back to the login flow.
                    if (TextUtils.equals(mOftenRes.getErrMsg(), "该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getChartData() {
        NetworkTool.getInstance().generalServe60s(mChartReq, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // Stops the pull-to-refresh indicator on every reply, successful or not.
                mLv.onRefreshComplete();
                IncomeChartRes mRes = (IncomeChartRes) response;
                dismissProgress();
                if (mRes.isSuccess()) {
                    handleData(mRes);
                } else {
                    if (TextUtils.equals(mRes.getErrMsg(), "该用户无此权限")){
                        CommonUtils.doLogin();
                    }else{
                        App.showToast(mRes.getErrMsg());
                    }
                }
            }
        });
    }

    private void handleData(IncomeChartRes mRes) {
        // The header shows the date span plus source and status labels; a code outside the known
        // ones appears as the text null.
        mTimeTv.setText(mRes.mData.startDate + "至" + mRes.mData.endDate);
        String procStatus = null;
        String requestSource = null;
        if ("APPLY".equals(mChartReq.requestSource)) {
            requestSource = "我申请的";
        } else if ("APPROVAL".equals(mChartReq.requestSource)) {
            requestSource = "我审批的";
        } else if ("DEPART".equals(mChartReq.requestSource)) {
            requestSource = "本企业";
        }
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
        double totalMoney = 0;
        // An empty reply shows a total of 0.00 and an empty adapter, so the empty view appears.
        if (mRes.mData.list.size() == 0) {
            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
            mAdapter = new FundStatisticsAdapter(this, new ArrayList<FundStatic.Dates>());
            mLv.setAdapter(mAdapter);
        } else {
            ArrayList<FundStatic.Dates> infos = new ArrayList<>();
            // Transposes the reply: the server sends one point list per category, but the screen
            // needs one row per date. The first category's point count sets the number of rows, so
            // every category needs at least that many points. Example: 2 categories with 3 points
            // each give 3 rows, each holding 2 amounts and their sum.
            int size = mRes.mData.list.get(0).pointList.size();

            for (int i = 0; i < size; i++) {
                FundStatic.Dates temp = new FundStatic.Dates();
                for (int j = 0; j < mRes.mData.list.size(); j++) {
                    FundStatic.AmountTypes amountTypes = new FundStatic.AmountTypes();
                    amountTypes.money = mRes.mData.list.get(j).pointList.get(i).amount;
                    amountTypes.name = mRes.mData.list.get(j).classType;
                    amountTypes.id = mRes.mData.list.get(j).classTypeId;
                    temp.amountTypes.add(amountTypes);
                    // The row's date is overwritten by each category in turn, so the last
                    // category's date is kept.
                    temp.date = mRes.mData.list.get(j).pointList.get(i).date;
                    temp.totalMoney += amountTypes.money;
                }
                // The grand total is the sum of the per-date totals.
                totalMoney += temp.totalMoney;
                infos.add(temp);
            }

            mAmountTv.setText("总计: " + FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
            mAdapter = new FundStatisticsAdapter(this, infos);
            mLv.setAdapter(mAdapter);
        }
    }

    //获取收支性质树
    private void getIncomeTypeList() {
        AmbInnerClassTypeReq mReq = new AmbInnerClassTypeReq();
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes mRes = (GetClassTypeRes) response;
                if (mRes.isSuccess()) {
                    mTypeRes = mRes;
                    // Adds the filter button only if the project list has already arrived with at
                    // least one project.
                    if (mProjectRes != null && mProjectRes.projects.size() > 0) {
                        mHelper.setRightButton("筛选", AmbInnerDetailActivity.this);
                    }
                } else {
                    App.showToast(mRes.getErrMsg());
                }
            }
        });
    }

    private void getAmbProjectNames() {

        GetProjectNameReq mReq = new GetProjectNameReq();
        mReq.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes mRes = (GetProjectNameRes) response;
                if (mRes.isSuccess()) {
                    mProjectRes = mRes;
                    // With no projects the flow stops here: the dialog's cancel or back key closes
                    // the screen, and the filter button is never added.
                    if (mRes.projects.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                        return;
                    } else {
                        // mProjectRes must be set before this call, because getOftenData can read
                        // the first project from it.
                        getOftenData();
                        if (!isOften) {
                            mChartReq.projectId = mRes.projects.get(0).projectId;
                            getChartData();
                        }
                    }
                    // Adds the filter button if the category tree arrived first.
                    if (mTypeRes != null) {
                        mHelper.setRightButton("筛选", AmbInnerDetailActivity.this);
                    }
                } else {
                    dismissProgress();
                    App.showToast(mRes.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // The popup is built once and seeded with the request current at that moment;
                // later opens reuse it as it is.
                if (mPop == null) {
                    mPop = new AmnInnerChartPop(this, mTypeRes, mProjectRes, 2);
                    mPop.setAnimationStyle(R.style.AnimationRightFade);
                    mPop.setOnDismissListener(this);
                    mPop.setDefault(mChartReq, true);
                    mPop.setCollection(isCollect);
                    mPop.setChartClick(new AmnInnerChartPop.OnIncomeChartClick() {
                        @Override
                        public void incomeChartClick(AmbInnerChartReq request) {
                            showProgress(R.string.waiting);
                            // The popup's request replaces the current one, so later refreshes and
                            // detail taps use it.
                            mChartReq = request;
                            getChartData();
                        }
                    });
                }
                // Dims the screen while the popup is open; onDismiss restores full opacity.
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(mainV, xoff, 0);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // mPop is set here because this listener is registered only on it.
        mPop.setBackgroundAlpha(1f);
    }

    @Override
    public void onRefresh() {
        showProgress(R.string.waiting);
        getChartData();
    }

    private void showNullProjectNameDialog(String title, String loginMsg) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginMsg);
        mDialog.setButtonColor("#fc6663");
        // Outside taps are ignored, so the dialog closes only through cancel or the back key, and
        // both finish the activity.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:// 返回键
                        finish();
                        break;
                    default:
                        break;
                }
                // Returns false, so the key event is not consumed.
                return false;
            }
        });
        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the per-date detail screen with the tapped row and the current request.
        startActivity(AmbInnerSubDetailActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq));
    }

    /**
     * Normal mode: without the extra, onCreate reads IS_OFTEN as false.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AmbInnerDetailActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbInnerDetailActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
