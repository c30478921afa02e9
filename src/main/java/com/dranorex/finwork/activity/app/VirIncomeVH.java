/*
 * Provides a pull-to-refresh list page of amoeba income-share entries that a host embeds through
 * getView. The list does not load itself: the host hands a response to loadData, which builds a
 * new adapter from its shareList. Tapping an entry opens AMBICINActivity for a result with request
 * code 100. An OK result for that code calls onRefresh, which passes the reload on to mHelper.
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
import com.dranorex.finwork.activity.message.AMBICINActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeListRes;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

public class VirIncomeVH extends CommonVH implements OnPtrRefreshListener, AdapterView.OnItemClickListener {

    protected AmbIncomeShareListAdapter mAdapter;
    private PtrPageListView mLv;
    private View mMainV;
    private BaseActivity mAc;

    public VirIncomeVH(BaseActivity ac){
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        // Inflated with no parent, so the host that takes this view from getView decides where it
        // is attached.
        mMainV = View.inflate(mAc, R.layout.item_outside_cost, null);
        mLv = mMainV.findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        // Shown in place of the list while the adapter is missing or empty, with the message that
        // this amoeba has no linked virtual income.
        ViewUtils.setEmptyView(mLv, new EmptyView(mAc, "此阿米巴暂无关联的虚拟收入"));
    }

    private void initData(){

    }

    @Override
    public void loadData(Object data) {
        // The cast assumes the host always passes an AmbIncomeListRes; any other type throws
        // ClassCastException. onRefreshComplete runs before the success check, so the pull
        // indicator stops even on a failed response. After a failure the previous adapter and its
        // rows stay in place.
        AmbIncomeListRes mRes = (AmbIncomeListRes) data;
        mLv.onRefreshComplete();
        if(mRes.isSuccess()){         //判断请求数据是否成功
            mAdapter = new AmbIncomeShareListAdapter(mRes.mData.shareList);
            mLv.setAdapter(mAdapter);                                //设置mAdapter给mLv
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewIncomeListRes.ListInfo item = mAdapter.getItem(position);
        // The activity, not this view holder, receives the result. This class's onActivityResult
        // only runs if the host activity forwards the result to it.
        mAc.startActivityForResult(AMBICINActivity.getLaunchIntent(mAc, item.id), REQUEST_CODE_ITEM); //事件详情—参数：当前Activity实例和列表项的ID
    }

    private final static int REQUEST_CODE_ITEM = 100;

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
        // A refresh happens only when both checks pass: RESULT_OK and request code 100. A
        // cancelled detail screen leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_ITEM == requestCode) {
                onRefresh();
            }
        }
    }
}
