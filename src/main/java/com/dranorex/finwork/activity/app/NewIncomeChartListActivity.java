/*
 * Shows a paged list of income approval records for one amount type, filtered by a chart request,
 * a time string and the type, all passed in the launching intent. onCreate reads the extras,
 * initView wires the list listeners, and initData copies the filters into one shared
 * NewIncomeChartListReq before the first refresh. onRefresh and onPageLoad set page and rows on
 * that request, raise a busy flag and send it through ServerApi.general. onCompleted clears the
 * flags, then replaces or appends rows depending on the page. An OK result from the detail screen
 * reloads from page 1.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ApprovalIncomeAdapter;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.net.NewIncomeChartListReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

public class NewIncomeChartListActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnPtrRefreshListener,OnPtrPageListener , ServerListener{
  private BackHeaderHelper mHelper;
  private PtrPageListView mListView;
  private FundStatic.AmountTypes mTypeDatas;
  private ApprovalIncomeAdapter adpter;
  /**
   * Request code for the detail screen; onActivityResult reloads only when it matches and the
   * result is RESULT_OK.
   */
  private final static int REQUSET_INFO=1000;
  private String mTimeStr;
  /**
   * page is the page being requested; prevPage keeps the page held before a reset to 1, so a
   * failed first-page load can restore it.
   */
  private int page=1;
  private int prevPage=1;
  /**
   * One request object is reused for every query; page and rows are overwritten before each send.
   */
  private NewIncomeChartListReq req = new NewIncomeChartListReq();
  /**
   * Together with isPageLoad, allows one refresh or page load in flight at a time; onCompleted
   * clears both.
   */
  private boolean isRefresh;
  private boolean isPageLoad;
  private IncomeChartReq mTempReq;
  private final static String REQUEST_REQ_DATA="request_req_data";
  private final static String REQUEST_DATA="request_data";
  private final static String REQUEST_TIME="request_time";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extras are dereferenced in initView and initData without null checks, so the screen must
    // be started with getLaunchIntent.
    mTempReq=(IncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
    mTypeDatas = (FundStatic.AmountTypes) getIntent().getSerializableExtra(REQUEST_DATA);
    mTimeStr      = getIntent().getStringExtra(REQUEST_TIME);
    setContentView(R.layout.activity_my_apply_new_income_list);
    initView();
    initData();
  }

  protected void initView() {
    mHelper=BackHeaderHelper.init(this).setTitle(mTypeDatas.name);
    mListView= (PtrPageListView) findViewById(R.id.listView);
    mListView.setOnItemClickListener(this);
    mListView.setOnPtrRefreshListener(this);
    mListView.setOnPtrPageListener(this);
    mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
  }

  protected void initData() {
    // amountName receives the type's id, not its name, and dateTime receives the time string from
    // the intent.
    req.amountName=mTypeDatas.id;
    req.classType=mTempReq.classType;
    req.dateTime=mTimeStr;
    req.procStatus=mTempReq.procStatus;
    req.granularity=mTempReq.granularity;
    req.requestSource=mTempReq.requestSource;
    req.startDate=mTempReq.startDate;
    req.endDate=mTempReq.endDate;
    // The first load goes through onRefresh so the busy flags apply to it too.
    onRefresh();
  }

  @Override
  public void onRefresh() {
    // Ignores the gesture while any request is pending.
    if (isRefresh||isPageLoad)
      return;
    showProgress("正在加载数据请稍等");
    // Example: on page 3 the user pulls to refresh, so prevPage=3 and page=1; if that request
    // fails, page returns to 3.
    prevPage=page;
    this.page=1;
    req.page=page+"";
    // Rows are fixed at 20, the same size that onCompleted compares against to detect the last
    // page.
    req.rows="20";
    isRefresh=true;
    queryList();
  }

  @Override
  public void onPageLoad() {
    if (isRefresh||isPageLoad)
      return;
    showProgress("正在加载数据请稍等");
    // The page is advanced before the request; onCompleted steps it back by one on failure.
    this.page++;
    req.page=page+"";
    req.rows="20";
    isPageLoad=true;
    queryList();
  }

  protected void queryList() {
    ServerApi.general(mHttpClient,req,this);
  }

  @Override
  public void onCompleted(BaseResponse response) {
    // The spinner and busy flags are reset before the response is examined, so both success and
    // failure release them.
    dismissProgress();
    if (isRefresh) {
      isRefresh = false;
    }
    if (isPageLoad) {
      isPageLoad = false;
    }
    mListView.onRefreshComplete();
    GetApprovalListRes res = (GetApprovalListRes) response;
    if (res.isSuccess()) {
      // Page 1 builds a new adapter, dropping any rows loaded earlier.
      if (page == 1) {
        adpter = new ApprovalIncomeAdapter(res.data.list);
        adpter.setType(1);
        mListView.setAdapter(adpter);
        // Fewer than 20 rows means no next page; e.g. 13 rows disables load-more, while exactly 20
        // keeps it on until a shorter page arrives.
        if (res.data.list.size() < 20) {
          mListView.setShowFooterOnLastPage(true);
          mListView.setCanLoadMore(false);
        } else {
          mListView.setCanLoadMore(true);
        }
      } else {
        // Later pages are appended to the existing adapter.
        adpter.addDatas(res.data.list);
        if (res.data.list.size() < 20) {
          mListView.setShowFooterOnLastPage(true);
          mListView.setCanLoadMore(false);
        }
      }
    } else {
      // A failed page load rolls the page number back so the same page is requested again.
      if (page > 1) {
        page--;
      } else {
        page = prevPage;
      }
      App.showToast(res.getErrMsg());
      // This specific permission error message sends the user to the login flow.
      if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
        CommonUtils.doLogin();
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    GetApprovalListRes.Info item = adpter.getItem(position);
    // Hands this activity to the detail screen through its static field before launching it.
    NewIncomeInfoActivity.mAc = this;
    startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(this,item.id),REQUSET_INFO);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Repeats the refresh-from-page-1 steps, but without the busy-flag check.
    if (resultCode== Activity.RESULT_OK&& requestCode==REQUSET_INFO){
      showProgress2("正在重新刷新数据");
      prevPage=page;
      this.page=1;
      req.page=page+"";
      req.rows="20";
      isRefresh=true;
      queryList();
    }
  }

  /**
   * date is the amount type stored under REQUEST_DATA, tempReq supplies the copied filters and
   * time becomes dateTime.
   */
  public static Intent getLaunchIntent(Context context, FundStatic.AmountTypes date,IncomeChartReq tempReq ,String time){
    Intent mIntent=new Intent(context,NewIncomeChartListActivity.class);
    mIntent.putExtra(REQUEST_DATA,date);
    mIntent.putExtra(REQUEST_REQ_DATA,tempReq);
    mIntent.putExtra(REQUEST_TIME,time);
    return mIntent;
  }
}
