/*
 * Shows the user's Alipay funding accounts as one page of a pager, with a search box above a
 * pull-to-refresh list. Building the object inflates the layout and starts a refresh right away,
 * and that refresh calls queryData. A successful reply is kept in mRes and clears the search box.
 * Later text changes filter mRes locally through doSearchList and do not contact the server.
 * Tapping a row or the add button opens ZhiFuBaoIncreaseOrUpdateActivity, and an OK result passed
 * in through onActivityResult reloads the list.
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
import com.dranorex.finwork.activity.app.ZhiFuBaoIncreaseOrUpdateActivity;
import com.dranorex.finwork.activity.settings.BankcardListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryBankcardListReq;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

public class PaymentAlipayTableVH implements TextWatcher, AdapterView.OnItemClickListener, OnPtrRefreshListener, View.OnClickListener {
    /**
     * PaymentTableListActivity sends results with code 2000 to this page, so the value must match
     * the literal it checks there.
     */
    private static final int REQUEST_CODE_ITEM = 2000;
    protected PtrPageListView mListView;
    protected BankcardListAdapter mAdapter;
    private View mMainV;
    private EditText mSearchEt;
    private BaseActivity mAc;
    /**
     * Last successful server reply. It stays null until the first load succeeds, and every search
     * filters its list.
     */
    private QueryBankcardListRes mRes;
    /**
     * Set just before the search box is cleared in code, so the afterTextChanged call that
     * clearing produces is skipped once instead of running a second filter.
     */
    private boolean isFreshEnd;

    public PaymentAlipayTableVH(BaseActivity ac) {
        this.mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_payment_bank_table, null);
        // This object is the text watcher, so each edit of the search box ends up in
        // afterTextChanged.
        mSearchEt = SearchHelper.init(mMainV.findViewById(R.id.search)).setTextChangedListener("请输入户名/卡号/银行别名搜索/代号", this);
        mListView = mMainV.findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(mAc, "没有账户"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mMainV.findViewById(R.id.add_btn).setOnClickListener(this);
    }

    private void initData() {
        // Shows the refresh indicator, and through the listener set in initView this leads to
        // onRefresh and the first network load.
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
        // Consumes the one-shot flag set by a successful load, so the list the reply just
        // installed is kept as it is.
        if (isFreshEnd) {
            isFreshEnd = false;
            return;
        }
        // Caps the query at 30 characters. For a 35-character paste, delete(30, 35) leaves 30
        // characters. That edit fires this method again with the shorter text, and that inner call
        // does the search, so this outer call returns.
        if(s.length() > 30){
            App.showToast("输入的字数已经超过了限制！");
            s.delete(30,s.length());
            return;
        }
        doSearchList(s.toString());
    }

    protected void doSearchList(String key) {
        ArrayList<QueryBankcardListRes.List> lists = new ArrayList<>();
        // Before the first successful load there is nothing to filter, and the list is left
        // unchanged.
        if (mRes == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            // An empty query shows the full reply list itself rather than a copy.
            lists = mRes.list;
        } else {
            for (QueryBankcardListRes.List list : mRes.list) {
                // Plain substring match on account, holder name and bank name, then on codeName.
                // For example, the key "62" keeps a row whose thirdAccount is "62220001".
                if (list.thirdAccount.indexOf(key)>-1 || list.userName.indexOf(key)>-1 || list.acctBankName.indexOf(key)>-1){
                    lists.add(list);
                }else if(list.codeName.contains(key)){
                    lists.add(list);
                }
            }
        }
        // A new adapter is built on every keystroke. Row taps index into whichever adapter is
        // current, so positions refer to the filtered list.
        mAdapter = new BankcardListAdapter(mAc, lists);
        mAdapter.setType(1);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData() {
        QueryBankcardListReq req = new QueryBankcardListReq();
        req.phoneId = App.getInstance().mSession.userId;
        // Asks the shared bank-card list request for payment method "2", the value used for this
        // page.
        req.paymentMethod="2";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(),new ServerListener(){
            @Override
            public void onCompleted(BaseResponse response) {
                // Stops the refresh indicator whether or not the call succeeded.
                mListView.onRefreshComplete();
                QueryBankcardListRes res = (QueryBankcardListRes) response;
                if (res.isSuccess()) {
                    // The flag must be set before setText(""), because clearing the box calls
                    // afterTextChanged synchronously.
                    isFreshEnd = true;
                    mRes = res;
                    mSearchEt.setText("");
                    mAdapter = new BankcardListAdapter(mAc, res.list);
                    mAdapter.setType(1);
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // When the error text equals this fixed message, the user is also sent to log
                    // in.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QueryBankcardListRes.List item = mAdapter.getItem(position);
        mAc.startActivityForResult(ZhiFuBaoIncreaseOrUpdateActivity.getLaunchIntent(mAc, item), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            // Without an item, the editor opens empty to add an account.
            mAc.startActivityForResult(ZhiFuBaoIncreaseOrUpdateActivity.getLaunchIntent(mAc), REQUEST_CODE_ITEM);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_ITEM) {
                mListView.refreshing();
            }
        }
    }
}
