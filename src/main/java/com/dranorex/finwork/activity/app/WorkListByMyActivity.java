/*
 * Shows a paged, pull-to-refresh list of affairs the signed-in user applied for, or, when started
 * with type 1, a list the user picks one entry from to return to the caller. Both list loaders and
 * the filter popup share the mPage paging state: a page move happens before each request and is
 * undone on failure, with prevPage restoring the page a failed refresh left. Filter values live in
 * getOfficeListReq; they come from defaults, from a saved statistics entry parsed as JSON, or from
 * the filter popup, and every later refresh or page load reuses them. When opened from the common
 * statistics screen, the first list load waits until the saved statistics query has answered.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.GetOfficeTypeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListRes;
import com.dranorex.finwork.model.net.ProcessRelationListReq;
import com.dranorex.finwork.model.net.ProcessRelationListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForWork;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我申请的事务列表
 */
public class WorkListByMyActivity extends BaseActivity implements OnPtrRefreshListener,
        OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TYPE = "type";
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    protected PtrPageListView mListView;
    protected WorkListByAllAdapter mAdapter;
    protected BackHeaderHelper mHeaderHelper;
    /**
     * Shared filter state for the type 0 list; doQueryWorkList overwrites its applicant and page
     * fields on every call, while the other fields keep what setInitValues, fromJson or the popup
     * put there.
     */
    private GetOfficeListReq getOfficeListReq = new GetOfficeListReq();
    /**
     * True until the popup first opens; it makes the popup get the current filter and statistics
     * flag only on that first open.
     */
    private boolean isDefault = true;
    /**
     * Affair types filled by getWorkType; the popup receives this list only when it is created.
     */
    private ArrayList<GetOfficeTypeListRes.List> lists = new ArrayList<>();
    private FilterPopWindowForWork popupWindow;
    private View main;
    /**
     * Horizontal offset for the popup, computed once in initData by ViewUtils.calWidthAndHeight.
     */
    private int xoff;
    /**
     * 0 is the normal list and 1 is the picker mode; any other value makes refresh and paging send
     * no request.
     */
    private int type;
    private static final int REQUEST_CODE_ITEM = 100;
    /**
     * First statisticsOnOff value from queryOftenStatistics, handed to the popup on its first
     * open; it stays null if that query fails or returns no entries.
     */
    private String mStatisticsOnOff;
    /**是否从常用统计界面进入**/
    private boolean isFromCommonStatisticsActivity;
    /**
     * Set by the popup's collect callback and read only in onBackPressed.
     */
    private boolean isCollectioneState;
    /**
     * Page number saved just before a reset to the first page, so a failed first-page request can
     * put mPage back where it was.
     */
    private int prevPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_work_list_by_my);
        // Both extras are read before initView and initData because both methods branch on them.
        type = getIntent().getIntExtra(TYPE, 0);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我发起的事务列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我发起的事务列表");
        MobclickAgent.onPause(this);
    }

    protected void initView() {
        mHeaderHelper = BackHeaderHelper.init(this)
                .setTitle("我申请的事务")
                .setRightButtonEnable("筛选");
        // Picker mode hides the filter button and changes the title.
        if(type == 1){
            mHeaderHelper.setRightButtonGone();
            mHeaderHelper.setTitle("选择事务");
        }
        main = findViewById(R.id.main);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有我申请的事务"));
    }

    protected void initData() {
        // Picker mode returns early, so it loads neither the saved statistics nor the affair
        // types.
        xoff = ViewUtils.calWidthAndHeight(this);
        if(type == 1){
            showLoad();
            onRefresh();
            return;
        }
        // Here the refresh is left to queryOftenStatistics, which applies the saved filter first;
        // setInitValues is skipped in this branch, so applyWorkerName is not set.
        if(isFromCommonStatisticsActivity) {
            showLoad();
            queryOftenStatistics();
        } else {
            setInitValues();
            showLoad();
            onRefresh();
            queryOftenStatistics();
        }
        getWorkType();
    }

    private void getWorkType() {
        GetOfficeTypeListReq req = new GetOfficeTypeListReq();
        req.status = "2";
        // The response comes back through handleResponse instead of an inline listener.
        NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse response) {
        // Only the affair type response is handled here; on the server's no-permission message the
        // user is sent to log in, and any other failure is shown as a toast.
        if (response instanceof GetOfficeTypeListRes) {
            GetOfficeTypeListRes res = (GetOfficeTypeListRes) response;
            if (res.isSuccess()) {
                lists = res.list;
            } else {
                if (TextUtils.equals("该用户无此权限", res.getErrMsg())) {
                    CommonUtils.doLogin();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        }
    }

    private void setInitValues() {
        // Clearing first keeps the user id in the list only once if this runs again.
        getOfficeListReq.applyWorkerPhone.clear();
        getOfficeListReq.applyWorkerName = App.getInstance().mSession.userPO.realname;
        getOfficeListReq.applyWorkerPhone.add(App.getInstance().mSession.userId);
        getOfficeListReq.approvalMode = "ALL";
        getOfficeListReq.applyApproval = "ANDAPPROVAL";
        getOfficeListReq.approvalProgress = "ALL";
        getOfficeListReq.affairProgress = "ALL";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetOfficeListRes.List item = mAdapter.getItem(position);
        // Selection mode hands the tapped item back through the launching intent with RESULT_OK.
        if (type == 1) {
            getIntent().putExtra("work_list", item);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            // The detail screen is opened for a result so that coming back with RESULT_OK reloads
            // the list.
            startActivityForResult(WorkInfoActivity.getLaunchIntent(this, String.valueOf(item.officeId), item.procStatus, "0", "事务详情", true), REQUEST_CODE_ITEM);
        }
    }

    @Override
    public void onPageLoad() {
        // The page moves forward before the request; on failure the callbacks call previousPage to
        // undo it.
        mPage.nextPage();
        if (type == 0) {
            doQueryWorkList(getOfficeListReq);
        } else if (type == 1) {
            doQueryWorkList2();
        }
    }

    @Override
    public void onRefresh() {
        // Saves the current page before the reset; for example, a refresh from page 3 that fails
        // sets mPage back to 3.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        if (type == 0) {
            doQueryWorkList(getOfficeListReq);
        } else if (type == 1) {
            doQueryWorkList2();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.header_right_button) {
            showPopupWindow();
        }
    }

    private void doQueryWorkList2() {
        ProcessRelationListReq req = new ProcessRelationListReq();
        req.relevanceType = "2";
        // Page and row count come from mPage, which onRefresh or onPageLoad has already moved.
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Loading and the pull-to-refresh spinner stop before success is checked, so they
                // end on failure too.
                dismissLoad();
                mListView.onRefreshComplete();
                ProcessRelationListRes res = (ProcessRelationListRes) response;
                if (res.isSuccess()) {
                    showProcessList(res);
                } else {
                    // A failed first page restores the saved page; a failed later page steps back
                    // one, so the next scroll asks for the same page again.
                    if (mPage.isFirstPage()) {
                        mPage.setNowPage(prevPage);
                    } else {
                        mPage.previousPage();
                    }
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void doQueryWorkList(final GetOfficeListReq req) {
        // The applicant is reset to the current user on whichever request is passed, including the
        // one built by the popup.
        req.applyWorkerPhone.clear();
        req.applyWorkerPhone.add(App.getInstance().mSession.userId);
        req.approvalMode = "ALL";
        req.applyApproval = "ANDAPPROVAL";
        req.approvalProgress = "ALL";
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The filter button gets its click listener from this callback, so it stays
                // inactive until a type 0 list response arrives.
                mHeaderHelper.setRightButton("筛选", WorkListByMyActivity.this);
                dismissLoad();
                mListView.onRefreshComplete();
                GetOfficeListRes res = (GetOfficeListRes) response;
                if (res.isSuccess()) {
                    showProcessList(res);
                } else {
                    if (mPage.isFirstPage()) {
                        mPage.setNowPage(prevPage);
                    } else {
                        mPage.previousPage();
                    }
                    // The error toast is shown even for the no-permission message, before the
                    // login call.
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.module = "getOfficeList-1";
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first statistics entry is used; its saved filter is applied only
                    // when the screen was opened from common statistics.
                    if(res.list.size()>0){
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if(isFromCommonStatisticsActivity) {
                            //从常用统计界面-->重新查询
                            fromJson(res.list.get(0).information);
                        }
                    }
                    // After any successful answer, even one with no entries, the deferred first
                    // load runs with whatever filter is set.
                    if (isFromCommonStatisticsActivity) {
                        showLoad();
                        onRefresh();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // On failure no list load follows, so the loading view is dismissed and the
                    // filter button is wired here instead.
                    dismissLoad();
                    mHeaderHelper.setRightButton("筛选", WorkListByMyActivity.this);
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Copies saved filter values from JSON into getOfficeListReq; parse errors are caught and
     * printed, so fields set before the error keep their new values and later ones keep their old
     * values.
     */
    private void fromJson(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            getOfficeListReq.approvalWorkerName = ServerJsonUtils.getString(object, "approvalWorkerName");
            ServerJsonUtils.fromValueList(object, "approvalWorkerPhone", getOfficeListReq.approvalWorkerPhone, String.class);
            getOfficeListReq.applyStartTime = getRequestYearMonth(ServerJsonUtils.getString(object, "applyStartTime"), true);
            getOfficeListReq.applyEndTime = getRequestYearMonth(ServerJsonUtils.getString(object, "applyEndTime"), false);
            getOfficeListReq.approvalStartTime = getRequestYearMonth(ServerJsonUtils.getString(object, "approvalStartTime"), true);
            getOfficeListReq.approvalEndTime = getRequestYearMonth(ServerJsonUtils.getString(object, "approvalEndTime"), false);
            getOfficeListReq.affairProgress = ServerJsonUtils.getString(object, "affairProgress");
            ServerJsonUtils.fromValueList(object, "officeTypeList", getOfficeListReq.officeTypeList, String.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把日期转成请求用的时间字符串，开始取 00:00:00，结束取 23:59:59
     */
    private String getRequestYearMonth(String strDate, boolean isStart) {
        // An empty or null input gives "", which is stored in the request as is.
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        String s;
        if (isStart) {
            s = " 00:00:00";
        } else {
            s = " 23:59:59";
        }
        // The input is parsed as "yyyy-MM-dd HH:mm:ss" and cut down to its day, then the start or
        // end time of day is appended to it.
        String s1 = DateUtils.formatDateForStr(strDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String     today = DateUtils.getToday();
        // When judgeDay returns a negative value for the saved day against today, today's date is
        // used instead of the saved day.
        if (DateUtils.judgeDay(s1, today, "yyyy-MM-dd") < 0) {
            return today + s;
        } else {
            return s1 + s;
        }
    }

    private void showProcessList(GetOfficeListRes res) {
        // The total row count is set before setCanLoadMore so mPage can tell whether another page
        // exists.
        mPage.setTotalRow(res.total);
        mListView.setCanLoadMore(mPage);
        // A first page, or a first response with no adapter yet, replaces the whole list; later
        // pages are appended to the current adapter.
        if (mPage.isFirstPage() || mAdapter == null) {
            mAdapter = new WorkListByAllAdapter(this, res.list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showPopupWindow() {
        // The popup is created once and kept; affair types that arrive after this point are not
        // passed to it.
        if (popupWindow == null) {
            popupWindow = new FilterPopWindowForWork(WorkListByMyActivity.this, 8002);
            popupWindow.setLists(lists);
        }
        // Animation, background dimming and soft input settings are applied again on every open.
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(WorkListByMyActivity.this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Only the first open seeds the popup with default dates and the current filter; later
        // opens keep the popup's own edited state.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate("ALL", "ALL");
            popupWindow.setValues(getOfficeListReq, mStatisticsOnOff);
        }
        // The callback is set again on each open, replacing the earlier one.
        popupWindow.setCallback(new FilterPopWindowForWork.Callback() {
            @Override
            public void onSureButtonClick(GetOfficeListReq req) {
                // Same page save and reset as onRefresh, so a failed filtered query can restore
                // the earlier page.
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                doQueryWorkList(req);
                // The chosen filter fields are copied into getOfficeListReq so later refreshes and
                // page loads keep using them.
                getOfficeListReq.approvalWorkerPhone.clear();
                getOfficeListReq.approvalWorkerPhone.addAll(req.approvalWorkerPhone);
                getOfficeListReq.affairProgress = req.affairProgress;
                getOfficeListReq.approvalStartTime = req.approvalStartTime;
                getOfficeListReq.approvalEndTime = req.approvalEndTime;
                getOfficeListReq.applyStartTime = req.applyStartTime;
                getOfficeListReq.applyEndTime = req.applyEndTime;
                getOfficeListReq.officeTypeList.clear();
                getOfficeListReq.officeTypeList.addAll(req.officeTypeList);
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                isCollectioneState = isChange;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            String userName;
            String userId;
            switch (requestCode) {
                case 7001:
                    userName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                    userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                    // The chosen applicant goes to the popup only if it exists and both name and
                    // id are non-empty.
                    if (popupWindow != null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
                        popupWindow.setApplicationDataForAply(userName, userId);
                    }
                    break;
                case 7002:
                    userName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                    userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                    if (popupWindow != null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
                        popupWindow.setApplicationDataForApprove(userName, userId);
                    }
                    break;
                // Coming back from the detail screen with RESULT_OK reloads the list from its
                // first page.
                case REQUEST_CODE_ITEM:
                    showLoad();
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Setting RESULT_OK only when the collection state changed lets the statistics screen know
        // it has to reload.
        if (isFromCommonStatisticsActivity){
            if (isCollectioneState){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        super.onBackPressed();
    }

    /**
     * With no extras the screen opens as the normal list (type 0) and not in statistics mode.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, WorkListByMyActivity.class);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, WorkListByMyActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Statistics mode keeps type 0 but waits for the saved filter before the first list load.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        Intent intent = new Intent(context, WorkListByMyActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        return intent;
    }
}
