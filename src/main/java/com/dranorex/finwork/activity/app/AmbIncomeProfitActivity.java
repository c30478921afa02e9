/*
 * Shows a profit board for projects as a sorted table of expense, income and profit totals. On
 * start it loads the user's project names. If there are none, a dialog closes the screen;
 * otherwise it reads the saved statistics setting and asks for chart data, using either the saved
 * request (often mode) or a default one. Every later change replaces or edits the shared mChartReq
 * and calls getChartData again: the filter popup, the header's back-to-parent and child-project
 * actions, and the child dialog. The isGroupChange and isGroupRequestSuccess flags carry a project
 * chosen from the header or dialog into the popup's selection the next time it opens.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeProfitReq;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.model.net.GetChildAmbAmoutReq;
import com.dranorex.finwork.model.net.GetChildAmbAmoutRes;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the click listener for the header's right button, the dismiss listener for the filter
 * popup, and the row-click callback for the table adapter.
 */
public class AmbIncomeProfitActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener
        , ProfitAdapter.OnItemClick {
    private ListView mLv;
    private ProfitHead mHeadHelper;
    /**
     * Holds the last successful chart response; replaced only on success.
     */
    private AmbIncomeProfitRes mRes;//表格
    private BackHeaderHelper mHelper;
    private AmbIncomeProfitPop mPop;
    private View mainV, mHeadMainV;
    private GetProjectNameRes mProjectRes;//项目名
    private static final String IS_OFTEN = "is_often";
    private boolean isOften;//是否是常用页面
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used when the filter popup is dropped
     * below mainV.
     */
    private int xoff;
    private ProfitAdapter mAdapter;
    private boolean isGroupChange;//是组别修改过
    private boolean isGroupRequestSuccess;//是组别并请求成功
    private String groupStr;//组名ID
    private String parentId;//组名父亲ID
    /**
     * Starts empty, then takes each successful response's childProjects, which may be null;
     * showChild checks for that.
     */
    private ArrayList<AmbIncomeProfitRes.ProjectData> childIds = new ArrayList<>();//需要显示的子ID
    private GetFeeListDialog mFeeDialog;//子组别
    /**
     * Current chart request; it is null until the project-name or saved-statistics callback
     * assigns it.
     */
    private AmbIncomeProfitReq mChartReq;//数据
    private boolean isCollect;//是否收藏过
    private LoginFailedDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to false when the extra is missing. It must be read before initData, because
        // both getAmbProjectNames and getOftenData branch on it.
        isOften = intent.getBooleanExtra(IS_OFTEN, false);
        setContentView(R.layout.activity_amb_income_profit);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        initHeadTopV();
        mHelper = BackHeaderHelper.init(this).setTitle("项目经营利润看板");
        mLv = (ListView) findViewById(R.id.lv);
        // Inflated against mLv without attaching, so it gets list layout params; it becomes the
        // list's header view below.
        View v = LayoutInflater.from(this).inflate(R.layout.head_profit, mLv, false);
        mHeadHelper = new ProfitHead(v, this, mLv);
        mHeadHelper.setBackOrChildName("返回上级项目", "查看子项目");
        mHeadHelper.setListen(new ProfitHead.OnHeadStateListen() {
            @Override
            public void back() {
                // Replaces the whole selection with the parent project. It sets isGroupChange so
                // that a successful response turns on isGroupRequestSuccess, and the popup then
                // selects groupStr when it next opens.
                mChartReq.projectIds.clear();
                mChartReq.projectIds.add(parentId);
                isGroupChange = true;
                groupStr = parentId;
                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }

            //获取子项目的花费
            @Override
            public void showChild() {

                showProgress2(R.string.waiting);
                // Builds a request from the current chart filters plus each child project's id and
                // name. The response amounts become FeeData rows for the child dialog.
                GetChildAmbAmoutReq req = new GetChildAmbAmoutReq();
                req.type = "profit";
                req.endDate = mChartReq.endTime;
                req.granularity = mChartReq.cycleType;
                req.procStatus = mChartReq.transProgress;
                req.incomeProgress = mChartReq.incomeProgress;
                if (childIds != null) {
                    for (AmbIncomeProfitRes.ProjectData e : childIds) {
                        GetChildAmbAmoutReq.ChildGroupData datas = new GetChildAmbAmoutReq.ChildGroupData();
                        datas.projectName = e.projectName;
                        datas.projectId = e.projectId;
                        req.childProjects.add(datas);
                    }
                }
                showProgress2(R.string.waiting);
                NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetChildAmbAmoutRes res = (GetChildAmbAmoutRes) response;
                        if (res.isSuccess()) {
                            // A success with a null or empty list only shows a toast, and no
                            // dialog opens.
                            if (res.mData.list != null && res.mData.list.size() > 0) {
                                ArrayList<FeeData> list = new ArrayList<>();
                                for (GetChildAmbAmoutRes.GetChildAmbAmoutSubData e : res.mData.list) {
                                    FeeData data = new FeeData();
                                    data.id = e.projectId;
                                    data.name = e.projectName;
                                    data.amount = e.amount;
                                    list.add(data);
                                }
                                showGroupListDialog(list);
                            } else {
                                App.showToast("当前阿米巴项目没有子阿米巴项目");
                            }

                        } else {
                            App.showToast(res.getErrMsg());

                            // This exact server message sends the user to log in again.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                        }

                    }
                });

            }
        });
        mLv.addHeaderView(v);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pinned column header at the top stays hidden while the first list item (the
                // inflated head view) is visible. It appears once that item scrolls off.
                if (firstVisibleItem == 0 || visibleItemCount <= 0 || totalItemCount <= 0) {
                    mHeadMainV.setVisibility(View.GONE);
                } else {
                    mHeadMainV.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    //子项目
    private void showGroupListDialog(final ArrayList<FeeData> list) {
        // The dialog is created once and reused. The click listener is set again on every call.
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData feeData) {
                // Picking a child does the same as going back to the parent: one project id in the
                // request, marked as a group change for the popup handoff.
                isGroupChange = true;
                groupStr = feeData.id;
                mChartReq.projectIds.clear();
                mChartReq.projectIds.add(groupStr);
                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }
        });
        mFeeDialog.setList(list);
        mFeeDialog.show();
    }

    /**
     * Sets the fixed column titles on the pinned header. They match the head row that getChartData
     * puts at index 0 of the table.
     */
    private void initHeadTopV() {
        View v = findViewById(R.id.header_top);
        mHeadMainV = v;
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView payAmount = (TextView) v.findViewById(R.id.payAmount);
        TextView incomeAmount = (TextView) v.findViewById(R.id.incomeAmount);
        TextView profitAmount = (TextView) v.findViewById(R.id.profitAmount);
        name.setText("项目名称");
        payAmount.setText("支出金额");
        incomeAmount.setText("收入金额");
        profitAmount.setText("利润金额");
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        showProgress2(R.string.waiting);
        // The progress shown here is dismissed in the project-name callback.
        getAmbProjectNames();

    }

    private void getOftenData() {
        // The spinner is used only in often mode, where this query decides which chart request is
        // sent.
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "profitCountData";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first saved entry is read. Its statisticsOnOff value "1" marks the
                    // board as collected, and that value seeds the popup.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List d = res.list.get(0);
                        isCollect = d.statisticsOnOff.equals("1");
                        if (isOften) {
                            // In often mode the saved JSON request becomes mChartReq, so the board
                            // restores the saved filters. Outside often mode this callback only
                            // updates isCollect.
                            mChartReq = App.getInstance().gson.fromJson(d.information, AmbIncomeProfitReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }

                    } else {
                        if (isOften) {
                            // With no saved entry, often mode falls back to a default request.
                            mChartReq = new AmbIncomeProfitReq();
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }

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

    /**
     * Sends the request and, on success, rebuilds both the header summary and the table from the
     * response.
     */
    private void getChartData(AmbIncomeProfitReq data) {
        NetworkTool.getInstance().generalServe60s(data, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                AmbIncomeProfitRes res = (AmbIncomeProfitRes) response;
                dismissProgress();
                if (res.isSuccess()) {

                    mRes = res;
                    // The flag pair works as a handoff: a group request that succeeded here is
                    // consumed by the next popup open.
                    if (isGroupChange) {
                        isGroupChange = false;
                        isGroupRequestSuccess = true;//这个字段是为了是否改变过阿米巴数据
                    }
                    // These feed the header's back and show-child actions on the next tap.
                    parentId = res.data.parentProjectId;
                    childIds = res.data.childProjects;
                    mHeadHelper.setData(mRes);
                    mHeadHelper.setAmb(true);
                    mHeadHelper.handleData(mChartReq.incomeProgress,mChartReq.transProgress);
                    //设置List数据
                    mLv.setAdapter(null);
                    if (res.data.list == null
                            || res.data.costList == null
                            || res.data.incomeList == null) {
                        return;
                    }
                    if (res.data.list.size() == 0 && res.data.costList.size() == 0 && res.data.incomeList.size() == 0) {
                        return;
                    }
                    ArrayList<ProfitAdapter.ProfitData> list = new ArrayList<>();
                    // The loop runs over the profit list and reads costList and incomeList at the
                    // same index i. Those two lists must be at least as long and in the same
                    // category order, or the lookup fails or the rows get mixed.
                    for (int i = 0; i < res.data.list.size(); i++) {
                        ProfitAdapter.ProfitData datas = new ProfitAdapter.ProfitData();
                        list.add(datas);
                        //利润相关数据
                        AmbIncomeProfitRes.AmbIncomeProfitTypeData profit = res.data.list.get(i);
                        datas.name = profit.classType;
                        datas.id = profit.classTypeId;
                        datas.isSubData = true;
                        //花费相关数据
                        AmbIncomeProfitRes.AmbIncomeProfitTypeData cost = res.data.costList.get(i);
                        // Each total is the float sum of its points. For example, amounts 1.5 and
                        // 2.5 give 4.0, which is stored as the string "4.0".
                        float payAmount = 0;
                        for (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData p : cost.pointList) {
                            payAmount += p.amount;
                        }
                        datas.payAmount = payAmount + "";
                        datas.payDatas = cost.pointList;
                        //收入相关
                        AmbIncomeProfitRes.AmbIncomeProfitTypeData income = res.data.incomeList.get(i);
                        float incomeAmount = 0;
                        for (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData p : income.pointList) {
                            incomeAmount += p.amount;
                        }
                        datas.incomeAmount = incomeAmount + "";
                        datas.incomeDatas = income.pointList;
                        float profitAmount = 0;
                        for (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData p : profit.pointList) {
                            profitAmount += p.amount;
                        }
                        datas.profitAmount = profitAmount + "";
                        datas.profitDatas = profit.pointList;
                    }
                    // Sorts by profit, largest first: rows with "3.0" and "10.5" end up as 10.5
                    // then 3.0. Parsing works because every value was built from a float just
                    // above.
                    Collections.sort(list, new Comparator<ProfitAdapter.ProfitData>() {
                        @Override
                        public int compare(ProfitAdapter.ProfitData lhs, ProfitAdapter.ProfitData rhs) {
                            float l = Float.parseFloat(lhs.profitAmount);
                            float r = Float.parseFloat(rhs.profitAmount);
                            return Float.compare(r, l);
                        }
                    });
                    // The title row is added after sorting, so it stays at index 0 and its
                    // non-numeric text is never parsed by the comparator.
                    ProfitAdapter.ProfitData head = new ProfitAdapter.ProfitData();
                    head.name = "项目名称";
                    head.payAmount = "支出金额";
                    head.incomeAmount = "收入金额";
                    head.profitAmount = "利润金额";
                    list.add(0, head);
                    mAdapter = new ProfitAdapter(list);
                    mAdapter.setItemClick(AmbIncomeProfitActivity.this);
                    mLv.setAdapter(mAdapter);

                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getAmbProjectNames() {
        GetProjectNameReq req = new GetProjectNameReq();
        // The session's userId is sent in the cellphone field of the request.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetProjectNameRes res = (GetProjectNameRes) response;
                dismissProgress();
                if (res.isSuccess()) {
                    mProjectRes = res;
                    // With no projects, a blocking dialog closes the activity, and no chart is
                    // requested.
                    if (res.projects.size() == 0) {
                        showNullProjectNameDialog("提示", "暂无阿米巴项目，请先创建");
                    } else {
                        // The filter button is enabled only once project names exist, because the
                        // popup is built from mProjectRes.
                        mHelper.setRightButton("筛选", AmbIncomeProfitActivity.this);
                        getOftenData();
                        // Outside often mode the default chart request is sent right away,
                        // alongside the saved-statistics query.
                        if (!isOften) {
                            mChartReq = new AmbIncomeProfitReq();
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }

                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Either the dialog's cancel callback or the back key closes the activity. onKey returns
     * false, so the key event still goes on to default handling.
     */
    private void showNullProjectNameDialog(String title, String msg) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(msg);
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
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });
        mDialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_right_button:
                // The popup is built once, on the first tap, from the mChartReq, mProjectRes and
                // isCollect current at that moment; later taps reuse it.
                if (mPop == null) {
                    mPop = new AmbIncomeProfitPop(this, mProjectRes);
                    mPop.setCollection(isCollect);
                    mPop.setAnimationStyle(R.style.AnimationRightFade);
                    mPop.setOnDismissListener(this);
                    mPop.setDefaultValue(mChartReq, true);
                    mPop.setOnGOPCallBack(new AmbIncomeProfitPop.OnGOPCallBack() {
                        @Override
                        public void sureData(AmbIncomeProfitReq req) {
                            showProgress2(R.string.waiting);
                            mChartReq = req;
                            getChartData(req);
                        }
                    });
                }
                //处理子项目数据
                if (isGroupRequestSuccess) {
                    isGroupRequestSuccess = false;
                    ArrayList<String> lastAmbs = new ArrayList<>();
                    lastAmbs.add(groupStr);
                    mPop.selectAmbs(lastAmbs);
                }
                // Dims the background while the popup is shown; onDismiss sets it back to full
                // opacity.
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(mainV, xoff, 0);
                break;
        }
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    @Override
    public void onItemClick(ProfitAdapter.ProfitData item, int position) {
        // Position 0 is the title row that getChartData inserts, so it opens nothing. Other rows
        // open the time list with the adapter item and the current request.
        if (position != 0) {
            startActivity(AmbTimeListActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq));
        }
    }

    /**
     * Leaves the IS_OFTEN extra out, so onCreate reads it as false.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbIncomeProfitActivity.class);
    }

    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, AmbIncomeProfitActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
