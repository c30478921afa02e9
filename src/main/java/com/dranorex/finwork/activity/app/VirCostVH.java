/*
 * Shows a pull-to-refresh list of cost-share entries inside a host BaseActivity and opens the
 * detail screen for a tapped entry. The view is built once in the constructor, and loadData
 * receives each response and rebuilds the adapter. Pull-to-refresh is delegated to mHelper from
 * CommonVH, and the list is refreshed again when the detail screen returns RESULT_OK.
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
import com.dranorex.finwork.activity.message.AMBPAINActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbPayListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

public class VirCostVH extends CommonVH implements OnPtrRefreshListener, AdapterView.OnItemClickListener {

    private static final int REQUEST_CODE_ITEM = 100;
    protected AmbCostShareListAdapter mAdapter;
    private PtrPageListView mLv;
    private View mMainV;
    private BaseActivity mAc;

    public VirCostVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_outside_cost, null);
        mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mLv, new EmptyView(mAc, "此阿米巴暂无关联的虚拟支出"));
    }

    private void initData() {

    }

    @Override
    public void loadData(final Object o) {
        AmbPayListRes res = (AmbPayListRes) o;
        // The refresh indicator stops before the success check, so it ends even on failure; a
        // failed response keeps the previous adapter.
        mLv.onRefreshComplete();
        if (res.isSuccess()) {
            mAdapter = new AmbCostShareListAdapter(mAc, res.mData.shareList);
            mLv.setAdapter(mAdapter);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        // The screen is started through the host activity, so its result reaches this class only
        // when the host forwards onActivityResult.
        mAc.startActivityForResult(AMBPAINActivity.getLaunchIntent(mAc, item.authid), REQUEST_CODE_ITEM);
    }


    @Override
    public void onRefresh() {
        mHelper.onRefresh();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the item screen triggers a reload.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_ITEM) {
            onRefresh();
        }
    }
}
