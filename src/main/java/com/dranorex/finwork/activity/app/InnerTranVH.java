/*
 * A list page showing the internal transactions linked to one amoeba, built from either an income
 * or a pay detail reply. The host passes a reply to loadData. Pull-to-refresh goes through the
 * inherited mHelper, and tapping a row opens AMBInTraInActivity for a result. A RESULT_OK from
 * that screen triggers the same refresh.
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
import com.dranorex.finwork.activity.message.AMBInTraInActivity;
import com.dranorex.finwork.activity.message.AMBInTraLIAdpter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.model.net.AmbIncomeListRes;
import com.dranorex.finwork.model.net.AmbPayListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;

/**
 * 关联阿米巴的内部交易 数据列表  （显示阿米巴相关的收支详情 - 关联的内部交易）
 */
public class InnerTranVH extends CommonVH
        implements OnPtrRefreshListener, AdapterView.OnItemClickListener{
    private BaseActivity mAc;
    private View mMainV;
    private PtrPageListView mLv;
    protected AMBInTraLIAdpter mAdapter;

    public InnerTranVH(BaseActivity ac) {
            mAc = ac;
        initView();
        initData();
    }

    /**
     * Tags the detail-screen launch so onActivityResult reacts only to its own reply.
     */
    private static final int REQUEST_CODE_ITEM = 100;

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_outside_cost,null);
        mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        // The placeholder text appears whenever the adapter holds no rows.
        ViewUtils.setEmptyView(mLv, new EmptyView(mAc, "此阿米巴暂无关联的内部交易"));
    }

    private void initData() {}

    @Override
    public void loadData(Object res) {

        ArrayList<AMBTraInLIRes.AMBTraInLI> mList;
        BaseResponse response;

        // The exact class is compared, so any other object, including a subclass of
        // AmbIncomeListRes, takes the else branch and is cast to AmbPayListRes.
        if (res.getClass() == AmbIncomeListRes.class) {
            AmbIncomeListRes mRes = (AmbIncomeListRes) res;
            response = mRes;
            mList = mRes.mData.insideList;
        } else {
            AmbPayListRes mRes = (AmbPayListRes) res;
            response = mRes;
            mList = mRes.mData.insideList;
        }

        // The refresh indicator is stopped before the success check, so it also stops when the
        // request failed.
        mLv.onRefreshComplete();
        if (response.isSuccess()) {
            // A new adapter is built on each successful load; on failure the previous adapter and
            // rows stay on screen.
            mAdapter = new AMBInTraLIAdpter(mList);
            mLv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AMBTraInLIRes.AMBTraInLI mAMBTraInLI = mAdapter.getItem(position);

        // Only the transaction id is passed to the detail screen.
        mAc.startActivityForResult(
                AMBInTraInActivity.getLaunchIntent(mAc,
                        mAMBTraInLI.id), REQUEST_CODE_ITEM);
    }

    @Override
    public void onRefresh() {
        // Reloading is delegated to the helper inherited from CommonVH.
        mHelper.onRefresh();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the detail screen returns RESULT_OK for this request
        // code.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_ITEM) {
            onRefresh();
        }
    }
}
