package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.BaseSelectListActivity;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.QueryOfficeTypeListReq;
import com.dranorex.finwork.model.net.QueryOfficeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks one office type (事务分类). The choice goes back as an IntentResult under
 * "result_data".
 */
public class SelectOfficeTypeListActivity extends BaseSelectListActivity {
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String templateId;
        public String templateName;
    }

    public static class IntentParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
    }

    private IntentParam mParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
        super.onCreate(savedInstanceState);
        setTitle(mParam.title);
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        searchKeyword.setHint("搜索事务分类/拼音");
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        doQueryList();
    }

    @Override
    protected void doQueryList() {
        ServerApi.queryOfficeTypeList(mHttpClient, new QueryOfficeTypeListReq(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();

                QueryOfficeTypeListRes res = (QueryOfficeTypeListRes) response;
                if (res.isSuccess()) {
                    showList(res);
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg()))
                        CommonUtils.doLogin();
                    else App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void showList(QueryOfficeTypeListRes res) {
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
        for (QueryOfficeTypeListRes.OfficeTypes item : res.list) {
            BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
            IntentResult result = new IntentResult();
            result.templateName = item.name;
            result.templateId = item.id;
            bean.name = item.name;
            bean.value = result;
            list.add(bean);
        }

        sortList = doSortList(list);
        // A keyword already typed is applied again to the new list.
        if (TextUtils.isEmpty(searchKeyword.getText()))
            doShowList(sortList);
        else
            doSearchList(searchKeyword.getText().toString());
    }

    @Override
    protected void onItemClick(int position, long id) {
        Intent data = new Intent();
        data.putExtra("result_data", (IntentResult) mAdapter.getItem(position).value);
        setResult(RESULT_OK, data);
        finish();
    }

    public static Intent getLaunchIntent(Context context, String title) {
        IntentParam param = new IntentParam();
        param.title = title;
        Intent intent = new Intent(context, SelectOfficeTypeListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        doSearchList(s.toString());
    }
}
