/*
 * Shows the receivables report grouped by customer, with a pie chart header above a per-customer
 * table. On creation it first fetches the customer list (type "customer"). Only when that list is
 * non-empty does it add the 筛选 button and run the report query with mReq. The filter popup is
 * built from the cached customer list; on confirm it replaces mReq and reruns the query. Each
 * report response rebuilds the table adapter and passes the same response to the chart helper.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.SdIcCsChartReq;
import com.dranorex.finwork.model.net.SdIcCsChartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.LoginFailedDialog;

/**
 * 应收统计报表-按客户
 */
public class SdIcCsChartActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{
    private View mainV;
    private BackHeaderHelper mHelper;
    private View mHeadMainV;
    private ListView mLv;
    private SdIcCsChartHelper mHeadHelper;
    /**
     * Horizontal offset for the filter popup's drop-down, computed once in initData from
     * ViewUtils.calWidthAndHeight.
     */
    private int xoff;
    private SdIcCsPop mPop;
    /**
     * Customer list cached from the first query; onClick builds the popup from it, which works
     * because the filter button is added only after this is stored.
     */
    private CurrentCustomerListRes mCustomersRes;
    /**
     * Filter sent by every report query; it starts as a default request and is replaced by
     * whatever the popup confirms.
     */
    private SdIcCsChartReq mReq=new SdIcCsChartReq();
    /**
     * Dialog type codes; only NO_CSTOMER_TYPE makes the cancel callback close the screen.
     */
    private static final int NO_CSTOMER_TYPE=1000;
    private static final int NO_DATA_TYPE=1001;
    /**
     * One dialog instance is reused, so each showNullProjectNameDialog call replaces its title,
     * text and callbacks.
     */
    private LoginFailedDialog mDialog;
    private SdIcCustomChartAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_ic_cs_chart);
        initView();
        initData();
    }

    private void initView(){
        mainV=findViewById(R.id.main);
        mHelper= BackHeaderHelper.init(this).setTitle("应收统计报表(按客户)");
        mHeadMainV= findViewById(R.id.header_top);
        mLv= findViewById(R.id.lv);
        View v=LayoutInflater.from(this).inflate(R.layout.head_sd_ic_cs_chart,mLv,false);
        mHeadHelper=new SdIcCsChartHelper(v,mLv);
        // The chart header sits at list position 0 ahead of the adapter rows and scrolls with the
        // table.
        mLv.addHeaderView(v);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem includes the chart header, so header_top is hidden while that
                // header is the top visible row or the list is empty, and shown after scrolling
                // past it.
                if (firstVisibleItem==0 || visibleItemCount<=0 || totalItemCount<=0){
                    mHeadMainV.setVisibility(View.GONE);
                }else{
                    mHeadMainV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData(){
        xoff= ViewUtils.calWidthAndHeight(this);
        // This progress is closed by the supplier query on failure or an empty list, otherwise by
        // the report query.
        showProgress(R.string.waiting);
        queryCustomers();
    }

    //查询客户
    private void queryCustomers(){
        CurrentCustomerListReq req=new CurrentCustomerListReq();
        req.type="customer";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CurrentCustomerListRes res=(CurrentCustomerListRes) response;
                if (res.isSuccess()){
                    if (res.mData.list == null || res.mData.list.isEmpty()) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无往来单位，请先创建",NO_CSTOMER_TYPE);
                        return;
                    }
                    // The filter button is added only once customers exist, because the popup
                    // needs that list.
                    mHelper.setRightButton("筛选",SdIcCsChartActivity.this);
                    mCustomersRes=res;
                    queryData();
                }else{
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    // Only this exact permission error text triggers login; other errors just show
                    // the toast.
                    if ( "该用户无此权限".equals( res.getErrMsg() ) ) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showNullProjectNameDialog(String title, String loginMsg,final int type) {
        if (mDialog == null)
            mDialog = new LoginFailedDialog(this);
        mDialog.setTitle(title);
        mDialog.setLoginDesc(loginMsg);
        mDialog.setButtonColor("#fc6663");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                if (type == NO_CSTOMER_TYPE){
                    finish();
                }
            }
        });
        // The back key finishes the screen for either dialog type; returning false still lets the
        // dialog handle the key normally.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;

            }
        });
        mDialog.show();
    }

    private void queryData(){
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SdIcCsChartRes res=(SdIcCsChartRes)response;
                // Dismissed before checking success, so the progress closes on both outcomes.
                dismissProgress();
                if (res.isSuccess()){
                    if (res.mData.listData == null || res.mData.listData.isEmpty()) {
                        showNullProjectNameDialog("提示", "暂无数据，请变更筛选条件",NO_DATA_TYPE);
                    }
                    // Adapter and chart are reset even on an empty result so rows from the
                    // previous filter are cleared; the adapter shows zero rows for a null or empty
                    // list.
                    mAdapter=new SdIcCustomChartAdapter(res.mData.listData);
                    mLv.setAdapter(mAdapter);
                    mHeadHelper.setUpData(res);
                }else{
                    App.showToast(res.getErrMsg());
                    if ( "该用户无此权限".equals( res.getErrMsg() ) ) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId=v.getId();
        if (vId==R.id.header_right_button){
            // The popup is built once and reused, keeping its state between openings;
            // setDefaultValue only sees the mReq current at creation.
            if (mPop==null){
                mPop=new SdIcCsPop(this,mCustomersRes.mData.list);
                mPop.setDefaultValue(mReq);
                mPop.setOnDismissListener(this);
                mPop.setOnGOPCallBack(new SdIcCsPop.OnGOPCallBack() {
                    @Override
                    public void sureData(SdIcCsChartReq req) {
                        showProgress(R.string.waiting);
                        mReq=req;
                        queryData();
                    }
                });
            }
            // Dims the background while the popup shows; onDismiss puts it back to full opacity.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mainV, xoff, 0);
        }
    }

    @Override
    public void onDismiss() {
        // Only the popup registers this listener, so mPop is already set here.
        mPop.setBackgroundAlpha(1f);
    }

    public static Intent getLaunchIntent(Context context){
        Intent intent=new Intent(context,SdIcCsChartActivity.class);
        return intent;
    }
}
