/*
 * Lets the user pick a province and returns it as an IntentResult, using the list, search box and
 * sorting of BaseSelectListActivity. initData uses provinces cached in the local database for the
 * session's user and department if they were saved less than 24 hours ago and the cache isn't
 * empty. Otherwise it fetches the list from the server through doQueryList. Each successful fetch
 * is shown, then written back to the cache with a new timestamp. Text changes in the search box go
 * to the base class's doSearchList.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.QueryPayAndProvinceListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectPayeeProvinceListActivity extends BaseSelectListActivity {

    private IntentParam mParam;

    private CharSequence temp;
    private int editStart;
    private int editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parameter is read before super.onCreate, so it is already set when base-class setup
        // runs.
        mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
        super.onCreate(savedInstanceState);
        setTitle(mParam.title);
        initView();
        initData();
    }

    private void initData() {
        // Example: if the last save was 10 hours ago, the cached rows are used, but an empty cache
        // still triggers a server fetch.
        if (DateUtils.getHourSpace(SpApi.getLastProvinceSaveTime(), DateUtils.getTimeNow()) < 24) {
            QueryPayAndProvinceListRes res = new QueryPayAndProvinceListRes();
            // The cache is keyed by the session's user and department, while the server query uses
            // mParam.departId.
            res.provinces.addAll(DbApi.getProvince(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId));
            if (res.provinces.size() != 0) {
                showList(res);
            } else {
                showLoad();
                onRefresh();
            }
        } else {
            showLoad();
            onRefresh();
        }
    }

    private void initView() {

        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        searchKeyword.setHint("搜索省份/拼音");
    }

    @Override
    public void onRefresh() {
        doQueryList();
    }

    @Override
    protected void doQueryList() {
        // On failure the screen keeps whatever list it already showed.
        ServerApi.queryPayAndProvinceList(mHttpClient, mParam.departId, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryPayAndProvinceListRes res = (QueryPayAndProvinceListRes) response;
                if (res.isSuccess()) {
                    showList(res);
                    saveData(res);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Stamps the save time, then replaces the cached rows by deleting them all and inserting each
     * province. An empty response leaves an empty cache, which makes the next initData fetch
     * again.
     */
    private void saveData(QueryPayAndProvinceListRes res) {
        SpApi.setLastProvinceSaveTime(DateUtils.getTimeNow());
        DbApi.deleteProvince(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
        for (QueryPayAndProvinceListRes.Province province : res.provinces) {
            DbApi.saveProvince(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, province);
        }
    }

    /**
     * Unlike the payee list, these rows are sorted with doSortList before they are shown; the
     * current keyword is then applied.
     */
    private void showList(QueryPayAndProvinceListRes res) {

        ArrayList<BaseSelectListAdapter.ViewBean> sortList = new ArrayList<BaseSelectListAdapter.ViewBean>();

        for (QueryPayAndProvinceListRes.Province itemBean : res.provinces) {
            BaseSelectListAdapter.ViewBean viewBean = new BaseSelectListAdapter.ViewBean();

            IntentResult data = new IntentResult();
            data.provinceName = itemBean.province;

            viewBean.name = itemBean.province;
            viewBean.value = data;
            sortList.add(viewBean);
        }

        this.sortList = doSortList(sortList);

        if (TextUtils.isEmpty(searchKeyword.getText())) {
            doShowList(this.sortList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    @Override
    protected void onItemClick(int position, long id) {
        finishForResult((IntentResult) mAdapter.getItem(position).value);
    }

    private void finishForResult(IntentResult item) {
        Intent data = new Intent();
        data.putExtra("result_data", item);
        setResult(RESULT_OK, data);
        finish();
    }

    public static Intent getLaunchIntent(Context context, String title, String departId) {
        IntentParam param = new IntentParam();
        param.title = title;
        param.departId = departId;
        Intent intent = new Intent(context, SelectPayeeProvinceListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    public static class IntentParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String departId;
    }

    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String provinceName;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    /**
     * Applies the same 30-character limit as the payee screen but has no skip flag, so every
     * change runs a filter.
     */
    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }

        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
