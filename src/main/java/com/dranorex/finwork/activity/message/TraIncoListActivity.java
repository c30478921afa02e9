/*
 * Shows a pull-to-refresh, paged list of income rows for one project and returns the row the user
 * picks to the caller as an activity result. The project id and trade type arrive as intent extras
 * and are copied into one shared request object. Each refresh or page load sends that object
 * through ServerApi with this activity as the listener. onCompleted either replaces the adapter on
 * the first page or appends to it, and turns paging off once a page has fewer than 20 rows. A pick
 * is returned under "trade_info_income"; when a row has several detail categories, a sheet dialog
 * asks which one first.
 */
package com.dranorex.finwork.activity.message;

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
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.activity.app.TraIncoAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.model.net.TraIncoListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SheetData;
import com.dranorex.finwork.widget.SheetDialog;

import java.util.ArrayList;

public class TraIncoListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnPtrRefreshListener, OnPtrPageListener, ServerListener {

    private static final String PROJECT_ID = "project_id";
    /**
     * Launching activity, recorded by getLaunchIntent only when it is a
     * SelectProjectNameListActivity. Every pick finishes it along with this screen, and finish
     * clears it. Being static, it is shared by all instances of this screen.
     */
    private static Activity mAc;
    /**
     * Page number last requested; starts at 1 and is moved back when a response fails.
     */
    protected int page = 1;
    /**
     * Page in effect before the latest refresh, kept so that a failed refresh can restore it.
     */
    private int prevPage = 1;
    protected boolean isRefresh; // 是否是刷新操作
    protected boolean isPageLoad;// 是否是分页加载操作
    protected TraIncoAdapter adpter;
    protected BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private SheetDialog mSheetDialog;
    /**
     * One request object reused for every query; after initData sets project and type, only page
     * and rows change.
     */
    private TraIncoListReq req = new TraIncoListReq();
    private static final String TRADE_TYPE = "trade_type";
    private String projectId, tradeType;
    /**
     * Titles indexed by the trade type extra.
     */
    private static final String[] SHARETYPEINCOMES = {"实际经营外部收入列表", "内部阿米巴收入分配列表"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_income_list);
        projectId = getIntent().getStringExtra(PROJECT_ID);
        tradeType = getIntent().getStringExtra(TRADE_TYPE);
        initView();
        initData();
    }

    protected void initView() {
        // An empty or null trade type falls back to the first title; otherwise the type must parse
        // to 0 or 1 to index the array.
        mHelper = BackHeaderHelper.init(this)
                .setTitle(TextUtils.isEmpty(tradeType) ? SHARETYPEINCOMES[0] : SHARETYPEINCOMES[Integer.parseInt(tradeType)]);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
    }

    protected void initData() {
        req.projectId = projectId;
        req.type = tradeType;
        // The first load goes through onRefresh, so it uses the same guard and page reset as a
        // pull.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Only one request runs at a time because page and req are shared by refresh and page
        // load, so a pull made during a page load is dropped.
        if (isRefresh || isPageLoad) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // Example: refreshing while on page 3 stores 3 here and asks for page 1; if that fails,
        // onCompleted puts page back to 3.
        prevPage = page;
        page = 1;
        req.page = page + "";
        // Twenty rows per page, matching the below-20 last-page test in onCompleted.
        req.rows = "20";
        isRefresh = true;
        queryList();
    }


    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // Advanced before the request; onCompleted steps it back if the request fails.
        page++;
        req.page = page + "";
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }


    protected void queryList() {
        ServerApi.general(mHttpClient, req, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        // Both flags are cleared whatever the outcome, so the next pull or page load is accepted.
        if (isRefresh)
            isRefresh = false;
        if (isPageLoad)
            isPageLoad = false;
        mListView.onRefreshComplete();
        NewIncomeListRes res = (NewIncomeListRes) response;
        if (res.isSuccess()) {
            // page is 1 only after a refresh, so the list is rebuilt from scratch instead of
            // appended.
            if (page == 1) {
                adpter = new TraIncoAdapter(res.data.list);
                mListView.setAdapter(adpter);
                // A short first page means there is nothing more to load. A full page of 20 turns
                // paging back on, which an earlier short result may have turned off.
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                adpter.getInfos().addAll(res.data.list);
                adpter.notifyDataSetChanged();
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // Undoes the page change of the failed call: a failed page load from page 1 to 2 goes
            // back to 1, and a failed refresh restores prevPage.
            if (page > 1) page--;
            else page = prevPage;
            App.showToast(res.getErrMsg());
            // After the toast, the no-permission message also sends the user to log in.
            if (!TextUtils.isEmpty(res.getErrMsg()) && TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three outcomes by detail count: none returns the row as it is, exactly one fills in that
        // category automatically, and more than one asks through the sheet.
        NewIncomeListRes.ListInfo item = adpter.getItem(position);
        if (item.detailsList != null && item.detailsList.size() > 0) {
            if (item.detailsList.size() == 1) {
                if (mAc != null) mAc.finish();
                item.projectId = projectId;
                // With one category, its id and its already-assigned amount are copied onto the
                // row before it is returned.
                item.incomeTypeId = item.detailsList.get(0).id;
                item.virtualCurrency = item.detailsList.get(0).amonutHasBeen;
                Intent intent = new Intent();
                intent.putExtra("trade_info_income", item);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showSheet(item.detailsList, item);
            }
        } else {
            // Without details, only the project id is added to the returned row.
            if (mAc != null) mAc.finish();
            item.projectId = projectId;
            Intent intent = new Intent();
            intent.putExtra("trade_info_income", item);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Builds one sheet entry per detail category and returns a new row for the entry tapped, built
     * from the clicked row's id and that category.
     */
    private void showSheet(ArrayList<NewIncomeListRes.DetailInfo> detailsList, final NewIncomeListRes.ListInfo list) {
        ArrayList<SheetData> lists = new ArrayList<>();
        for (NewIncomeListRes.DetailInfo bean : detailsList) {
            SheetData data = new SheetData();
            String virtualCurrency = FormatUtils.saveTwoDecimalPlaces(bean.amonutHasBeen);
            String totalMoney = FormatUtils.saveTwoDecimalPlaces(bean.countMoney);
            // The label is the already-assigned amount, then the total in parentheses, then the
            // category name, with both amounts passed through FormatUtils.saveTwoDecimalPlaces.
            data.text = virtualCurrency + "元(共:" + totalMoney + "元)-" + bean.name;
            data.id = bean.id;
            data.tagData = bean;
            lists.add(data);
        }
        // The dialog is created once and reused; its callback and list are replaced on every call
        // so they match the row just tapped.
        if (mSheetDialog == null) {
            mSheetDialog = new SheetDialog(this);
        }
        mSheetDialog.setSheetCallBack(new SheetDialog.SheetCallBack() {
            @Override
            public void onItemData(SheetData sheetData) {
                if (mAc != null) mAc.finish();
                NewIncomeListRes.DetailInfo bean = (NewIncomeListRes.DetailInfo) sheetData.tagData;
                // A fresh row, so only the id, project, amounts and the category's id and name
                // travel back, not the rest of the clicked row.
                NewIncomeListRes.ListInfo listsInfo = new NewIncomeListRes.ListInfo();
                listsInfo.projectId = projectId;
                listsInfo.id = list.id;
                listsInfo.amount = bean.countMoney;
                listsInfo.virtualCurrency = bean.amonutHasBeen;
                listsInfo.incomeTypeId = bean.id;
                listsInfo.incomeTypeName = bean.name;
                Intent intent = new Intent();
                intent.putExtra("trade_info_income", listsInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mSheetDialog.setTitle("提 示");
        mSheetDialog.setTip("请选择您想要进行收入分配的资金分类.");
        mSheetDialog.setList(lists);
        mSheetDialog.show();
    }

    /**
     * Builds the intent carrying both extras. It also records the context in mAc, but only when
     * its exact class, not a subclass, is SelectProjectNameListActivity; only then does a pick
     * close the launcher.
     */
    public static Intent getLaunchIntent(Context context, String tradeType, String projectId) {
        Intent intent = new Intent(context, TraIncoListActivity.class);
        if (context.getClass() == SelectProjectNameListActivity.class) {
            mAc = (Activity) context;
        }
        intent.putExtra(TRADE_TYPE, tradeType);
        intent.putExtra(PROJECT_ID, projectId);
        return intent;
    }

    /**
     * Clears the static reference on every finish, both after a pick and when the user backs out.
     */
    @Override
    public void finish() {
        super.finish();
        mAc = null;
    }

}
