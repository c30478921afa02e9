/*
 * A standalone activity for the income pie page. It builds a default filter from the user's auth
 * type and loads the customer and type lists, adding a filter button once both have arrived. When
 * launched with the is_often extra, the chart waits for the saved-statistics request, whose first
 * entry supplies the filter. Otherwise the chart is requested at once with the default. Chart
 * responses go to IncomePieHelp, which reads mChartReq through ChartReqSource, and filters applied
 * in the popup replace mChartReq and request the chart again.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.IncomeChartRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;

/**
 * 收入资金饼状图: one slice per income type over the filtered period, a legend that hides slices,
 * and a yearly line chart per top type. Tapping a slice or a line chart opens that type's income
 * list under the same filter.
 */
public class NewIncomePieActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Intent extra key read in onCreate and written by the two-argument getLaunchIntent.
     */
    private static final String IS_OFTEN = "is_often";
    private BackHeaderHelper mHelper;
    private View mainV;
    private NewIncomeChartPop mPop;
    private int xoff;
    private GetClassTypeRes mTypeRes, mCustomListRes;
    private IncomeChartReq mChartReq;
    private IncomePieHelp mPieHelp;
    /**
     * True when launched to show a saved query. It decides who starts the first chart request and
     * when the progress dialog shows.
     */
    private boolean isOften;
    /**
     * Taken from the first saved-statistics entry. It is handed to the popup when the popup is
     * first built.
     */
    private boolean isCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData, which decides from it whether to request the chart at once or wait
        // for the saved query.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_new_income_pie);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("收入资金饼状图");
        // The window's decor view is passed as the root, so the helper finds the chart views
        // anywhere in this activity's layout.
        mPieHelp = new IncomePieHelp(this, getWindow().getDecorView(), new IncomePieHelp.ChartReqSource() {
            @Override
            public IncomeChartReq getChartReq() {
                return mChartReq;
            }
        });
    }

    private void initData() {
        // Horizontal offset used when the filter popup is dropped from mainV.
        xoff = ViewUtils.calWidthAndHeight(this);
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
        // This request always runs, to read isCollect. Only in the saved-query case does it also
        // start the chart request.
        getOftenData();
        if (!isOften) {
            showProgress2(R.string.waiting);
            getChartData(mChartReq);
        }
    }

    private void getOftenData() {
        // In saved-query mode the dialog covers the saved-statistics request. It is dismissed in
        // the callback and shown again before the chart request.
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "receIncomeCountData-1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List l = res.list.get(0);
                        isCollect = l.statisticsOnOff.equals("1");
                        if (isOften) {
                            // The saved query replaces the default request.
                            mChartReq = App.getInstance().gson.fromJson(l.information, IncomeChartReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }
                    } else {
                        // With no saved entry, the default request built in initData is used.
                        if (isOften) {
                            getChartData(mChartReq);
                        }
                    }
                } else {
                    // After a failed saved-statistics request in saved-query mode, no chart
                    // request is made, so the page stays empty apart from the toast.
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        // The no-permission error text sends the user back to log in.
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
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                IncomeChartRes res = (IncomeChartRes) response;
                // Dismissed before the success check, so the dialog closes on failure as well.
                dismissProgress();
                if (res.isSuccess()) {
                    mPieHelp.handleData(res);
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
     * 获取收入资金类型列表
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
                    // The filter popup needs both lists; whichever request finishes second adds
                    // the button.
                    if (mCustomListRes != null) {
                        // Registers this activity as the click listener, so taps reach onClick.
                        mHelper.setRightButton("筛选", NewIncomePieActivity.this);
                    }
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
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (mTypeRes != null) {
                        mHelper.setRightButton("筛选", NewIncomePieActivity.this);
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
            // No null check on the lists is needed here, because the button that leads here is
            // added only after both have loaded.
            if (mPop == null) {
                // The popup is built once and reused. The collect flag and the default request are
                // only applied on this first open.
                mPop = new NewIncomeChartPop(this, mTypeRes, mCustomListRes, 0);
                mPop.setAnimationStyle(R.style.AnimationRightFade);
                mPop.setOnDismissListener(this);
                mPop.setCollection(isCollect);
                mPop.setDefault(mChartReq);
                mPop.setChartClick(new NewIncomeChartPop.OnIncomeChartClick() {
                    @Override
                    public void incomeChartClick(IncomeChartReq iReq) {
                        showProgress2(R.string.waiting);
                        // Stored before the request so the helper's labels and later chart taps
                        // use the new filter.
                        mChartReq = iReq;
                        getChartData(iReq);
                    }
                });
            }
            // The background is dimmed here and restored in onDismiss.
            mPop.setBackgroundAlpha(0.6f);
            // Dropped from the main view, shifted by the offset computed in initData.
            mPop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        // Restores the full background alpha that onClick lowered before showing the popup.
        mPop.setBackgroundAlpha(1.0f);
    }

    public static Intent getLaunchIntent(Context context) {
        // Launches without the extra, so isOften reads false and the default filter is requested
        // at once.
        return new Intent(context, NewIncomePieActivity.class);
    }

    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, NewIncomePieActivity.class);
        // With true, the page waits for the saved query before asking for a chart.
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
