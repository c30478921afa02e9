/*
 * Shows income totals grouped by date for the current filter, with a filter popup and an optional
 * mode that first loads a saved filter from the server. initData starts two class-type lookups,
 * for income types and customers, and builds a default IncomeChartReq whose source depends on the
 * user's authtype. getOftenData fetches the saved statistic, which sets isCollect, and in that
 * mode it replaces mChartReq with the stored filter before loading; otherwise the chart loads at
 * once with the defaults. The filter button appears only after both lookups succeed. handleData
 * turns the per-type series into one row per date, and tapping a row opens
 * NewIncomeSubListActivity with that row and the filter.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;

public class NewIncomeDetailListActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener, OnPtrRefreshListener, AdapterView.OnItemClickListener{
  private BackHeaderHelper mHelper;
  private GetClassTypeRes mTypeRes;
  private GetClassTypeRes mCustomListRes;
  private View mainV;
  private NewIncomeChartPop mPop;
  /**
   * Horizontal offset for showing the popup, taken from ViewUtils.calWidthAndHeight.
   */
  private int xoff;
  /**
   * The current filter: the default, the saved one or the popup's choice; it drives refresh, the
   * summary labels and the sub-list launch.
   */
  private IncomeChartReq mChartReq;
  private TextView mTimeTv;
  private TextView mResultTv;
  private PtrPageListView mLv;
  private FundStatisticsAdapter mAdapter;
  private static final String IS_OFTEN="is_often";
  /**
   * When true, the chart waits for the saved filter instead of using the default request.
   */
  private boolean isOften;
  /**
   * Set from the saved statistic's on/off flag and passed to the popup.
   */
  private boolean isCollect;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isOften = getIntent().getBooleanExtra(IS_OFTEN,false);
    setContentView(R.layout.activity_new_income_detail_list);
    initView();
    initData();
  }

  private void initView() {
    mainV         = findViewById(R.id.main);
    mHelper       =BackHeaderHelper.init(this).setTitle("收入资金明细");
    mTimeTv       = (TextView) findViewById(R.id.query_result);
    mResultTv     = (TextView) findViewById(R.id.query_content);
    mLv           = (PtrPageListView) findViewById(R.id.listView);
    mLv.setOnPtrRefreshListener(this);
    mLv.setOnItemClickListener(this);
    ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有收入资金记录"));
  }

  private void initData() {
    xoff            = ViewUtils.calWidthAndHeight(this);
    // The two lookups run concurrently; each callback checks the other's result, so the filter
    // button is added once both have arrived, whichever finishes first.
    getIncomeCustomList();
    getIncomeTypeList();
    IncomeChartReq req  = new IncomeChartReq();
    mChartReq       = req;
    req.grade       ="0";
    // Users holding authtype "06" default to the enterprise-wide DEPART source; all others default
    // to APPLY.
    if(CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype,"06")) {
      req.requestSource="DEPART";
    }
    else {
      req.requestSource="APPLY";
    }
    // Runs in both modes so isCollect is known even when the default filter is used.
    getOftenData();
    if (!isOften) {
      showProgress2(R.string.waiting);
      getChartData(req);
    }
  }

  private void getOftenData() {
    // In saved-filter mode a spinner covers this lookup; the callback dismisses it and shows a new
    // one before the chart request.
    if (isOften)
      showProgress2(R.string.waiting);
    QueryOftenStatisticsReq req =new QueryOftenStatisticsReq();
    req.machine = "android";
    req.module  = "receIncomeCountData-3";
    NetworkTool.getInstance().generalServe60s(req,mModel,new ServerListener(){
      @Override
      public void onCompleted(BaseResponse response) {
        if (isOften)
          dismissProgress();
        QueryOftenStatisticsRes res=(QueryOftenStatisticsRes)response;
        if(res.isSuccess()) {
          if (res.list.size()>0) {
            QueryOftenStatisticsRes.List list=res.list.get(0);
            // Only the value "1" marks the statistic as switched on.
            isCollect = list.statisticsOnOff.equals("1")?true:false;
            if (isOften) {
              // The saved filter is stored as JSON in information and parsed with the app's Gson
              // instance.
              mChartReq = App.getInstance().gson.fromJson(list.information,IncomeChartReq.class);
              showProgress2(R.string.waiting);
              getChartData(mChartReq);
            }
          }
          else {
            // With no saved statistic, saved-filter mode falls back to the default request built
            // in initData.
            if (isOften)
              getChartData(mChartReq);
          }
        }
        else{
          App.showToast(res.getErrMsg());
          if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
            CommonUtils.doLogin();
          }
        }
      }
    });
  }

  private void getChartData(IncomeChartReq req) {
    NetworkTool.getInstance().generalServe60s(req,mModel,new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        // The refresh indicator and spinner are cleared for both success and failure.
        mLv.onRefreshComplete();
        IncomeChartRes res = (IncomeChartRes) response;
        dismissProgress();
        if(res.isSuccess()){
          handleData(res);
        }
        else{
          App.showToast(res.getErrMsg());
          if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
            CommonUtils.doLogin();
          }
        }
      }
    });
  }

  private void handleData(IncomeChartRes res) {
    mTimeTv.setText(res.mData.startDate+"至"+res.mData.endDate);
    String range = null;
    // The summary labels come from the current request, not the response; a source or status
    // matching none of these branches leaves its label null.
    if("APPLY".equals(mChartReq.requestSource)) {
      range = "我申请的";
    }
    else if("APPROVAL".equals(mChartReq.requestSource)) {
      range = "我审批的";
    }
    else if("DEPART".equals(mChartReq.requestSource)) {
      range = "本企业";
    }
    String state = null;
    if("ALL".equals(mChartReq.procStatus)) {
      state = "全部";
    }
    else if("PASSED".equals(mChartReq.procStatus)) {
      state = "已确认";
    }
    else if("NOTPASSED".equals(mChartReq.procStatus)) {
      state = "已驳回";
    }
    else if("UNFINISHED".equals(mChartReq.procStatus)) {
      state = "待审批";
    }
    mResultTv.setText(range + "、" + state);
    // An empty result still installs an empty adapter, so old rows disappear and the empty view
    // shows.
    if (res.mData.list.size() == 0) {
      mAdapter = new FundStatisticsAdapter(this, new ArrayList<>());
      mLv.setAdapter(mAdapter);
    }
    else {
      // Regroup the per-type series into one row per date
      ArrayList<FundStatic.Dates> dateList = new ArrayList<FundStatic.Dates>();
      // The row count is taken from the first series, so every series is read at the same indexes.
      // Example: types A and B with 100 and 50 on the first date give one row whose totalMoney is
      // 150 and which holds two entries; the row's date is the one from the last series read.
      int length = res.mData.list.get(0).pointList.size();
      for (int i=0; i<length; i++) {
        FundStatic.Dates dates = new FundStatic.Dates();
        for (int j = 0; j < res.mData.list.size(); j++) {
          FundStatic.AmountTypes type = new FundStatic.AmountTypes();
          type.money = res.mData.list.get(j).pointList.get(i).amount;
          type.name = res.mData.list.get(j).classType;
          type.id = res.mData.list.get(j).classTypeId;
          dates.amountTypes.add(type);
          dates.date = res.mData.list.get(j).pointList.get(i).date;
          dates.totalMoney += type.money;
        }
        dateList.add(dates);
      }
      mAdapter = new FundStatisticsAdapter(this, dateList);
      mLv.setAdapter(mAdapter);
    }
  }

  private void getIncomeTypeList() {
    GetClassTypeReq mReq = new GetClassTypeReq();
    mReq.classType="INCOME_AMOUNT_TYPE_LIST";
    NetworkTool.getInstance().generalServe60s(mReq,mModel, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        GetClassTypeRes res = (GetClassTypeRes) response;
        if(res.isSuccess()){
          mTypeRes=res;
          // The button is added here only if the customer list has already arrived.
          if (mCustomListRes!=null)
            mHelper.setRightButton("筛选",NewIncomeDetailListActivity.this);
        }
        else{
          App.showToast(res.getErrMsg());
        }
      }
    });
  }

  private void getIncomeCustomList() {
    GetClassTypeReq mReq = new GetClassTypeReq();
    mReq.classType="CUSTOMER";
    NetworkTool.getInstance().generalServe60s(mReq,mModel, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        GetClassTypeRes res = (GetClassTypeRes) response;
        if(res.isSuccess()){
          mCustomListRes=res;
          if (mTypeRes!=null)
            mHelper.setRightButton("筛选",NewIncomeDetailListActivity.this);
        }
        else{
          App.showToast(res.getErrMsg());
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId()==R.id.header_right_button) {
      // The popup is built once, on the first tap, with both lookups, mode 2, the collection flag
      // and the current filter as its default; later taps reuse it.
      if (mPop==null) {
        mPop = new NewIncomeChartPop(this, mTypeRes,mCustomListRes,2);
        mPop.setAnimationStyle(R.style.AnimationRightFade);
        mPop.setOnDismissListener(this);
        mPop.setCollection(isCollect);
        mPop.setDefault(mChartReq);
        mPop.setChartClick(new NewIncomeChartPop.OnIncomeChartClick() {
          @Override
          public void incomeChartClick(IncomeChartReq req) {
            showProgress2(R.string.waiting);
            // The popup's choice becomes the current filter, so refresh and row taps use it.
            mChartReq=req;
            getChartData(req);
          }
        });
      }
      // Dims the background while the popup is open; onDismiss restores full opacity.
      mPop.setBackgroundAlpha(0.6f);
      mPop.showAsDropDown(mainV,xoff,0);
    }
  }

  @Override
  public void onDismiss() {
    mPop.setBackgroundAlpha(1f);
  }

  @Override
  public void onRefresh() {
    // Re-sends the current filter without a progress dialog; the callback clears the list's own
    // refresh indicator.
    getChartData(mChartReq);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    FundStatic.Dates info = mAdapter.getItem(position);
    startActivity(NewIncomeSubListActivity.getLaunchIntent(this,info,mChartReq));
  }

  /**
   * Launches with the default filter, since isOften then reads as false.
   */
  public static Intent getLaunchIntent(Context context){
    Intent mIntent=new Intent(context,NewIncomeDetailListActivity.class);
    return mIntent;
  }

  public static Intent getLaunchIntent(Context context,boolean isOften){
    Intent mIntent=new Intent(context,NewIncomeDetailListActivity.class);
    mIntent.putExtra(IS_OFTEN,isOften);
    return mIntent;
  }
}
