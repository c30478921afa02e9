/*
 * Shows the accounts linked to one project within a date range, with total expense, income and
 * profit fetched from the server. queryData is the single path for loading: it runs on start, on
 * pull-to-refresh, on the query button, after the account picker returns and after a row is
 * deleted. Each successful response replaces mRes and rebuilds the adapter, and the header edit
 * button is registered there. The isUpdate and isChange flags track whether the linked accounts
 * were changed. When they were, pressing back returns the new totals and a count label to the
 * caller.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.PayBankCardDetailListActivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.model.net.LinkAccountListReq;
import com.dranorex.finwork.model.net.LinkAccountListRes;
import com.dranorex.finwork.model.net.UpdateAccountListReq;
import com.dranorex.finwork.model.net.UpdateAccountListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterDateValueListener;

import java.util.ArrayList;
import java.util.Date;

public class LinkAccountListActivity extends BaseActivity implements OnPtrRefreshListener, View.OnClickListener, LinkAccountListAdapter.OnItemListen {
    /**
     * The four public keys carry the result extras that onBackPressed writes for the caller.
     */
    public static final String LINK_NEW_COST = "link_new_cost";
    public static final String LINK_NEW_INCOME = "link_new_income";
    public static final String LINK_NEW_PROFIT = "link_new_profit";
    public static final String LINK_TEXT = "link_text";
    private static final int REQUEST_ACCOUNT = 1000;
    /**
     * Holds the latest successful response; edit, delete and back all read the account list and
     * totals from it.
     */
    private LinkAccountListRes mRes;
    private PtrPageListView mLv;
    private TextView mTotalCostTv,mTotalIncomeTv,mTotalProfitTv;
    private LinkAccountListAdapter mAdapter;
    private BackHeaderHelper mHelper;
    private TextView mStartTimeTv, mEndTimeTv;
    private static final String PROJECT_ID = "project_id";
    private String projectId;
    /**
     * isUpdate marks that the next query follows an edit or delete. isChange is set once such a
     * query succeeds, and only isChange decides whether back returns a result.
     */
    private boolean isUpdate;
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_account);
        projectId = getIntent().getStringExtra(PROJECT_ID);

        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("关联账户列表");

        mStartTimeTv = findViewById(R.id.start_time);
        // The chosen start date is rejected when it falls after the current end date. When no end
        // date is set yet, any start date is accepted without comparison. The end picker below
        // applies the same rule from the other side.
        new FilterDateValueListener(mStartTimeTv, "起始时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String threeTime, View ob) {
                if (!TextUtils.isEmpty(mEndTimeTv.getText())) {
                    Date startDate = DateUtils.formatStrDate(threeTime, "yyyy-MM-dd");
                    Date endDate = DateUtils.formatStrDate(mEndTimeTv.getText().toString(), "yyyy-MM-dd");
                    if (startDate.getTime() > endDate.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                        return;
                    }
                }
                mStartTimeTv.setText(threeTime);
            }
        });

        mEndTimeTv = findViewById(R.id.end_time);
        new FilterDateValueListener(mEndTimeTv, "结束时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String threeTime, View ob) {
                if (!TextUtils.isEmpty(mStartTimeTv.getText())) {
                    Date startDate = DateUtils.formatStrDate(mStartTimeTv.getText().toString(), "yyyy-MM-dd");
                    Date endDate = DateUtils.formatStrDate(threeTime, "yyyy-MM-dd");
                    if (startDate.getTime() > endDate.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                        return;
                    }
                }
                mEndTimeTv.setText(threeTime);
            }
        });

        mTotalCostTv = findViewById(R.id.total_cost);
        mTotalIncomeTv = findViewById(R.id.total_income);
        mTotalProfitTv = findViewById(R.id.total_profit);

        mLv = findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        ViewUtils.setEmptyView(mLv, new EmptyView(this, "暂无关联账户"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Defaults the range to the first day of the current month through today, in the
        // yyyy-MM-dd format the pickers compare against.
        mStartTimeTv.setText(DateUtils.formatDate(DateUtils.getCurrMonthFirst(), "yyyy-MM-dd"));
        mEndTimeTv.setText(DateUtils.getToday());

        showProgress(R.string.waiting);
        queryData();
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    /**
     * 查询数据
     */
    private void queryData() {
        LinkAccountListReq req = new LinkAccountListReq();
        req.projectId = projectId;
        req.startDate = mStartTimeTv.getText().toString();
        req.endDate = mEndTimeTv.getText().toString();
        // The callback first ends the pull-to-refresh animation and the progress dialog, so both
        // clear on success and on error alike.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse o) {
                mLv.onRefreshComplete();
                dismissProgress();
                LinkAccountListRes res = (LinkAccountListRes) o;
                if (res.isSuccess()) {
                    // Turns a pending isUpdate into isChange only when the reload after an edit or
                    // delete succeeds; a failed reload leaves isChange as it was.
                    if(isUpdate){
                        isUpdate = false;
                        isChange = true;
                    }
                    mRes = res;
                    // An empty or null account list hides the totals block but still installs an
                    // adapter, so the empty view can show.
                    if(res.mData.accountDetails == null || res.mData.accountDetails.isEmpty()){
                        findViewById(R.id.top_content_main).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.top_content_main).setVisibility(View.VISIBLE);
                        mTotalCostTv.setText("总支出：" + FormatUtils.saveTwoDecimalPlaces(res.mData.grossCost) + "元");
                        mTotalIncomeTv.setText("总收入：" + FormatUtils.saveTwoDecimalPlaces(res.mData.grossIncome) + "元");
                        mTotalProfitTv.setText("总利润：" + FormatUtils.saveTwoDecimalPlaces(res.mData.grossProfit) + "元");
                    }
                    // The edit button is registered only here, after mRes has been assigned, so
                    // the edit branch of onClick works on loaded data.
                    mHelper.setRightButton("编辑", LinkAccountListActivity.this);

                    mAdapter = new LinkAccountListAdapter(res.mData.accountDetails);
                    mAdapter.setListen(LinkAccountListActivity.this);
                    mLv.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact error text is treated as lost permission and sends the user to
                    // log in again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {//查询
            // Dates must be both set or both empty; a range with only one end is refused before
            // any request is sent.
            if (!TextUtils.isEmpty(mEndTimeTv.getText()) && TextUtils.isEmpty(mStartTimeTv.getText())) {
                App.showToast("起始时间不能为空");
            } else if (!TextUtils.isEmpty(mStartTimeTv.getText()) && TextUtils.isEmpty(mEndTimeTv.getText())) {
                App.showToast("结束时间不能为空");
            } else {
                showProgress2(R.string.waiting);
                queryData();
            }
        } else if (v.getId() == R.id.header_right_button) {//编辑
            // A null account list makes edit do nothing. An empty list still opens the picker with
            // no preselected accounts.
            if(mRes.mData.accountDetails == null){
                return;
            }
            // Copies only the accountId of each linked account into the picker's item type, so the
            // picker receives the current selection.
            ArrayList<CompanyAccountListRes.CompanyAccountSubData> temp = new ArrayList<>();
            for(LinkAccountListRes.LinkAccountSubData data : mRes.mData.accountDetails){
                CompanyAccountListRes.CompanyAccountSubData sub = new CompanyAccountListRes.CompanyAccountSubData();
                sub.accountId = data.accountId;
                temp.add(sub);
            }
            startActivityForResult(CompanyAccountListActivity.getLaunchIntent(this, temp,projectId), REQUEST_ACCOUNT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_ACCOUNT) {
            // A RESULT_OK from the picker means the links changed, so the list is reloaded with
            // isUpdate set; that lets the successful reload set isChange.
            showProgress2(R.string.waiting);
            isUpdate = true;
            queryData();
        }
    }

    @Override
    public void onBackPressed() {
        // With no change, or with no loaded response, back behaves normally and no result is set.
        // Otherwise the latest totals are returned, and the count label is added only when at
        // least one account is linked; for example three accounts give "关联3个账户".
        if (isChange) {
            if(mRes != null){
                Intent intent = new Intent();
                intent.putExtra(LINK_NEW_COST, mRes.mData.grossCost);
                intent.putExtra(LINK_NEW_INCOME, mRes.mData.grossIncome);
                intent.putExtra(LINK_NEW_PROFIT, mRes.mData.grossProfit);
                if(mRes.mData.accountDetails != null && !mRes.mData.accountDetails.isEmpty()){
                    intent.putExtra(LINK_TEXT, "关联" + mRes.mData.accountDetails.size() + "个账户");
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The project id travels under the private PROJECT_ID key, which onCreate reads; every query
     * and update sends it.
     */
    public static Intent getLaunchIntent(Context context, String projectId) {
        Intent intent = new Intent(context, LinkAccountListActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        return intent;
    }

    /**
     * Opens the bank-card detail screen for the tapped account over the same date range that is
     * shown here, so its transactions match the totals on this screen.
     */
    @Override
    public void itemClick(int position) {
        LinkAccountListRes.LinkAccountSubData temp = mAdapter.getItem(position);
        PayBankCardListActivity.CardListItem data = new PayBankCardListActivity.CardListItem();
        data.uuid = temp.accountId;
        data.thirdType = -1;
        data.isHasDate = false;
        data.transDateBegin = mStartTimeTv.getText().toString();
        data.transDateEnd = mEndTimeTv.getText().toString();
        startActivity(PayBankCardDetailListActivity.getLaunchIntent(this, data));
    }

    @Override
    public void itemDelete(int position) {
        updateAccount(position);
    }

    /**
     * Removes one link by sending the full list of account ids except the one at position. For
     * example, ids A, B, C with position 1 send A and C. On success, the progress started here is
     * dismissed by the queryData callback; on failure it is dismissed here.
     */
    private void updateAccount(int position){
        showProgress2(R.string.waiting);
        UpdateAccountListReq req = new UpdateAccountListReq();
        req.projectId = projectId;
        for(int i = 0; i < mRes.mData.accountDetails.size(); i++){
            if(i !=position){
                req.accountIds.add(mRes.mData.accountDetails.get(i).accountId);
            }
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse o) {
                UpdateAccountListRes res = (UpdateAccountListRes) o;
                if (res.isSuccess()) {
                    isUpdate = true;
                    queryData();
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
}
