/*
 * Shows the user's frequently used statistics reports as a pull-to-refresh list loaded from the
 * server, and opens the matching report screen when a row is tapped. onCreate builds the views and
 * starts the first load. Pull-to-refresh, onRestart, a successful clear and an OK result from
 * certain report screens all run the same query. That query's callback fills a fresh adapter and
 * records the row count. The header's right button reads that count to choose between a clear
 * confirmation and a nothing-to-clear notice, and confirming sends a clear request that reloads
 * the list when it succeeds.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ContractApprovalListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ClearOftenStatisticsReq;
import com.dranorex.finwork.model.net.ClearOftenStatisticsRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;

/**
 * @Description 常用统计
 */
public class CommonStatisticsActivity extends BaseActivity implements
        OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request codes for report screens opened with startActivityForResult from onItemClick. Each
     * value is distinct, and onActivityResult handles all thirteen the same way, by reloading the
     * list. Screens opened with plain startActivity get no code and rely on onRestart for the
     * reload.
     */
    private static final int REQUEST_CODE_ITEM_BY_MY_PROCESS            = 2000;
    private static final int REQUEST_CODE_ITEM_BY_HANDLE_PROCESS        = 2001;
    private static final int REQUEST_CODE_ITEM_BY_AUTO_PROCESS          = 2002;
    private static final int REQUEST_CODE_ITEM_BY_OPERATED_PROCESS      = 2003;
    private static final int REQUEST_CODE_ITEM_BY_MY_WORK               = 2004;
    private static final int REQUEST_CODE_ITEM_BY_HANDLE_WORK           = 2005;
    private static final int REQUEST_CODE_ITEM_BY_OPERATED_WORK         = 2006;
    private static final int REQUEST_CODE_ITEM_BY_CHAR_PIE              = 2007;
    private static final int REQUEST_CODE_ITEM_BY_CHAR_PRE              = 2008;
    private static final int REQUEST_CODE_ITEM_BY_CHAR_STATIS           = 2009;
    private static final int REQUEST_CODE_ITEM_BY_AMB_CHAR_PIE          = 2010;
    private static final int REQUEST_CODE_ITEM_BY_AMB_CHAR_PRE          = 2011;
    private static final int REQUEST_CODE_ITEM_BY_AMB_CHAR_STATIS       = 2012;

    /*无需清空*/
    private static final int ACTION_UN_CLEAR_OFTEN_STATISTICS           = 1000;
    /*清空常用统计*/
    private static final int ACTION_CLEAR_OFTEN_STATISTICS              = 1001;
    /*常用统计数量*/
    private  int oftenStatisticsNum                                     = 0;

    /**
     * Owns pull-to-refresh and the empty view. Every request callback calls onRefreshComplete on
     * it, so the refresh indicator stops whether the call succeeded or failed.
     */
    private PtrPageListView mListView;
    /**
     * Replaced by a new instance on every successful query rather than updated in place, and read
     * by onItemClick to look up the tapped row. It stays null until the first successful load.
     */
    private CommonStatisticsAdapter mAdapter;
    /**
     * Created on first use and then reused by every later showDialog call, which overwrites its
     * message and callback.
     */
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_statistics);
        // The header height is the standard header dimension plus the one-pixel dimension, both
        // read as pixel sizes from resources.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // initView must run before initData, because the query callback touches mListView, so the
        // list view has to be found and wired first.
        initView();
        initData();
    }

    private void initView() {
        // 标题栏
        BackHeaderHelper.init(this).setTitle("常用统计报表").setRightButton("清空", this);

        // 常用统计列表
        mListView = (PtrPageListView) findViewById(R.id.listView);
        // Pull-to-refresh gestures call onRefresh on this activity, which reruns the query.
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有常用统计的数据"));
    }

    private void initData() {
        // showLoad pairs with the dismissLoad at the top of the query callback. Pull-to-refresh
        // calls onRefresh directly without it, so only programmatic reloads show the loading
        // indicator.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Every reload path ends here, so a change to how the list is fetched belongs in
        // queryOftenStatistics.
        queryOftenStatistics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.header_right_button:
                // oftenStatisticsNum holds the row count from the last successful query. It starts
                // at 0 and keeps its old value when a query fails, so before any success the
                // button always gets the nothing-to-clear message.
                if(oftenStatisticsNum > 0){
                    // Only this action value makes the dialog's right button send the clear
                    // request. With the other message, the right button does nothing in this code.
                    showDialog("您确定要清空常用统计列表吗?", ACTION_CLEAR_OFTEN_STATISTICS);
                }else{
                    showDialog("暂无常用统计,无需清空.", ACTION_UN_CLEAR_OFTEN_STATISTICS);
                }
            break;
        }
    }

    /**
     * 查询常用统计
     */
    private void queryOftenStatistics() {
        // The machine field is set to "android" on both this request and the clear request, and
        // both use the 60-second network call.
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loading and refresh indicators are stopped before the success check, so they
                // end on both success and error responses.
                dismissLoad();
                mListView.onRefreshComplete();

                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    /**
                     *  成功
                     *  赋值常用统计数量并显示列表
                     */
                    oftenStatisticsNum = res.list.size();
                    // The count is stored before the list is shown, so the clear button reflects
                    // this response. For example, a response with three rows sets the count to 3,
                    // and a later tap on the clear button then opens the confirmation.
                    showOftenStatistics(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // The permission check matches the server's error text exactly, a message
                    // meaning the user has no such permission. Only that text sends the user to
                    // login, after the toast; any other wording just shows the toast.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });


    }

    /**
     * 清空常用统计
     */
    private void clearOftenStatistics(){
        // Sent only from the confirmation dialog's right button, after the user agrees to clear
        // the list.
        ClearOftenStatisticsReq req = new ClearOftenStatisticsReq();
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();

                ClearOftenStatisticsRes res = (ClearOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // 成功后重新加载列表
                    showLoad();
                    onRefresh();
                    App.showToast("常用统计列表已清空.");
                } else {
                    App.showToast(res.getErrMsg());
                    // The same exact-text permission check as in the query callback.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });


    }

    private void showOftenStatistics(QueryOftenStatisticsRes res) {
        // A new adapter wraps the response's list directly and is set on the view, replacing the
        // previous adapter and its rows.
        mAdapter = new CommonStatisticsAdapter(this, res.list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 弹出消息对话框
     *
     * @param content 要设置成内容
     * @param action  动作方式
     */
    private void showDialog(String content, final int action) {
        // One dialog instance is reused. The callback set below replaces the previous one, so the
        // buttons act on the action passed in this call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setMessage(content);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            // The left button performs no action of its own here.
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                // action is captured by the anonymous callback, so it is declared final. Only
                // ACTION_CLEAR_OFTEN_STATISTICS triggers the request;
                // ACTION_UN_CLEAR_OFTEN_STATISTICS leaves the right button with nothing to do.
                if (action == ACTION_CLEAR_OFTEN_STATISTICS) {
                    clearOftenStatistics();
                }
            }
        });
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's pageName decides which report screen opens. Names are compared as exact
        // strings and the first matching branch wins; a name that matches none opens nothing.
        QueryOftenStatisticsRes.List item = mAdapter.getItem(position);
        if (item.pageName.equals("initData-3")) {// 自动
            // Branches using startActivityForResult pass one of the request codes, so an OK result
            // reloads this list; the others use startActivity. Every launch in this method passes
            // true to the target's getLaunchIntent.
            startActivityForResult(ProcessListByAutohandledActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_AUTO_PROCESS);
        } else if (item.pageName.equals("initData-4")) {// 已操作
            startActivityForResult(ProcessListByOperatedActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_OPERATED_PROCESS);
        } else if (item.pageName.equals("initData-2")) {// 抄送
            startActivityForResult(ProcessListByHandledActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_HANDLE_PROCESS);
        } else if (item.pageName.equals("initData-1")) {
            startActivityForResult(ProcessListByMyActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_MY_PROCESS);


        } else if (item.pageName.equals("getIncomeCountData-3")) {
            startActivity(IncomeFundStatisticsActivity.getLaunchIntent(this, true));
        } else if (item.pageName.equals("getIncomeCountData-2")) {
            startActivity(ChartByIncomeColumnActivity.getLaunchIntent(this, true));

        } else if (item.pageName.equals("fetchIncomeList")) {
            // MyApplyIncomeActivity serves several entries, told apart only by the integer passed
            // after true. fetchMyApplyIncomeList passes 1, fetchUntreatedIncomeList 2,
            // fetchIncomeList 3, fetchUntreatedIncomeList-1 4, fetchMyApplyCostList 5,
            // fetchUntreatedCostList 6 and fetchCostList 7.
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 3));
        } else if (item.pageName.equals("fetchUntreatedIncomeList")) {
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 2));
        } else if (item.pageName.equals("getIncomeCountData-1")) {
            startActivity(ChartByIncomePieActivity.getLaunchIntent(this, true));

         } else if (item.pageName.equals("getProjectCountData-2")) {
            // The project chart entries use the request codes with the AMB prefix. For example,
            // getProjectCountData-2 opens its column chart with code 2011, distinct from the 2008
            // used by getCountData-2.
            startActivityForResult(ProjectChartByPreColumnActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_AMB_CHAR_PRE);
        } else if (item.pageName.equals("getProjectCountData-3")) {
            startActivityForResult(ProjectFundStatisticsActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_AMB_CHAR_STATIS);
        } else if (item.pageName.equals("getProjectCountData-1")) {
            startActivityForResult(ProjectChartByPieActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_AMB_CHAR_PIE);




        }else if (item.pageName.equals("fetchMyApplyIncomeList")) {
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 1));
        }else if (item.pageName.equals("getCountData-3")) {
            startActivityForResult(FundStatisticsActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_CHAR_STATIS);
        } else if (item.pageName.equals("getCountData-2")) {
            // Example: a row whose pageName is getCountData-2 opens ChartByPreColumnActivity with
            // code 2008. If that screen finishes with RESULT_OK, onActivityResult matches 2008 and
            // reloads the list.
            startActivityForResult(ChartByPreColumnActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_CHAR_PRE);
        } else if (item.pageName.equals("getCountData-1")) {
            startActivityForResult(ChartByPieActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_CHAR_PIE);
        } else if (item.pageName.equals("fetchUntreatedIncomeList-1")) {
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 4));
        } else if (item.pageName.equals("fetchMyApplyCostList")) {
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 5));
        } else if (item.pageName.equals("fetchUntreatedCostList")) {
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 6));
        } else if (item.pageName.equals("fetchCostList")) {
            startActivity(MyApplyIncomeActivity.getLaunchIntent(this, true, 7));



       } else if (item.pageName.equals("getOfficeList-1")) {
            startActivityForResult(WorkListByMyActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_MY_WORK);
        } else if (item.pageName.equals("getOfficeList-2")) {
            startActivityForResult(WorkListByHandledActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_HANDLE_WORK);
        } else if (item.pageName.equals("getOfficeList-3")) {
            startActivityForResult(WorkListByOperatedActivity.getLaunchIntent(this, true), REQUEST_CODE_ITEM_BY_OPERATED_WORK);
       }

        // 事业群概况
        else if ("getProjectCountData-4".equals(item.pageName)) {
            startActivity(GroupAmbPieActivity.getLaunchIntent(this, true));// 销售费用占比情况饼图
        } else if ("getProjectCountData-5".equals(item.pageName)) {
            startActivity(GroupAmbColumnarActivity.getLaunchIntent(this, true));// 销售费用占比情况柱形图
        } else if ("getProjectCountData-6".equals(item.pageName)) {
            startActivity(GroupAmbListActivity.getLaunchIntent(this, true));// 销售费用占比情况列表

         // 办公用品消耗
        } else if ("getOfficeCountData-1".equals(item.pageName)) {
            startActivity(OfficeChartPieActivity.getLaunchIntent(this, true));// 办公用品饼图
        } else if ("getOfficeCountData-2".equals(item.pageName)) {
            startActivity(OfficeChartBarActivity.getLaunchIntent(this, true));// 办公用品柱状图
        } else if ("getOfficeCountData-3".equals(item.pageName)) {
            startActivity(OfficeListActivity.getLaunchIntent(this, true));// 办公用品列表
       // 合同
        } else if ("manyContractList-1".equals(item.pageName)) {
            // The contract screens take an int before the boolean, the reverse of
            // MyApplyIncomeActivity's argument order. The approval list gets 0 or 1 and the
            // contract list gets 0 to 3, depending on the entry.
            startActivity(ContractApprovalListActivity.getLaunchIntent(this, 0, true)); // 合同审批列表
        } else if ("manyContractList-2".equals(item.pageName)) {
            startActivity(ContractListActivity.getLaunchIntent(this, 1,true)); // 我发起的合同
        } else if ("manyContractList-3".equals(item.pageName)) {
            startActivity(ContractListActivity.getLaunchIntent(this, 2,true)); // 我处理的合同
        } else if ("manyContractList-4".equals(item.pageName)) {
            startActivity(ContractListActivity.getLaunchIntent(this, 3,true)); // 审查的合同
        } else if ("manyContractList-5".equals(item.pageName)) {
            startActivity(ContractApprovalListActivity.getLaunchIntent(this, 1,true)); // 我收到的合同




     // 事业群分析
        } else if ("queryContractList".equals(item.pageName)) {
            startActivity(ContractListActivity.getLaunchIntent(this, 0,true)); // 合同列表
        } else if ("queryGroupIncomeChartData-1".equals(item.pageName)) {
            startActivity(GroupIncomePieActivity.getLaunchIntent(this, true)); // 事业群分析饼图
        } else if ("queryGroupIncomeChartData-2".equals(item.pageName)) {
            startActivity(GroupIncomeClumnActivity.getLaunchIntent(this, true)); // 事业群分析柱形图
        } else if ("queryGroupIncomeChartData-3".equals(item.pageName)) {
            startActivity(GroupIncomeDetailListActivity.getLaunchIntent(this, true)); // 事业群分析详单
        } else if ("queryGroupProfitsChartData".equals(item.pageName)) {
            startActivity(GroupIncomeProfitActivity.getLaunchIntent(this, true)); // 毛利汇总
        } else if ("profitCountData".equals(item.pageName)) {
            startActivity(AmbIncomeProfitActivity.getLaunchIntent(this, true)); // 项目毛利分析
      // 项目收入
        }else if ("receIncomeCountDataAmoeba-1".equals(item.pageName)) {
            startActivity(AmbIncomePieActivity.getLaunchIntent(this, true));// 具体情况图表饼图
        }else if ("receIncomeCountDataAmoeba-2".equals(item.pageName)) {
            startActivity(AmbIncomeClumnActivity.getLaunchIntent(this, true));// 具体情况图表柱形图
        }else if ("receIncomeCountDataAmoeba-3".equals(item.pageName)) {
            startActivity(AmbIncomeDetailListActivity.getLaunchIntent(this, true));// 具体情况图表列表
       // 项目成本
        } else if ("fetchProfitsData".equals(item.pageName)) {
            startActivity(ChartByManageProfitLineActivity.getLaunchIntent(this, true));// 毛利折线图
        } else if ("receIncomeCountData-1".equals(item.pageName)) {
            startActivity(NewIncomePieActivity.getLaunchIntent(this, true));// 具体情况图表饼图
        } else if ("receIncomeCountData-2".equals(item.pageName)) {
            startActivity(NewIncomeClumnActivity.getLaunchIntent(this, true));// 具体情况图表柱形图
        } else if ("receIncomeCountData-3".equals(item.pageName)) {
            startActivity(NewIncomeDetailListActivity.getLaunchIntent(this, true));// 具体情况图表列表

        // 内部交易

        }else if ("getProjectInternalTransactionData-1".equals(item.pageName)) {
            startActivity(AmbInnerChartPieActivity.getLaunchIntent(this, true));// 内部交易括情况饼图
        }else if ("getProjectInternalTransactionData-2".equals(item.pageName)) {
            startActivity(AmbInnerChartColumActivity.getLaunchIntent(this, true));// 内部交易括情况柱状图
        }else if ("getProjectInternalTransactionData-3".equals(item.pageName)) {
            startActivity(AmbInnerDetailActivity.getLaunchIntent(this, true));// 内部交易括情况列表
     // 项目间分摊分析
        } else if ("getProjectVirtualCountData-1".equals(item.pageName)) {
            startActivity(AmbCostSharePieActivity.getLaunchIntent(this, true));// 项目间分摊分析饼图
        } else if ("getProjectVirtualCountData-2".equals(item.pageName)) {
            startActivity(AmbCostShareColumActivity.getLaunchIntent(this, true));// 项目间分摊分析柱形图
        } else if ("getProjectVirtualCountData-3".equals(item.pageName)) {
            startActivity(AmbCostShareDetailActivity.getLaunchIntent(this, true));// 项目间分摊分析详单
        } else if ("receIncomeVirtualCountDataAmoeba-1".equals(item.pageName)) {
            startActivity(AmbIncomeSharePieActivity.getLaunchIntent(this, true));// 项目间分摊分析饼图
        } else if ("receIncomeVirtualCountDataAmoeba-2".equals(item.pageName)) {
            startActivity(AmbIncomeShareClumnActivity.getLaunchIntent(this, true));// 项目间分摊分析柱形图
        } else if ("receIncomeVirtualCountDataAmoeba-3".equals(item.pageName)) {
            startActivity(AmbIncomeShareDetailActivity.getLaunchIntent(this, true));// 项目间分摊分析详单

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * RequestCode 为点击摸个对象 进去之后返回的接受.
         */
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK from a screen launched with one of the thirteen request codes reloads
            // here. A cancelled return or an unlisted code runs no query in this method.
            switch (requestCode) {

                case REQUEST_CODE_ITEM_BY_MY_PROCESS:
                case REQUEST_CODE_ITEM_BY_HANDLE_PROCESS:
                case REQUEST_CODE_ITEM_BY_AUTO_PROCESS:
                case REQUEST_CODE_ITEM_BY_OPERATED_PROCESS:
                case REQUEST_CODE_ITEM_BY_MY_WORK:
                case REQUEST_CODE_ITEM_BY_HANDLE_WORK:
                case REQUEST_CODE_ITEM_BY_OPERATED_WORK:
                case REQUEST_CODE_ITEM_BY_CHAR_PIE:
                case REQUEST_CODE_ITEM_BY_CHAR_PRE:
                case REQUEST_CODE_ITEM_BY_CHAR_STATIS:
                case REQUEST_CODE_ITEM_BY_AMB_CHAR_PIE:
                case REQUEST_CODE_ITEM_BY_AMB_CHAR_PRE:
                case REQUEST_CODE_ITEM_BY_AMB_CHAR_STATIS:
                    // showLoad comes before onRefresh so the loading indicator covers the reload,
                    // as on the other programmatic reload paths.
                    showLoad();
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * 页面重新显示时刷新列表
     */
    @Override
    protected void onRestart() {
        // Runs each time the activity returns from being stopped, such as coming back from a
        // report screen. This refreshes the list and the stored count even for screens started
        // without a request code.
        super.onRestart();
        showLoad();
        onRefresh();
    }

    /**
     * Returns an explicit intent with no extras; this screen reads no input from it.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CommonStatisticsActivity.class);
    }
}
