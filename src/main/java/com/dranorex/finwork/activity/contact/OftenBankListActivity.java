/*
 * Lists the user's frequently used banks, reusing the list, search box and pull-to-refresh of
 * SelectOftenUserBankActivity, and returns the chosen bank to the caller. getLaunchIntent wraps
 * the title and user id in an IntentParam under "param_data", and onCreate reads it back. Both the
 * first load and pull-to-refresh go through doQueryList, which turns the response into rows stored
 * in sortList and shown filtered by the current search text. Tapping a row returns a bank name and
 * code under "result_data"; the header button returns RESULT_OK with no data.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.SelectOftenUserBankActivity;
import com.dranorex.finwork.activity.app.SelectOftenUseBankActivity;
import com.dranorex.finwork.activity.app.SelectOftenUserBankListAdapter;
import com.dranorex.finwork.model.net.OftenBankReq;
import com.dranorex.finwork.model.net.QueryOftenUserBankRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class OftenBankListActivity extends SelectOftenUserBankActivity {

    public static Intent getLaunchIntent(Context packageContext, String title, String userId) {
        SelectOftenUseBankActivity.IntentParam param = new SelectOftenUseBankActivity.IntentParam();
        param.title = title;
        param.userId = userId;
        Intent intent = new Intent(packageContext, OftenBankListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    private SelectOftenUseBankActivity.IntentParam mParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mParam is assigned before super.onCreate runs, and setTitle below needs mParam.title.
        mParam = (SelectOftenUseBankActivity.IntentParam) getIntent().getSerializableExtra
                ("param_data");
        super.onCreate(savedInstanceState);
        setTitle(mParam.title);
        initView();
        initData();
    }

    private void initData() {
        showLoad();
        onRefresh();
    }

    private void initView() {
        // The "clear selection" button is handled in onClick by returning RESULT_OK without an
        // Intent, so the caller gets no result_data, unlike when a bank is picked.
        mHeaderHelper.setRightButton("清空已选", this);
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        // The hint tells the user the search matches bank names or their pinyin.
        searchKeyword.setHint("搜索银行/拼音");
    }

    @Override
    public void onRefresh() {
        doQueryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                setResult(RESULT_OK);
                finish();
                break;

        }
    }

    @Override
    protected void doQueryList() {
        OftenBankReq req = new OftenBankReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                // The loading indicator and the pull-to-refresh spinner are both stopped before
                // the result is checked, so a failed request also ends the refresh.
                mListView.onRefreshComplete();
                QueryOftenUserBankRes res = (QueryOftenUserBankRes) response;
                if (res.isSuccess()) {
                    showList(res);
                } else {
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showList(QueryOftenUserBankRes res) {
        ArrayList<SelectOftenUserBankListAdapter.ViewBean> list = new ArrayList<>();
        // Each bank becomes a row whose name is displayed and searched, and whose value carries an
        // IntentResult holding the bank name and code.
        for (QueryOftenUserBankRes.Banks banks : res.banknames) {
            SelectOftenUserBankListAdapter.ViewBean bean = new SelectOftenUserBankListAdapter.ViewBean();
            SelectOftenUserBankActivity.IntentResult result = new SelectOftenUserBankActivity.IntentResult();
            result.bankName = banks.bankName;
            result.bankCode = banks.bankCode;
            bean.name = banks.bankName;
            bean.value = result;
            list.add(bean);
        }
        // sortList is replaced by the full new list; if the search box has text, the list is
        // filtered through doSearchList instead of being shown whole, so a refresh keeps the
        // current filter.
        sortList = list;
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            doShowList(sortList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    @Override
    protected void onItemClick(int position, long id) {
        // The position indexes the adapter's displayed items, which may be a filtered subset of
        // sortList.
        finishForResult((SelectOftenUserBankActivity.IntentResult) mAdapter.getItem(position).value);
    }

    @Override
    protected void finishForResult(SelectOftenUserBankActivity.IntentResult result) {
        Intent intent = new Intent();
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

}
