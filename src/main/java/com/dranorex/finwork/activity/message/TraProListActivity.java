/*
 * Shows a paged list of expense processes for one project, reusing the list, adapter and paging of
 * ProcessListByMyActivity, and returns the process the user picks under "trade_info_process". The
 * trade type and project id come from the intent and are sent with every TradeProListReq. The type
 * also picks the title and decides whether rows are flagged as inner. Results are stamped with
 * that flag and passed to showProcessList. Picking follows the same rule as the income list: no
 * detail categories returns the row, one fills it in, and several open a sheet dialog.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.TradeProListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.SheetData;
import com.dranorex.finwork.widget.SheetDialog;

import java.util.ArrayList;

public class TraProListActivity extends ProcessListByMyActivity {
    private static final String PROJECT_ID = "project_id";
    /**
     * Same role as in TraIncoListActivity: the launching SelectProjectNameListActivity, finished
     * on a pick and cleared in finish.
     */
    private static Activity mAc;
    private static final String TRADE_TYPE = "trade_type";
    private static final String[] SHARETYPEPAYS = {"实际经营外部费用列表", "内部阿米巴费用分配列表"};
    private String projectId, tradeType;
    private SheetDialog mSheetDialog;
    /**
     * True only when the trade type is exactly "1"; copied onto every row returned.
     */
    private boolean isInner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that overridden hooks such as initView, if the
        // parent calls them during onCreate, already see tradeType and projectId.
        tradeType = getIntent().getStringExtra(TRADE_TYPE);
        projectId = getIntent().getStringExtra(PROJECT_ID);
        isInner = TextUtils.equals("1", tradeType);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // An empty or null type uses the first title; otherwise the type must parse to 0 or 1.
        backHeaderHelper.setTitle(TextUtils.isEmpty(tradeType) ? SHARETYPEPAYS[0] : SHARETYPEPAYS[Integer.parseInt(tradeType)]);
        backHeaderHelper.setRightButtonName("");
    }

    @Override
    protected void setUpEmptyListView(String hint) {
        // The hint passed in is ignored and a fixed empty-list text is used.
        super.setUpEmptyListView("没有费用");
    }

    @Override
    public void onRefresh() {
        // Refresh has no in-flight guard: it always resets to the first page and queries again.
        mPage.firstPage();
        doQueryProcessList();
    }

    @Override
    public void onPageLoad() {
        // Page loads are skipped while isCanLoadNextPage is false. doQueryProcessList clears it at
        // the start of each request, so a second page load made before a response is dropped.
        if (isCanLoadNextPage) {
            mPage.nextPage();
            doQueryProcessList();
        }
    }

    @Override
    protected void doQueryProcessList() {
        isCanLoadNextPage = false;
        // A new request per query, built from the current page state of mPage.
        TradeProListReq req = new TradeProListReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.projectId = projectId;
        req.type = tradeType;
        ServerApi.general(mHttpClient, req,
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        QueryProcessPageListRes res = (QueryProcessPageListRes) response;

                        dismissLoad();
                        mListView.onRefreshComplete();

                        if (res.isSuccess()) {
                            // The inner flag is stamped on each row before display, so it travels
                            // with the row if that row is later returned.
                            for (QueryProcessPageListRes.List list : res.list) {
                                list.isInner = isInner;
                            }
                            showProcessList(res);
                        } else {
                            // For the no-permission message the user is sent to log in and no
                            // toast is shown; other errors only show a toast.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                                return;
                            }
                            App.showToast(res.getErrMsg());
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the income list, the project id is stored in transId. For a single category, its
        // name and id go into typeName and typeId.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        if (item.detailsList != null && item.detailsList.size() > 0) {
            if (item.detailsList.size() == 1) {
                if (mAc != null) mAc.finish();
                item.transId = projectId;
                item.typeName = item.detailsList.get(0).name;
                item.typeId = item.detailsList.get(0).id;
                Intent intent = new Intent();
                intent.putExtra("trade_info_process", item);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showSheet(item.detailsList, item);
            }
        } else {
            if (mAc != null) mAc.finish();
            item.transId = projectId;
            Intent intent = new Intent();
            intent.putExtra("trade_info_process", item);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * The label format matches the income sheet: already-assigned amount, total in parentheses,
     * then category name.
     */
    private void showSheet(ArrayList<QueryProcessPageListRes.DetailTypeData> detailsList, final QueryProcessPageListRes.List list) {
        ArrayList<SheetData> lists = new ArrayList<>();
        for (QueryProcessPageListRes.DetailTypeData bean : detailsList) {
            SheetData data = new SheetData();
            String virtualCurrency = FormatUtils.saveTwoDecimalPlaces(bean.amonutHasBeen);
            String totalMoney = FormatUtils.saveTwoDecimalPlaces(bean.countMoney);
            data.text = virtualCurrency + "元(共:" + totalMoney + "元)-" + bean.name;
            data.id = bean.id;
            data.tagData = bean;
            lists.add(data);
        }
        // Created once and reused; the callback and list are replaced on each call so they match
        // the tapped row.
        if (mSheetDialog == null) {
            mSheetDialog = new SheetDialog(this);
        }
        mSheetDialog.setSheetCallBack(new SheetDialog.SheetCallBack() {
            @Override
            public void onItemData(SheetData sheetData) {
                if (mAc != null) mAc.finish();
                QueryProcessPageListRes.DetailTypeData bean = (QueryProcessPageListRes.DetailTypeData) sheetData.tagData;
                // A new row is returned carrying only the project, authid, the inner flag, the
                // chosen category's amounts, its id and its name.
                QueryProcessPageListRes.List listsInfo = new QueryProcessPageListRes.List();
                listsInfo.transId = projectId;
                listsInfo.isInner = isInner;
                listsInfo.authid = list.authid;
                listsInfo.transAmount = bean.countMoney;
                listsInfo.virtualCurrency = bean.amonutHasBeen;
                listsInfo.typeId = bean.id;
                listsInfo.typeName = bean.name;
                Intent intent = new Intent();
                intent.putExtra("trade_info_process", listsInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mSheetDialog.setTitle("提 示");
        mSheetDialog.setTip("请选择您想要进行费用分摊的资金分类.");
        mSheetDialog.setList(lists);
        mSheetDialog.show();
    }

    /**
     * Records the context in mAc only when its exact class is SelectProjectNameListActivity.
     */
    public static Intent getLaunchIntent(Context context, String tradeType, String projectId) {
        Intent intent = new Intent(context, TraProListActivity.class);
        if (context.getClass() == SelectProjectNameListActivity.class) {
            mAc = (Activity) context;
        }
        intent.putExtra(TRADE_TYPE, tradeType);
        intent.putExtra(PROJECT_ID, projectId);
        return intent;
    }

    /**
     * Clears the static reference on every finish, whether after a pick or a back press.
     */
    @Override
    public void finish() {
        super.finish();
        mAc = null;
    }

}
