/*
 * Shows a department profit board: one row per department with summed expense, income and profit,
 * sorted by profit, under a summary header. On start it requests the department names, which
 * enable the filter button, and the saved-statistics entry. In often mode that saved entry
 * supplies the chart request; otherwise a default request with grade "1" is sent at once. Every
 * chart load goes through getChartData, which replaces mRes, parentId and childIds and rebuilds
 * the adapter. The header's back and show-child actions, the child-group dialog and the filter
 * popup all change mChartReq and call getChartData again.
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.model.net.GetChildGroupAmoutReq;
import com.dranorex.finwork.model.net.GetChildGroupAmoutRes;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GroupIncomeProfitReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.FeeData;
import com.dranorex.finwork.widget.GetFeeListDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupIncomeProfitActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, ProfitAdapter.OnItemClick {
    /**
     * Intent extra key read in onCreate; when it is absent the activity starts in normal mode,
     * which is what the one-argument getLaunchIntent produces.
     */
    private static final String IS_OFTEN = "is_often";
    private ListView mLv;
    private ProfitHead mHeadHelper;
    private BackHeaderHelper mHelper;
    private GroupIncomeProfitPop mPop;
    private View mainV;
    private LoginFailedDialog mDialog;
    /**
     * Set from the first saved-statistics entry and handed to the filter popup when the popup is
     * first built.
     */
    private boolean isCollect;//是否被收藏
    private AmbIncomeProfitRes mRes;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData.
     */
    private int xOffset;
    /**
     * Request shared by every chart load; it stays null until initData sets a default or, in often
     * mode, until the saved-statistics reply arrives. The filter popup replaces it, while the
     * group actions edit its groupIds in place.
     */
    private GroupIncomeProfitReq mChartReq;
    private GetClassTypeRes mGroupRes;
    private GetFeeListDialog mFeeDialog;
    private View mHeadMainV;
    private ProfitAdapter mAdapter;
    /**
     * True when launched to restore saved statistics; it decides whether the chart request comes
     * from the server-stored JSON or from a default.
     */
    private boolean isOften;
    /**
     * Parent group of the last successful chart reply, used by the header's back action to move
     * one level up.
     */
    private String parentId;
    /**
     * Group id last picked through the header or the child dialog; it is applied to the popup's
     * selection when the popup next opens.
     */
    private String groupStr;
    /**
     * Child groups of the last successful reply, sent in the show-child amount request; starts
     * empty, so a request made before any reply lists no children.
     */
    private ArrayList<AmbIncomeProfitRes.GroupData> childIds = new ArrayList<>();
    private boolean isGroupRequestSuccess; //切换部门后的请求是否成功
    /**
     * Set before a group-changing load; the next successful reply clears it and sets
     * isGroupRequestSuccess, which onClick then consumes once.
     */
    private boolean isGroupChange; //是否是自己选择了部门

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_income_profit);
        // Read before initView and initData because initData and getOftenData branch on it.
        isOften = getIntent().getBooleanExtra(IS_OFTEN, false);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        initHeadTopV();
        mHelper = BackHeaderHelper.init(this).setTitle("部门经营利润看板");
        mLv = (ListView) findViewById(R.id.lv);
        // Inflated with the list as parent but not attached, so addHeaderView below can add it as
        // the list's scrolling header.
        View headV = LayoutInflater.from(this).inflate(R.layout.head_profit, mLv, false);

        mHeadHelper = new ProfitHead(headV, this, mLv);
        mHeadHelper.setListen(new ProfitHead.OnHeadStateListen() {
            @Override
            public void back() {
                // Back replaces the group filter with the parent from the current reply, so the
                // next chart shows the level above; the request's other filters are kept.
                mChartReq.groupIds.clear();
                mChartReq.groupIds.add(parentId);
                isGroupChange = true;
                groupStr = parentId;
                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }

            @Override
            public void showChild() {
                // Built from the current chart filters so the child amounts match the period and
                // progress settings on screen, and from the child groups of the last reply.
                GetChildGroupAmoutReq req = new GetChildGroupAmoutReq();
                req.type = "profit";
                req.endDate = mChartReq.endTime;
                req.procStatus = mChartReq.transProgress;
                req.incomeProcStatus = mChartReq.incomeProgress;
                req.startDate = mChartReq.startTime;
                req.granularity = mChartReq.cycleType;
                if (childIds != null) {
                    for (AmbIncomeProfitRes.GroupData groupData : childIds) {
                        GetChildGroupAmoutReq.ChildGroupData data = new GetChildGroupAmoutReq.ChildGroupData();
                        data.childGroupName = groupData.childGroupName;
                        data.childGroupId = groupData.childGroupId;
                        req.childGroups.add(data);
                    }
                }

                showProgress2(R.string.waiting);
                ServerApi.general(mHttpClient, req, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        GetChildGroupAmoutRes res = (GetChildGroupAmoutRes) response;
                        if (res.isSuccess()) {
                            // A missing or empty child list shows a toast instead of an empty
                            // dialog.
                            if (res.mData.list != null && res.mData.list.size() > 0) {
                                ArrayList<FeeData> list = new ArrayList<>();
                                for (GetChildGroupAmoutRes.GetChildGroupAmoutSubData subData : res.mData.list) {
                                    FeeData data1 = new FeeData();
                                    data1.id = subData.childGroupId;
                                    data1.name = subData.childGroupName;
                                    data1.amount = subData.amount;
                                    list.add(data1);
                                }
                                showGroupListDialog(list);
                            } else {
                                App.showToast("当前阿米巴项目没有子阿米巴项目");
                            }
                        } else {
                            // The no-permission message triggers a new login and any other error
                            // is shown as a toast; every request handler here follows the same
                            // rule.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            } else {
                                App.showToast(res.getErrMsg());
                            }
                        }
                    }
                });
            }
        });
        mLv.addHeaderView(headV);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fixed column header at the top is shown only while the list's own header row
                // is scrolled away: firstVisibleItem 0 hides it, while 3 shows it.
                if (firstVisibleItem != 0 && visibleItemCount > 0 && totalItemCount > 0) {
                    mHeadMainV.setVisibility(View.VISIBLE);
                } else {
                    mHeadMainV.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showGroupListDialog(ArrayList<FeeData> list) {
        // Created once and reused; the click callback and the list are set again on every call so
        // they reflect the latest reply.
        if (mFeeDialog == null) {
            mFeeDialog = new GetFeeListDialog(GroupIncomeProfitActivity.this);
        }
        mFeeDialog.setClickData(new GetFeeListDialog.OnItemClickData() {
            @Override
            public void itemClickData(FeeData feeData) {
                // Marks this load as a group change, so a successful reply lets the filter popup
                // select this id the next time it opens.
                isGroupChange = true;
                groupStr = feeData.id;
                mChartReq.groupIds.clear();
                mChartReq.groupIds.add(feeData.id);
                showProgress2(R.string.waiting);
                getChartData(mChartReq);
            }
        });
        mFeeDialog.setList(list);
        mFeeDialog.show();
    }

    private void initHeadTopV() {
        mHeadMainV = findViewById(R.id.header_top);
        TextView mNameV = (TextView) mHeadMainV.findViewById(R.id.name);
        TextView mPayAmountV = (TextView) mHeadMainV.findViewById(R.id.payAmount);
        TextView mIncomeAmountV = (TextView) mHeadMainV.findViewById(R.id.incomeAmount);
        TextView mProfitAmountV = (TextView) mHeadMainV.findViewById(R.id.profitAmount);

        mNameV.setText("部门名称");
        mPayAmountV.setText("支出金额");
        mIncomeAmountV.setText("收入金额");
        mProfitAmountV.setText("利润金额");
    }

    private void initData() {
        // Group names and saved statistics are requested together; in normal mode the default
        // chart request is sent at once without waiting for either reply.
        xOffset = ViewUtils.calWidthAndHeight(this);
        //获取部门
        getGroupNames();
        //常用
        getOftenData();
        if (!isOften) {
            GroupIncomeProfitReq req = new GroupIncomeProfitReq();
            // Default request: only grade "1" is set, and the other filters keep their field
            // defaults.
            req.grade = "1";
            mChartReq = req;
            getChartData(mChartReq);
        }
    }

    private void getOftenData() {
        // In often mode the chart depends on this reply, so the spinner is shown here and shown
        // again before the chart load.
        if (isOften) {
            showProgress2(R.string.waiting);
        }
        final QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "queryGroupProfitsChartData";
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isOften) {
                    dismissProgress();
                }
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List oftenType = res.list.get(0);
                        // Only the first entry is read; a switch value of "1" marks the chart as
                        // collected, and any other value marks it as not collected.
                        isCollect = oftenType.statisticsOnOff.equals("1");
                        if (isOften) {
                            // Restores the saved filter by parsing the entry's JSON text with Gson
                            // into the request type.
                            mChartReq = App.getInstance().gson.fromJson(oftenType.information, GroupIncomeProfitReq.class);
                            showProgress2(R.string.waiting);
                            getChartData(mChartReq);
                        }

                    } else {
                        // With no saved entry, often mode falls back to the same default request
                        // that normal mode uses.
                        if (isOften) {
                            GroupIncomeProfitReq req = new GroupIncomeProfitReq();
                            req.grade = "1";
                            mChartReq = req;
                            getChartData(mChartReq);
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

    private void getChartData(GroupIncomeProfitReq chartReq) {
        ServerApi.general(mHttpClient, chartReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                final AmbIncomeProfitRes res = (AmbIncomeProfitRes) response;
                dismissProgress();
                if (res.isSuccess()) {
                    // mRes, parentId and childIds change only on success, so a failed load keeps
                    // the previous group context for back and show-child.
                    mRes = res;
                    if (isGroupChange) {
                        isGroupChange = false;
                        isGroupRequestSuccess = true;
                    }
                    parentId = res.data.parentGroupId;
                    childIds = res.data.childGroupList;
                    mHeadHelper.setData(mRes);
                    // Reads mChartReq rather than the argument; every caller here passes
                    // mChartReq, so both name the same request.
                    mHeadHelper.handleData(mChartReq.incomeProgress,mChartReq.transProgress);
                    // The previous rows are cleared first, so missing or empty lists show no rows.
                    mLv.setAdapter(null);
                    if (res.data.list == null || res.data.costList == null || res.data.incomeList == null) {
                        return;
                    }
                    if (res.data.list.size() == 0 && res.data.costList.size() == 0 && res.data.incomeList.size() == 0) {
                        return;
                    }
                    ArrayList<ProfitAdapter.ProfitData> list = new ArrayList<>();
                    // Rows are indexed by the profit list; costList and incomeList are read at the
                    // same index, so each must have at least as many entries, in the same
                    // department order.
                    for (int i = 0; i < res.data.list.size(); i++) {
                        ProfitAdapter.ProfitData mData = new ProfitAdapter.ProfitData();
                        list.add(mData);
                        //利润
                        final AmbIncomeProfitRes.AmbIncomeProfitTypeData typeData = res.data.list.get(i);
                        mData.name = typeData.classType;
                        mData.isSubData = true;
                        //支出
                        AmbIncomeProfitRes.AmbIncomeProfitTypeData costData = res.data.costList.get(i);
                        // Each amount is the float sum of its point list, stored as a string:
                        // points 10.5 and 2 give "12.5".
                        float costSum = 0;
                        for (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData data : costData.pointList) {
                            costSum += data.amount;
                        }
                        mData.payAmount = costSum + "";
                        mData.payDatas = costData.pointList;
                        //收入
                        AmbIncomeProfitRes.AmbIncomeProfitTypeData incomeData = res.data.incomeList.get(i);
                        float incomeSum = 0;
                        for (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData data : incomeData.pointList) {
                            incomeSum += data.amount;
                        }
                        mData.incomeAmount = incomeSum + "";
                        mData.incomeDatas = incomeData.pointList;
                        float profitSum = 0;
                        for (AmbIncomeProfitRes.AmbIncomeProfitTypeSubData data : typeData.pointList) {
                            profitSum += data.amount;
                        }
                        mData.profitAmount = profitSum + "";
                        mData.profitDatas = typeData.pointList;
                    }

                    // Sorts by profit, highest first, by parsing the strings back: with profits
                    // "30.0" and "12.5", Float.compare(12.5, 30.0) is negative, so the 30.0 row
                    // comes first.
                    Collections.sort(list, new Comparator<ProfitAdapter.ProfitData>() {
                        @Override
                        public int compare(ProfitAdapter.ProfitData o1, ProfitAdapter.ProfitData o2) {
                            float mSum = Float.parseFloat(o1.profitAmount);
                            float cSum = Float.parseFloat(o2.profitAmount);
                            return Float.compare(cSum, mSum);
                        }
                    });
                    // The label row is inserted at index 0 after sorting so it stays on top;
                    // onItemClick skips it.
                    ProfitAdapter.ProfitData mData = new ProfitAdapter.ProfitData();
                    mData.name = "部门名称";
                    mData.payAmount = "支出金额";
                    mData.incomeAmount = "收入金额";
                    mData.profitAmount = "利润金额";
                    list.add(0, mData);
                    mAdapter = new ProfitAdapter(list);
                    mAdapter.setItemClick(GroupIncomeProfitActivity.this);
                    mLv.setAdapter(mAdapter);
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

    private void getGroupNames() {
        //获取部门名称
        ServerApi.queryClassTypeDetail(mHttpClient, null, "GROUP", new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mGroupRes = res;
                    // With no departments there is nothing to show, so a dialog says so and
                    // closing it leaves the activity. Otherwise the filter button is added, so
                    // onClick only runs after mGroupRes holds a non-empty list.
                    if (res.dataList.size() == 0) {
                        dismissProgress();
                        showNullProjectNameDialog("提示", "暂无部门，请先创建");
                    } else {
                        mHelper.setRightButton("筛选", GroupIncomeProfitActivity.this);
                    }
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void showNullProjectNameDialog(String title, String msg) {
        if (mDialog == null) {
            mDialog = new LoginFailedDialog(GroupIncomeProfitActivity.this);
        }
        mDialog.setTitle(title);
        mDialog.setLoginDesc(msg);
        mDialog.setButtonColor("#fc6663");  //按钮背景色
        // Touching outside does not dismiss the dialog; the remaining ways out, cancel and back,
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
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default back
                // handling still runs.
                return false;
            }
        });
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // The popup is built once, seeded with the request and collect state at that
                // moment; later opens reuse it, and its confirm callback replaces mChartReq as a
                // whole.
                if (mPop == null) {
                    mPop = new GroupIncomeProfitPop(GroupIncomeProfitActivity.this, mGroupRes.dataList);
                    mPop.setDefaultValue(mChartReq);
                    mPop.setAnimationStyle(R.style.AnimationRightFade);
                    mPop.setOnDismissListener(this);
                    mPop.setCollection(isCollect);
                    mPop.setOnGOPCallBack(new GroupIncomeProfitPop.OnGOPCallBack() {
                        @Override
                        public void sureData(GroupIncomeProfitReq req) {
                            showProgress2(R.string.waiting);
                            mChartReq = req;
                            getChartData(req);
                        }
                    });
                }
                // Applies a group chosen by back or by the child dialog once, then clears the flag
                // so later opens keep the popup's own choice.
                if (isGroupRequestSuccess) {
                    isGroupRequestSuccess = false;
                    mPop.selectContent(groupStr);
                }
                // Dims the screen behind the popup; onDismiss restores full alpha.
                mPop.setBackgroundAlpha(0.6f);
                mPop.showAsDropDown(mainV, xOffset, 0);
                break;
        }
    }

    @Override
    public void onDismiss() {
        mPop.setBackgroundAlpha(1f);
    }

    @Override
    public void onItemClick(ProfitAdapter.ProfitData data, int position) {
        // Position 0 is the label row placed first in the adapter list, so it opens nothing; any
        // other row opens the time list for that department with the current request.
        if(position != 0)
        startActivity(GroupTimeListActivity.getLaunchIntent(this, mAdapter.getItem(position), mChartReq));
    }

    /**
     * Starts in normal mode, because IS_OFTEN is absent and is read as false.
     */
    public static Intent getLaunchIntent(Context mContext) {
        Intent intent = new Intent(mContext, GroupIncomeProfitActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context mContext, boolean isOften) {
        Intent intent = new Intent(mContext, GroupIncomeProfitActivity.class);
        intent.putExtra(IS_OFTEN, isOften);
        return intent;
    }
}
