/*
 * Displays the outside-payment list for an item as a pull-to-refresh page view. A caller feeds
 * responses in through loadData. Tapping a row opens its detail screen for a result, and returning
 * with RESULT_OK triggers a refresh through the inherited helper.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbPayListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

public class OutsideCostVH extends CommonVH implements OnPtrRefreshListener,AdapterView.OnItemClickListener {
    
    private BaseActivity mAc;
    private View mMainV;
    private PtrPageListView mLv;
    /**
     * Request code for the detail screen; onActivityResult refreshes only for this code.
     */
    private static final int REQUEST_CODE_ITEM = 100;
    protected ProcessListByMyAdapter mAdapter;
    
    public OutsideCostVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_outside_cost, null);
        mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        // The empty view appears when the adapter has no rows.
        ViewUtils.setEmptyView(mLv,new EmptyView(mAc, "此阿米巴暂无关联的外部支出"));
    }

    @Override
    public void loadData(Object data) {
        AmbPayListRes res = (AmbPayListRes) data;
        // The refresh indicator is stopped even when the response failed; a failed response keeps
        // the previous adapter.
        mLv.onRefreshComplete();
        if(res.isSuccess()) {
            mAdapter = new ProcessListByMyAdapter(mAc,res.mData.list);
            mLv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter built in loadData. The row's authid, bank result and goal type
        // become the detail screen's arguments.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        String applyNo = String.valueOf(item.authid);
        String bankType = item.bankHandleResult;
        String busiType = item.goalType;
        mAc.startActivityForResult(
                ProcessInfoActivity.getLaunchIntent(mAc, applyNo, bankType, busiType, "支出详情",true),
                REQUEST_CODE_ITEM);
    }

    @Override
    public void onRefresh() {
        // Delegates to mHelper from CommonVH.
        mHelper.onRefresh();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are needed, so results for other request codes or cancelled screens do
        // not reload the list.
        if(Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_ITEM) {
            onRefresh();
        }
    }
}
