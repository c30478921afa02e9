/*
 * Builds the bank-account page of the payee list: a search box, a pull-to-refresh list and an add
 * button, inflated from the same layout the Alipay page uses. Loading requests the payee list for
 * the signed-in user's department, keeps the response in mRes and shows its adapter list. Typing
 * filters that list locally, by name or by its pinyin forms, without a new request. Tapping a row
 * or the add button opens the account detail screen for result, and a successful return forwarded
 * by the hosting activity reloads the list.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.settings.PayeeAccountDetailActivity;
import com.dranorex.finwork.activity.settings.PayeeAccountListActivity;
import com.dranorex.finwork.activity.settings.PayeeAccountListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryPayeeListReq;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CollectBankTableVH implements TextWatcher, AdapterView.OnItemClickListener,
        OnPtrRefreshListener, View.OnClickListener {

    private BaseActivity mAc;
    private View mMainV;
    protected PtrPageListView mListView;
    protected PayeeAccountListAdapter mAdapter;
    private EditText mSearchEt;
    /**
     * Last successful response; searches read its adapterList, and nothing is searched while it is
     * null.
     */
    private QueryPayeeListRes mRes;
    /**
     * True only between a successful load and the next text change; it lets the programmatic
     * clearing of the search box pass without filtering.
     */
    private boolean isFreshEnd;
    /**
     * The hosting activity routes result code 1000 to this page, so the two values have to change
     * together.
     */
    private final static int REQUEST_CODE_ITEM = 1000;

    public CollectBankTableVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_payment_bank_table, null);
        mSearchEt = SearchHelper.init(mMainV.findViewById(R.id.search)).setTextChangedListener("输入收款账户名称", this);

        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(mAc, "没有数据"));

        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mMainV.findViewById(R.id.add_btn).setOnClickListener(this);
    }

    private void initData() {
        // Constructing the page starts a refresh at once; the request itself is made from
        // onRefresh.
        mListView.refreshing();
    }

    public View getView() {
        return mMainV;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFreshEnd) {
            isFreshEnd = false;
            return;
        }
        // Input over 30 characters is trimmed back to 30 after a toast; the trim edits the text
        // again, and the watcher call that follows performs the search.
        int length = 30;
        if (s.length() > length) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(length, s.length());
            return;
        }
        doSearchList(s.toString());
    }

    protected void doSearchList(String keyword) {
        // 数据尚未加载成功时无可搜索内容
        if (mRes == null) {
            return;
        }
        ArrayList<PayeeAccountListAdapter.ViewBean> list = new ArrayList<>();
        // Empty input restores the full list from the last response.
        if (TextUtils.isEmpty(keyword)) {
            list = mRes.adapterList;
        } else {
            for (PayeeAccountListAdapter.ViewBean item : mRes.adapterList) {
                // 名称包含关键字
                if (item.name.indexOf(keyword) > -1) {
                    list.add(item);
                }
                // 模糊匹配（全拼）
                else if (PinyinUtils.getPingYin(item.name).toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()))) {
                    list.add(item);
                }
                // 模糊匹配（简拼）
                else if (PinyinUtils.getHeaderPingYin(item.name).toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()))) {
                    list.add(item);
                }
            }
        }
        // Rebuilding the adapter keeps mAdapter in step with the visible rows, which onItemClick
        // reads by position.
        mAdapter = new PayeeAccountListAdapter(mAc, list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData() {
        QueryPayeeListReq req = new QueryPayeeListReq();
        // Scopes the query to the department of the user stored in the app session.
        req.departId = App.getInstance().mSession.userPO.departId;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Runs first so that the refresh indicator stops whether or not the request
                // succeeded.
                mListView.onRefreshComplete();
                QueryPayeeListRes res = (QueryPayeeListRes) response;
                if (res.isSuccess()) {
                    isFreshEnd = true;
                    mRes = res;
                    // The flag set just above makes the watcher ignore this clear, since the full
                    // list is shown next anyway.
                    mSearchEt.setText("");
                    mAdapter = new PayeeAccountListAdapter(mAc, res.adapterList);
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // For a permission error message, the user is sent to log in as well as shown
                    // the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        PayeeAccountListAdapter.ViewBean item = mAdapter.getItem(position);
        // The row's value is cast to the detail screen's result type, and the screen opens with
        // the title for account details.
        mAc.startActivityForResult(PayeeAccountDetailActivity.getLaunchIntent(mAc, (PayeeAccountListActivity.IntentResult) item.value, "收款账户详情"), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_btn) {
            // The add button opens the same detail screen with only an add title and no account.
            mAc.startActivityForResult(PayeeAccountDetailActivity.getLaunchIntent(mAc, "添加收款账户"), REQUEST_CODE_ITEM);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for a successful result of a request this page started.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
            mListView.refreshing();
        }
    }

}
