/*
 * Builds the Alipay page of the payee list: a search box, a pull-to-refresh list and an add
 * button. It loads the full list from the server and filters it locally as the user types. A load
 * stores the response in mRes, clears the search text and shows every entry. Later keystrokes
 * rebuild the adapter from mRes without another request. Tapping an entry or the add button opens
 * the edit screen for result, and the hosting activity must forward onActivityResult here so that
 * a successful edit reloads the list.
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

import androidx.core.content.ContextCompat;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.OftenZhiFuBaoIncreateOrUpdateActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryOftenZhiFubaoReq;
import com.dranorex.finwork.model.net.QueryOftenZhiFubaoRes;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

public class CollectAlipayTableVH implements TextWatcher, AdapterView.OnItemClickListener,
        OnPtrRefreshListener, View.OnClickListener {

    private BaseActivity mAc;
    private View mMainV;
    private PtrPageListView mListView;
    private OftenZhiFuBaoAdapter mAdapter;
    private EditText mSearchEt;
    /**
     * Last successful response; null until the first load succeeds, and the source that every
     * search filters from.
     */
    private QueryPayeeListRes mRes;
    /**
     * Set just before the search box is cleared after a load, so the text-change callback caused
     * by that clear is skipped once instead of filtering.
     */
    private boolean isFreshEnd;
    /**
     * Must match the code the hosting activity checks when it routes results to this page.
     */
    private final static int REQUEST_CODE_ITEM = 2000;

    public CollectAlipayTableVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_payment_bank_table, null);
        mSearchEt = SearchHelper.init(mMainV.findViewById(R.id.search)).setTextChangedListener("请输入支付宝账号/户名搜索", this);

        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(mAc, "没有数据"));

        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mMainV.findViewById(R.id.add_btn).setOnClickListener(this);
    }

    private void initData() {
        // Starts a refresh at construction, so the page begins loading as soon as it is created;
        // queryData is reached only through onRefresh.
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
        // Consumes the flag set by a successful load: the clear to an empty box needs no
        // filtering, because the adapter was just rebuilt with the full list.
        if (isFreshEnd) {
            isFreshEnd = false;
            return;
        }
        // Caps the query at 30 characters. Pasting 35 characters shows the toast and cuts
        // characters 30 to 34; that cut edits the text again, so filtering happens on the watcher
        // call it causes, not on this one.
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
        ArrayList<QueryPayeeListRes.List> list = new ArrayList<>();
        // An empty keyword shows the whole loaded list, reusing the response's own list rather
        // than a filtered copy.
        if (TextUtils.isEmpty(keyword)) {
            list = mRes.list;
        } else {
            for (QueryPayeeListRes.List item : mRes.list) {
                // Matches the payee name first and the account only otherwise, so an entry that
                // matches both is added once; each test is a case-sensitive substring check.
                if (item.payeename.contains(keyword)) {
                    list.add(item);
                } else if (item.payeeaccount.contains(keyword)) {
                    list.add(item);
                }
            }
        }
        // A new adapter is built for every search, so mAdapter always holds the rows on screen,
        // which onItemClick relies on.
        mAdapter = new OftenZhiFuBaoAdapter(list, ContextCompat.getDrawable(mAc, R.mipmap.zhifubao));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData() {
        QueryOftenZhiFubaoReq req = new QueryOftenZhiFubaoReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Stops the refresh indicator before the result is checked, so it also ends on
                // failure.
                mListView.onRefreshComplete();
                QueryOftenZhiFubaoRes res = (QueryOftenZhiFubaoRes) response;
                if (res.isSuccess()) {
                    isFreshEnd = true;
                    mRes = res;
                    mSearchEt.setText("");
                    mAdapter = new OftenZhiFuBaoAdapter(res.list, ContextCompat.getDrawable(mAc, R.mipmap.zhifubao));
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // When the error message says the user lacks permission, the user is also sent
                    // to log in.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position is looked up in the current, possibly filtered adapter, so the tapped row's
        // own entry is passed to the edit screen.
        mAc.startActivityForResult(OftenZhiFuBaoIncreateOrUpdateActivity.getLaunchIntent(mAc, mAdapter.getItem(position)), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_btn) {
            // Passing null instead of an entry opens the same screen for a new account.
            mAc.startActivityForResult(OftenZhiFuBaoIncreateOrUpdateActivity.getLaunchIntent(mAc, null), REQUEST_CODE_ITEM);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from a screen this page launched reloads; a cancelled edit
        // keeps the current list and search.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
            mListView.refreshing();
        }
    }

}
