/*
 * Base holder for one approval list page: it inflates a pull-to-refresh list, forwards refresh
 * requests to its ToMeRefreshDataListen, and builds a new adapter when onFreshFinish delivers
 * data. Tapping a row opens a detail activity chosen by procedureType, and onActivityResult
 * reloads when an OK result comes back for either request code. ToMeContractVH reuses the same
 * layout and overrides onFreshFinish to show contract data.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ProcessInfoActivity;
import com.dranorex.finwork.activity.app.ShouldPayInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.WorkListRes;

public class ToMeGeneryVH implements AdapterView.OnItemClickListener, OnPtrRefreshListener {

    protected View mMainV;
    protected ToMeAdapter mAdapter;
    protected PtrPageListView mPageV;
    protected BaseActivity mAc;
    /**
     * Owner that performs the actual loads; without it, onRefresh and the unread-item notice do
     * nothing.
     */
    protected ToMeRefreshDataListen dataListen;

    public void setDataListen(ToMeRefreshDataListen dataListen) {
        this.dataListen = dataListen;
    }

    /**
     * Page type given by the owner; "1" turns on the unread notice in onItemClick.
     */
    protected String type;

    public ToMeGeneryVH(BaseActivity ac, String type) {
        mAc = ac;
        this.type = type;
        // The view is inflated without a parent, so the owner has to attach what getView returns.
        mMainV = View.inflate(mAc, R.layout.item_to_me_generl, null);
        mPageV = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mPageV.setOnItemClickListener(this);
        mPageV.setOnPtrRefreshListener(this);
        initData();
    }

    private void initData() {

    }

    public View getView() {
        return mMainV;
    }

    @Override
    public void onRefresh() {
        if (dataListen != null) {
            dataListen.onfreshData();
        }
    }

    /**
     * Redraws the current rows without fetching anything; before the first successful load there
     * is no adapter and it does nothing.
     */
    public void freshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh spinner even when the load fails; only a successful response replaces the
     * adapter, here with mAmbList.
     */
    public void onFreshFinish(WorkListRes others, int type) {
        mPageV.onRefreshComplete();
        if (others.isSuccess()) {
            mAdapter = new ToMeAdapter(others.mAmbList);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);
        }
    }

    /**
     * Pay and param details use REQUEST_CODE_ITEM and every other detail uses REQUSET_INFO; both
     * lead to the same reload.
     */
    public static final int REQUEST_CODE_ITEM = 100;
    public static final int REQUSET_INFO = 1000;

    /**
     * Only RESULT_OK with one of the two codes reloads, showing the activity's loading view first;
     * any other result is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_ITEM:
                    case REQUSET_INFO:
                        mAc.showLoad();
                        onRefresh();
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WorkListRes.WorkListSubData bean = mAdapter.getItem(position);
        // On type "1", an unread pay, income or param row is reported to the listener before its
        // detail opens; an isRead of "0" marks a row unread.
        if (dataListen != null && TextUtils.equals(type, "1") &&
                (TextUtils.equals(bean.procedureType, "pay") || TextUtils.equals(bean.procedureType, "income")
                        || TextUtils.equals(bean.procedureType, "param"))
                && TextUtils.equals(bean.isRead, "0")) {
            dataListen.onItemClick(this, bean);
        }
        // Each procedureType maps to one detail screen; a type not listed here opens nothing.
        if (TextUtils.equals(bean.procedureType, "pay")) {//支付
            String id1 = bean.authid;
            String state = bean.procStatus;
            String goalType = bean.goalType;
            mAc.startActivityForResult(ProcessInfoActivity.getLaunchIntent(mAc, id1, state, goalType,
                    "审批支出", true), REQUEST_CODE_ITEM);
        } else if (TextUtils.equals(bean.procedureType, "income")) { //收入
            mAc.startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        } else if (TextUtils.equals(bean.procedureType, "param")) {
            // Param rows are keyed by officeId rather than id.
            String id1 = String.valueOf(bean.officeId);
            String state = bean.procStatus;
            mAc.startActivityForResult(WorkInfoActivity.getLaunchIntent(mAc, id1, state, "0",
                            "审批事务", true),
                    REQUEST_CODE_ITEM);
        } else if (TextUtils.equals(bean.procedureType, "payable")) {//应付
            mAc.startActivityForResult(ShouldPayInfoActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        } else if (TextUtils.equals(bean.procedureType, "receivable")) {//应收
            mAc.startActivityForResult(ShouldIncomeInfoActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        } else if (TextUtils.equals(bean.procedureType, "contract")) {//合同
            mAc.startActivityForResult(ContractInfoActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        } else if (TextUtils.equals(bean.procedureType, "ambCost")) {//ambPAIN 实报实支子
            mAc.startActivityForResult(AMBPAINActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        } else if (TextUtils.equals(bean.procedureType, "ambIncome")) {//ambICIN 实报实支收
            mAc.startActivityForResult(AMBICINActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        } else if (TextUtils.equals(bean.procedureType, "ambInsider")) {//ambInTraIn 账内转账
            mAc.startActivityForResult(AMBInTraInActivity.getLaunchIntent(mAc, bean.id), REQUSET_INFO);
        }
    }

}
