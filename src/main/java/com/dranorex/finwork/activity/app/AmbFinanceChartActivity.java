/*
 * Shows a report screen whose variant comes from a string type extra, which sets the title, the
 * starting tab index and the request type string. On start it fetches the user's projects, picks
 * the first one and requests the report. The response is kept in mRes and feeds both the header
 * helper and the list adapter, chosen by the current tab index. A three-part strip, shown only for
 * type "-1", switches between the profit, income and cost lists without a new request, while the
 * filter popup replaces the request and queries again. Tapping a row opens AnalyzeChartActivity
 * with the current filters and that row's date.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbFinanceChartReq;
import com.dranorex.finwork.model.net.AmbFinanceChartRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;

public class AmbFinanceChartActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private static final String AMB_TYPE = "amb_type";
    /**
     * Set on the first touch of the status strip; from then on the layout listener stops
     * positioning the selection indicator and removes itself.
     */
    boolean isLoadFinish;
    View mainV;
    /**
     * Horizontal offset for the filter popup, computed once in initData.
     */
    int xoff;
    AmbFinanceChartRes mRes;
    GetProjectNameRes mProjectRes;
    LoginFailedDialog mDialog;
    TextView mFactNameTv;
    View mHeadMainV;
    View mSelectV;
    FrameLayout mStateMainLy;
    /**
     * Current report request: it gets its type and the first project id once projects load, and is
     * then replaced entirely by the filter popup's request.
     */
    AmbFinanceChartReq mReq = new AmbFinanceChartReq();
    BackHeaderHelper mHelper;

    AmbFinancePop mPop;
    AmbFinanceHeadHelper mHeadHelper;
    AmbFinanceChartAdapter mAdapter;
    ListView mLv;
    /**
     * Selected tab: 0 shows the profit list, 1 the income list, and anything else the cost list
     * from mRes.
     */
    int index = 0;
    /**
     * Launch extra from getLaunchIntent: "-1", "0", "1" or "2". Any other value, including a
     * missing extra, keeps index 0, matches no title branch and maps to COST.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra(AMB_TYPE);
        setContentView(R.layout.activity_amb_finance_chart);
        // The index must be set before the first query result is bound, because queryData's
        // callback passes it to the header helper and setUpAdapter.
        updateIndex();
        initView();
        initData();
    }

    private void updateIndex(){
        if(TextUtils.equals(type,"-1")){
            index = 0;
        }else if(TextUtils.equals(type,"0")){
            index = 0;
        }else if(TextUtils.equals(type,"1")){
            index = 1;
        }else if(TextUtils.equals(type,"2")){
            index = 2;
        }
    }
    private void initView() {
        mainV = findViewById(R.id.main);
        if(TextUtils.equals(type,"-1")){
            mHelper = BackHeaderHelper.init(this).setTitle("阿米巴经营报表");
        }else if(TextUtils.equals(type,"0")){
            mHelper = BackHeaderHelper.init(this).setTitle("阿米巴利润报表");
        }else if(TextUtils.equals(type,"1")){
            mHelper = BackHeaderHelper.init(this).setTitle("阿米巴收入报表");
        }else if(TextUtils.equals(type,"2")){
            mHelper = BackHeaderHelper.init(this).setTitle("阿米巴支出报表");
        }
        mStateMainLy = (FrameLayout) findViewById(R.id.status_main);
        // Only the combined report ("-1") shows the tab strip; the other types stay on the tab
        // chosen in updateIndex.
        if(!TextUtils.equals(type,"-1")){
            mStateMainLy.setVisibility(View.GONE);
        }
        mSelectV = findViewById(R.id.select_v);
        // Sizes the indicator to one third of the strip inside a 1dp border. For example, a 302px
        // strip at 1px per dp gives w = (302 - 2) / 3 = 100 and an indicator spanning 1 to 101.
        // This reruns on every layout pass until the strip is first touched.
        mStateMainLy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isLoadFinish) {
                    mStateMainLy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                int w = (int) ((mStateMainLy.getMeasuredWidth() - DensityUtils.dp2px(AmbFinanceChartActivity.this, 1) * 2) / 3);
                int h = (int) (mStateMainLy.getMeasuredHeight() - DensityUtils.dp2px(AmbFinanceChartActivity.this, 1) * 2);
                int margin = (int) DensityUtils.dp2px(AmbFinanceChartActivity.this, 1);
                mSelectV.layout(margin, margin, w + margin, h + margin);
            }
        });
        mStateMainLy.setOnTouchListener(new View.OnTouchListener() {

            float touchX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isLoadFinish = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within 5px of the press counts as a tap. The tapped third is x
                    // divided by a third of the width, so width 900 with x 450 gives 450 / 300 =
                    // 1.5, truncated to tab 1.
                    if (Math.abs(event.getX() - touchX) < 5) {
                        int position = (int) (event.getX() / (mStateMainLy.getWidth() / 3));
                        if (index != position) {
                            // Slides the indicator to the left edge of the chosen third over 500
                            // ms.
                            mSelectV.animate().x(Math.abs(position) * (mStateMainLy.getWidth() / 3)).setDuration(500).start();
                            index = position;
                            // Before the first report arrives only the index changes, and
                            // queryData's callback later binds whichever tab is selected at that
                            // point.
                            if(mRes==null) return true;
                            mHeadHelper.setUpData(mRes,type,index,mReq);
                            setUpAdapter();
                        }
                    }
                }
                return true;
            }
        });
        mHeadMainV = findViewById(R.id.header_top);
        mFactNameTv = (TextView) mHeadMainV.findViewById(R.id.fact_money);
        mLv = (ListView) findViewById(R.id.lv);
        mLv.setOnItemClickListener(this);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned header copy stays hidden while the list's own header view at position
                // 0 is first visible, and appears once that view scrolls away.
                if (firstVisibleItem == 0 || visibleItemCount <= 0 || totalItemCount <= 0) {
                    mHeadMainV.setVisibility(View.GONE);
                } else {
                    mHeadMainV.setVisibility(View.VISIBLE);
                }
            }

        });
        // Added before setUpAdapter sets any adapter, so this summary header stays at position 0
        // ahead of the report rows.
        View view = LayoutInflater.from(this).inflate(R.layout.head_amb_finance, mLv, false);
        mHeadHelper = new AmbFinanceHeadHelper(view);
        mLv.addHeaderView(view);
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        getAmbProjectNames();
    }

    /**
     * Starts the request chain: the progress dialog stays up through this call and queryData, and
     * is dismissed in whichever callback ends the chain.
     */
    private void getAmbProjectNames() {
        showProgress(R.string.waiting);
        GetProjectNameReq req = new GetProjectNameReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                if (res.isSuccess()) {
                    mProjectRes = res;
                    // With no projects there is nothing to query, so a dialog is shown that closes
                    // the screen on cancel or back.
                    if(res.projects.size()==0){
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                        return;
                    }
                    // The filter button is offered only once projects exist, because the popup is
                    // built from mProjectRes.
                    mHelper.setRightButton("筛选", AmbFinanceChartActivity.this);
                    mReq.type = getStringType();
                    mReq.projectId = res.projects.get(0).projectId;
                    queryData();
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Maps the screen type to the request type string; anything other than "-1", "0" or "1" falls
     * through to COST.
     */
    private String getStringType() {
        if (TextUtils.equals(type, "-1")) {
            return "ALL";
        } else if (TextUtils.equals(type, "0")) {
            return "PROFIT";
        } else if (TextUtils.equals(type, "1")) {
            return "INCOME";
        } else{
            return "COST";
        }
    }

    /**
     * 没有项目Dialog
     */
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
        // Back closes the whole screen as well as the dialog; returning false leaves the key event
        // to the dialog's normal handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        mDialog.show();
    }

    /**
     * Sends the current mReq. On success it replaces mRes and rebuilds the header and list for the
     * current index; on failure the earlier data stays on screen.
     */
    private void queryData() {
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AmbFinanceChartRes res = (AmbFinanceChartRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    mHeadHelper.setUpData(res,type,index,mReq);
                    setUpAdapter();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Builds a new adapter each time rather than updating one, so each change of tab or filters
     * rebinds the list from scratch.
     */
    private void setUpAdapter() {
        ArrayList<AmbFinanceChartRes.AmbFinanceListData> data;
        if (index == 0) {
            data = mRes.mData.profitListView;
            mFactNameTv.setText("实际利润");
        } else if (index == 1) {
            data = mRes.mData.incomeListView;
            mFactNameTv.setText("实际收入");
        } else {
            data = mRes.mData.costListView;
            mFactNameTv.setText("实际支出");
        }
        mAdapter = new AmbFinanceChartAdapter(data,index);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_right_button) {
            // The popup is created once and seeded from mReq only at that point, so later openings
            // keep the popup's own state.
            if (mPop == null) {
                mPop = new AmbFinancePop(this, mProjectRes, type);
                mPop.setDefaultValue(mReq);  // 设置值
                mPop.setOnDismissListener(this);
                mPop.setOnGOPCallBack(new AmbFinancePop.OnGOPCallBack() {
                    @Override
                    public void sureData(AmbFinanceChartReq req) {
                        // The screen's type is written onto the popup's request before it replaces
                        // mReq, so every query keeps this screen's report type.
                        req.type = getStringType();
                        mReq = req;
                        showProgress(R.string.waiting);
                        queryData();
                    }
                });
            }
            // Dims the window behind the popup; onDismiss restores full opacity.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final AnalyzeChartActivity.AnalyzeParameter parameter = new AnalyzeChartActivity.AnalyzeParameter();
        // Looks the row up by the id argument rather than by position, and a null item ends the
        // click without opening anything.
        AmbFinanceChartRes.AmbFinanceListData item = mAdapter.getItem((int) id);
        if(item==null){
            return;
        }
        parameter.month = item.date;
        // The label joins the request time, a fixed character and the row date, while month
        // carries only the row date.
        parameter.time = mReq.time+"年"+item.date;
        parameter.incomeProcStatus = mReq.incomeProcStatus;
        parameter.projectId = mReq.projectId;
        parameter.reqProcStatus = mReq.reqProcStatus;
        parameter.type = mReq.type;
        parameter.projectName = mRes.mData.name;
        // Title word for the next screen: the combined report always uses one word, and the other
        // reports use one per selected tab.
        parameter.topName = getTopName();
        startActivity(AnalyzeChartActivity.getLaunchIntent(this, parameter));
    }

    private String getTopName(){
        if (TextUtils.equals(type, "-1")) {
            return "经营";
        } else{
            if(index==0){
                return "利润";
            }else if(index==1){
                return "收入";
            }else{
                return "支出";
            }
        }
    }

    /**
     * Builds the launch intent; type selects which report this screen shows, as read by
     * updateIndex, initView and getStringType.
     */
    public static Intent getLaunchIntent(Context context, String type) {
        Intent intent = new Intent(context, AmbFinanceChartActivity.class);
        intent.putExtra(AMB_TYPE, type);
        return intent;
    }
}
