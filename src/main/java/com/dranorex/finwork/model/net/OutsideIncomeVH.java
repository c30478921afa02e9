/*
 * Shows outside income in a pull-to-refresh list. The view is built once in the constructor, and
 * each refresh is handed to the inherited helper. Each successful AmbIncomeListRes passed to
 * loadData fills a new adapter. Tapping a row opens a detail screen, and a RESULT_OK from that
 * screen triggers another refresh.
 */
package com.dranorex.finwork.model.net;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.message.MyNewIncomeAdpter;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

public class OutsideIncomeVH extends CommonVH implements OnPtrRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Tags the detail screen launch so onActivityResult can pick out its result.
     */
    private static final int REQUEST_CODE_ITEM = 100;
    protected MyNewIncomeAdpter mAdapter;
    private BaseActivity mAc;
    private View mMainV;
    private PtrPageListView mLv;

    public OutsideIncomeVH(BaseActivity ac) {
        mAc = ac;
        // initView must come first, since it creates the list that loadData and onItemClick use
        // later.
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_outside_cost, null);
        mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        // The empty view appears while the list has no rows; its text says this amoeba has no
        // linked outside income.
        ViewUtils.setEmptyView(mLv,new EmptyView(mAc,"此阿米巴暂无关联的外部收入"));
    }

    private void initData() {

    }

    @Override
    public void loadData(Object obj) {
        AmbIncomeListRes res = (AmbIncomeListRes) obj;
        // Ends the refresh indicator before the success check, so a failed reply still finishes
        // the pull gesture.
        mLv.onRefreshComplete();
        if (res.isSuccess()) {
            // Each successful load installs a new adapter instead of adding rows to the old one,
            // so the list shows only the latest reply.
            mAdapter = new MyNewIncomeAdpter(res.mData.list);
            mLv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes straight into the adapter, and only the item's id is passed
        // to the detail screen.
        NewIncomeListRes.ListInfo item = mAdapter.getItem(position);
        mAc.startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(mAc, item.id), REQUEST_CODE_ITEM);
    }

    @Override
    public void onRefresh() {
        // The actual reload is delegated to mHelper, inherited from CommonVH.
        mHelper.onRefresh();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the item request code reloads; a cancelled detail screen leaves the
        // list as it was.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_ITEM == requestCode) {
                onRefresh();
            }
        }
    }
}
