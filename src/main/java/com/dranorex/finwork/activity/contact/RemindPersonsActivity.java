/*
 * Lists people fetched from the server in the shared selectable list screen, with search and
 * pull-to-refresh. The chosen person is returned to the caller. The base class calls the subInit
 * hooks, and this class fills them in to set the header, show the search box and load the list.
 * Text changes filter the list, and a pull reloads it from the server.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.BaseSelectListActivity;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.model.net.RemindPersonsReq;
import com.dranorex.finwork.model.net.RemindPersonsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class RemindPersonsActivity extends BaseSelectListActivity {
    /** 提醒人员 */
    public static String REMIND_PERSON = "remind_person";

    @Override
    protected void subInitView() {
        super.subInitView();
        mHeaderHelper.setTitle("汇款人员列表");
        // "Clear" returns RESULT_OK with no data intent, so the caller sees a null result intent
        // instead of a person.
        mHeaderHelper.setRightButton("清空", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        searchKeyword.setHint("请输入汇款人员名字");
    }

    @Override
    protected void subInitData() {
        super.subInitData();
        doQueryList();
    }

    @Override
    protected void doQueryList() {
        showLoad();
        // The request has no fields set. The callback ends both the loading indicator and the
        // pull-to-refresh state, whatever the result.
        NetworkTool.getInstance().generalServe60s(new RemindPersonsReq(), mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                RemindPersonsRes res = (RemindPersonsRes) response;
                if (res.isSuccess()) {
                    ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<>();
                    // Each row shows auditorWorkerName and carries the whole worker object as its
                    // value, which onItemClick casts back. An empty workerList gives an empty
                    // list.
                    for (RemindPersonsRes.Worker worker : res.data.workerList) {
                        BaseSelectListAdapter.ViewBean viewBean = new BaseSelectListAdapter.ViewBean();
                        viewBean.name = worker.auditorWorkerName;
                        viewBean.value = worker;
                        list.add(viewBean);
                    }
                    // The list is sorted by the base class's doSortList before it is shown.
                    doShowList(doSortList(list));
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    protected void onItemClick(int position, long id) {
        // The position is looked up in mAdapter, so it refers to the list as currently shown,
        // including any search filter.
        RemindPersonsRes.Worker worker = (RemindPersonsRes.Worker) mAdapter.getItem(position).value;
        Intent intent = new Intent();
        intent.putExtra(REMIND_PERSON, worker);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search runs once per edit, on the full current text of the search box.
        doSearchList(s.toString());
    }

    @Override
    public void onRefresh() {
        // A pull refreshes by running the same full server query as the initial load.
        doQueryList();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, RemindPersonsActivity.class);
    }
}
