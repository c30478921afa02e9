/*
 * Base screen for picking one entry from an office list sent by the server. Subclasses supply the
 * search hint, the request and the conversion of the answer into beans. The base handles loading,
 * refresh, search and returning the choice. onCreate leads to onRefresh, then doQueryList, then
 * queryList, and the listener's showList runs addBeans, doSortList and then doShowList or
 * doSearchList. Tapping an item returns that bean's IntentResult.
 */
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
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks one entry of an office list the server sends (SelectOfficeAuthFolwListActivity,
 * SelectOfficeTypeListActivity). The choice goes back as an IntentResult under "result_data".
 */
public abstract class BaseSelectOfficeListActivity extends BaseSelectListActivity {
    /**
     * The chosen entry's name and id. bean() builds one per row and onItemClick returns it.
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String templateId;
        public String templateName;
    }

    /**
     * Travels under "param_data"; only the screen title is carried.
     */
    public static class IntentParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
    }

    private IntentParam mParam;

    protected abstract String getSearchHint();

    /** Sends the list request; the answer goes to listener. */
    protected abstract void queryList(ServerListener listener);

    /** Adds one bean (see bean()) per entry of a successful answer. */
    protected abstract void addBeans(BaseResponse response, ArrayList<BaseSelectListAdapter.ViewBean> list);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The param is read before super.onCreate, and its title is applied once the base screen
        // is set up.
        mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
        super.onCreate(savedInstanceState);
        setTitle(mParam.title);
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        searchKeyword.setHint(getSearchHint());
        // The loading indicator shown here is dismissed in the listener whatever the outcome.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        doQueryList();
    }

    @Override
    protected void doQueryList() {
        queryList(new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                // Refresh is marked complete on both success and failure, so a pull-to-refresh
                // ends either way.
                mListView.onRefreshComplete();

                if (response.isSuccess()) {
                    showList(response);
                } else {
                    // One specific permission error sends the user to log in. Any other error
                    // message is shown as a toast.
                    if ("该用户无此权限".equals(response.getErrMsg()))
                        CommonUtils.doLogin();
                    else App.showToast(response.getErrMsg());
                }
            }
        });
    }

    private void showList(BaseResponse res) {
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
        addBeans(res, list);

        sortList = doSortList(list);
        // A keyword already typed is applied again to the new list.
        if (TextUtils.isEmpty(searchKeyword.getText()))
            doShowList(sortList);
        else
            doSearchList(searchKeyword.getText().toString());
    }

    /**
     * The name serves both as the displayed text and in the result. bean("A", "7") shows "A" and
     * returns templateName "A" with templateId "7".
     */
    protected static BaseSelectListAdapter.ViewBean bean(String name, String id) {
        BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
        IntentResult result = new IntentResult();
        result.templateName = name;
        result.templateId = id;
        bean.name = name;
        bean.value = result;
        return bean;
    }

    @Override
    protected void onItemClick(int position, long id) {
        Intent data = new Intent();
        // The cast holds only when every bean in the list was built by bean().
        data.putExtra("result_data", (IntentResult) mAdapter.getItem(position).value);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Subclasses pass their own class so that one helper can launch any of them.
     */
    protected static Intent getLaunchIntent(Context context, Class<? extends BaseSelectOfficeListActivity> cls, String title) {
        IntentParam param = new IntentParam();
        param.title = title;
        Intent intent = new Intent(context, cls);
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
        // The search runs again after every edit of the keyword.
        doSearchList(s.toString());
    }
}
