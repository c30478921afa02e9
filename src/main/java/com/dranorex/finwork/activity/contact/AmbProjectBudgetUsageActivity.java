/*
 * Shows a project's budget usage as a header (project name, total budget, remaining balance) above
 * a pull-to-refresh list with one row per budget item, drawn by AmbProjectBudgetUsageAdapter.
 * Callers build the Intent with getLaunchIntent, and onCreate reads those extras before initView
 * and initData run. When a QueryBudgetUsageRes comes in the Intent, it is shown directly and each
 * refresh redraws it. Otherwise onRefresh queries the server and showDetail renders the reply.
 * showDetail fills both the list, through getAmountsDetails and showList, and the header totals.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryBudgetUsageReq;
import com.dranorex.finwork.model.net.QueryBudgetUsageRes;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AmbProjectBudgetUsageActivity extends BaseActivity implements OnPtrRefreshListener {
    /**
     * Intent extra keys. getLaunchIntent writes all seven, and onCreate reads back the project id,
     * trans code, query type, auth flag and preloaded response.
     */
    private static final String REQUEST_PROJECT_ID = "intent_project_id";
    private static final String REQUEST_TRANS_CODE = "intent_trans_code";
    private static final String REQUEST_QUERY_TYPE = "intent_query_type";

    private static final String REQUEST_PROJECT_NAME = "intent_project_name";
    private PtrPageListView mListView;
    private AmbProjectBudgetUsageAdapter mAdapter;
    private TextView mAmountsCountView;
    private TextView mMoneyView;
    private TextView mMoneyExecuteView;
    /**
     * Formatted text from the last showDetail call: the total budget, and the remaining balance
     * (total budget minus total usage), despite the second field's name.
     */
    private String myMoney;
    private String myMoneyExecutr;

    private static final String REQUEST_AMOUNTS_DETAIL_ENTRANCE = "intent_amounts_detail_Entrance";

    private static final String REQUEST_PROCESS_CAN_AUTH = "intent_process_can_auth";
    private static final String REQUEST_PROCESS_BUDGET_USAGE = "intent_process_budget_usage";


    private String projectId;
    public String transCode;
    private String queryType;
    /**
     * Handed to each new adapter in showList. When true, every row also shows the balance left
     * after the current application.
     */
    private boolean canAuth;


    /**
     * Response passed in through the Intent. While it is non-null, the screen never queries the
     * server and every refresh redraws this same object.
     */
    private QueryBudgetUsageRes budgetUsageRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_budget_usage_list);
        // The header height adds three parts: the activity header dimension, 48dp converted to
        // pixels, and the px_1 dimension.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        projectId = getIntent().getStringExtra(REQUEST_PROJECT_ID);
        transCode = getIntent().getStringExtra(REQUEST_TRANS_CODE);
        queryType = getIntent().getStringExtra(REQUEST_QUERY_TYPE);
        canAuth = getIntent().getBooleanExtra(REQUEST_PROCESS_CAN_AUTH, false);
        // getSerializableExtra gives null when the caller passed no response, which sends initData
        // down the network path.
        budgetUsageRes = (QueryBudgetUsageRes) getIntent().getSerializableExtra(REQUEST_PROCESS_BUDGET_USAGE);
        // initView must run before initData, because showDetail and onRefresh write into the views
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("查看预算预警界面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查看预算预警界面");
        MobclickAgent.onPause(this);



    }


    private void initView() {
        BackHeaderHelper.init(this).setTitle("预算预警");
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mAmountsCountView = (TextView) findViewById(R.id.tv_amounts_num);
        mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);
        mMoneyExecuteView = (TextView) findViewById(R.id.tv_amounts_execute);
        mListView.setOnPtrRefreshListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this,"没有预算项"));
        findViewById(R.id.add_amounts_type).setVisibility(View.GONE);
        CommonUtils.setTextMarquee(mAmountsCountView);
        CommonUtils.setTextMarquee(mMoneyView);
        CommonUtils.setTextMarquee(mMoneyExecuteView);

    }


    /**
     * With a preloaded response the data is drawn at once with no loading indicator. Otherwise
     * showLoad is shown here and dismissed in the query callback.
     */
    private void initData() {
        if (budgetUsageRes != null) {
            showDetail(budgetUsageRes);
        } else {
            showLoad();
            onRefresh();
        }
    }

    /**
     * Called by initData and by the list's pull-to-refresh. With a preloaded response there is no
     * request to wait for, so the list is redrawn and a 0x100 message is queued. The handler then
     * ends the refresh indicator after this call has returned.
     */
    @Override
    public void onRefresh() {
        if (budgetUsageRes != null) {
            showDetail(budgetUsageRes);
            Message message = new Message();
            message.what = 0x100;
            handler.sendMessage(message);
        } else {
            queryBudgetUsage(projectId, transCode, queryType);
        }

    }


    /**
     * Builds the request from the values read out of the Intent and sends it through
     * NetworkTool.generalServe60s, passing mModel along.
     */
    private void queryBudgetUsage(final String projectId, final String transCode, final String type) {
        QueryBudgetUsageReq req = new QueryBudgetUsageReq();
        req.projectId = projectId;
        req.transCode = transCode;
        req.type = type;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loading overlay and the pull indicator are both cleared before the result is
                // checked, so they also end on failure.
                dismissLoad();
                mListView.onRefreshComplete();
                // The listener receives a BaseResponse, and this cast expects the reply to be the
                // QueryBudgetUsageRes matching the request.
                QueryBudgetUsageRes res = (QueryBudgetUsageRes) response;
                if (res.isSuccess()) {
                    showDetail(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // One exact server error text also triggers CommonUtils.doLogin. Any other
                    // error message only shows the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Handles only message code 0x100, which is sent by onRefresh. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x100) {
                mListView.onRefreshComplete();
            }
        }
    };

    /**
     * 显示详情
     */
    private void showDetail(QueryBudgetUsageRes res) {
        // A new adapter is built on each call, so a refresh replaces the rows rather than
        // appending to them.
        showList(getAmountsDetails(res));
        // allAmountTypeBudget and allBudgetUsage arrive as strings, and parseDouble needs them to
        // be numeric text.
        double countMoney = Double.parseDouble(res.allAmountTypeBudget);  //总金额

        myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(countMoney));
        double countMoneyExecutr = Double.parseDouble(res.allBudgetUsage);  //总已执行

        // The difference goes through doubleFormat2 before the sign test below. For example, a
        // budget of 1000 with usage of 1250.5 gives -250.5, shown in red. A remainder of exactly 0
        // stays black.
        double remainderExecutr = CommonUtils.doubleFormat2(countMoney - countMoneyExecutr);  //总预算结余

        myMoneyExecutr = CommonUtils.setFloatShow(remainderExecutr);
        // mAmountsCountView shows the project name, not a count.
        mAmountsCountView.setText(res.projectName);
        mMoneyView.setText("预算金额: " + CommonUtils.formatBudget2(myMoney) + "元");

        mMoneyExecuteView.setText("预算结余: " + CommonUtils.formatBudget2(myMoneyExecutr) + "元");
        if (remainderExecutr < 0) {
            mMoneyExecuteView.setTextColor(ContextCompat.getColor(this, R.color.text_red));
        } else {
            mMoneyExecuteView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        }
    }


    /**
     * Copies each BudgetUsage into an AmountsDetailPO in server order: type name, budget,
     * executed, applied amount and num. The amounts stay strings, and the adapter parses them. An
     * empty budgetUsages gives an empty list.
     */
    private List<AmountsDetailPO> getAmountsDetails(QueryBudgetUsageRes res) {
        List<AmountsDetailPO> list = new ArrayList<>();
        for (QueryBudgetUsageRes.BudgetUsage usage : res.budgetUsages) {
            AmountsDetailPO amountsDetailPO = new AmountsDetailPO();
            amountsDetailPO.amountsName = usage.amuountType;
            amountsDetailPO.amountsMoneyBudget = usage.amountTypeBudget;
            amountsDetailPO.amountsMoneyExecute = usage.budgetUsage;
            amountsDetailPO.amountsMoneyApply = usage.amountTypeApply;
            amountsDetailPO.num = usage.num;
            list.add(amountsDetailPO);
        }
        return list;
    }

    private void showList(List<AmountsDetailPO> list) {
        mAdapter = new AmbProjectBudgetUsageAdapter(this, list);
        mAdapter.setCanAuth(canAuth);
        mListView.setAdapter(mAdapter);
    }


    /**
     * Builds the Intent that opens this screen. Pass a non-null budgetUsageRes to show it with no
     * request. With null, the screen queries using projectId, transCode and queryType. The
     * entrance and projectName are stored in the Intent, but this class does not read them back.
     */
    public static Intent getLaunchIntent(Context context, int amountsDetailEntrance,
                                         String projectName, String projectId, String transCode, String queryType,
                                         boolean canAuth,
                                         QueryBudgetUsageRes budgetUsageRes) {
        Intent intent = new Intent(context, AmbProjectBudgetUsageActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE, amountsDetailEntrance);
        intent.putExtra(REQUEST_PROJECT_NAME, projectName);
        intent.putExtra(REQUEST_PROJECT_ID, projectId);
        intent.putExtra(REQUEST_TRANS_CODE, transCode);
        intent.putExtra(REQUEST_QUERY_TYPE, queryType);
        intent.putExtra(REQUEST_PROCESS_CAN_AUTH, canAuth);
        intent.putExtra(REQUEST_PROCESS_BUDGET_USAGE, budgetUsageRes);
        return intent;
    }
}
