/*
 * Shows the user's WeChat funding accounts as the third pager page, with local search over the
 * loaded list. Construction inflates the shared layout and starts a refresh, which fetches the
 * list through queryData. A successful reply is stored in mRes and clears the search box, and
 * later edits filter that stored list without contacting the server. Row taps open WCAdUpAcitivity
 * with the item, the add button opens it with null, and OK results with code 3000 reload the list.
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
import com.dranorex.finwork.activity.settings.BankcardListAdapter;
import com.dranorex.finwork.activity.settings.WCAdUpAcitivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.WeChartCardListReq;
import com.dranorex.finwork.model.net.WeChartCardListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

public class PaymentWechatTableVH implements TextWatcher, AdapterView.OnItemClickListener, OnPtrRefreshListener, View.OnClickListener {
    /**
     * PaymentTableListActivity sends every OK result other than 1000 or 2000 here, and this page
     * then reacts only to 3000.
     */
    private static final int REQUEST_CODE_ITEM = 3000;
    protected PtrPageListView mListView;
    protected BankcardListAdapter mAdapter;
    private View mMainV;
    private EditText mSearchEt;
    private BaseActivity mAc;
    /**
     * It holds a WeChartCardListRes, which the assignment in queryData shows is a subtype of
     * QueryBankcardListRes, so the shared list type and adapter work.
     */
    private QueryBankcardListRes mRes;
    /**
     * Skips exactly one afterTextChanged, the one caused by clearing the box after a load.
     */
    private boolean isFreshEnd;

    public PaymentWechatTableVH(BaseActivity ac) {
        this.mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_payment_bank_table, null);
        // The hint differs from the bank and Alipay pages. The layout and the list handling are
        // shared with them.
        mSearchEt = SearchHelper.init(mMainV.findViewById(R.id.search)).setTextChangedListener("请输入别名/微信号/微信昵称", this);
        mListView = mMainV.findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(mAc, "没有账户"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mMainV.findViewById(R.id.add_btn).setOnClickListener(this);
    }

    private void initData() {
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
        // Input over 30 characters is cut to 30. The deletion calls this method again with the
        // trimmed text. Because there is no return here, execution continues, and doSearchList
        // also runs with the same 30-character text.
        if(s.length() > 30){
            App.showToast("输入的字数已经超过了限制！");
            s.delete(30,s.length());
        }
        doSearchList(s.toString());
    }

    protected void doSearchList(String key) {
        ArrayList<QueryBankcardListRes.List> lists = new ArrayList<>();
        // Nothing has loaded yet, so the search is ignored.
        if (mRes == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            lists = mRes.list;
        } else {
            for (QueryBankcardListRes.List list : mRes.list) {
                // Unlike the other two pages, this page does not check codeName. Only
                // thirdAccount, userName and acctBankName are substring-matched.
                if (list.thirdAccount.indexOf(key) > -1 || list.userName.indexOf(key) > -1 || list.acctBankName.indexOf(key) > -1) {
                    lists.add(list);
                }
            }
        }
        mAdapter = new BankcardListAdapter(mAc, lists);
        // Type 2 together with the WeChat flag is set both here and in queryData, so filtered and
        // freshly loaded lists render the same way.
        mAdapter.setType(2);
        mAdapter.setWeChart(true);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData() {
        WeChartCardListReq req = new WeChartCardListReq();
        // The WeChat list has its own request class and asks for payment method "3". It sets no
        // phoneId.
        req.paymentMethod="3";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(),new ServerListener(){
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                WeChartCardListRes res = (WeChartCardListRes) response;
                if (res.isSuccess()) {
                    // Must come before setText(""), whose synchronous afterTextChanged would
                    // otherwise filter the new list again.
                    isFreshEnd = true;
                    mRes = res;
                    mSearchEt.setText("");

                    mAdapter = new BankcardListAdapter(mAc, res.list);
                    mAdapter.setType(2);
                    mAdapter.setWeChart(true);
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // This error text also triggers a new login.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the current adapter, which may hold a filtered list.
        QueryBankcardListRes.List item = mAdapter.getItem(position);
        mAc.startActivityForResult(WCAdUpAcitivity.getLaunchIntent(mAc, item), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            // A null item opens the editor to add a new WeChat account.
            mAc.startActivityForResult(WCAdUpAcitivity.getLaunchIntent(mAc, null), REQUEST_CODE_ITEM);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_ITEM) {
                // Refreshing runs onRefresh and loads the list again from the server.
                mListView.refreshing();
            }
        }
    }
}
