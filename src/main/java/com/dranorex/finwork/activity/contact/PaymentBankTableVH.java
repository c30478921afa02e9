/*
 * Lists the user's bank-card accounts as the first page of the funding-account pager, with local
 * search over the loaded list. At construction it starts two independent server calls: the card
 * list, through a pull-to-refresh that ends in queryData, and the bank rules, through
 * queryBankRule. The rule reply gates the page. The add button stays hidden and row taps are
 * ignored until the rules arrive, because both the detail and the add screens are given mRuleRes.
 * A card-list reply fills mRes and resets the search. Results with code 1000 that come back
 * through onActivityResult trigger a reload.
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
import com.dranorex.finwork.activity.settings.BankcardIncreaseActivity;
import com.dranorex.finwork.activity.settings.BankcardInfoActivity;
import com.dranorex.finwork.activity.settings.BankcardListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BankRuleReq;
import com.dranorex.finwork.model.net.BankRuleRes;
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

public class PaymentBankTableVH implements TextWatcher, AdapterView.OnItemClickListener, OnPtrRefreshListener, View.OnClickListener {
    protected PtrPageListView mListView;
    protected BankcardListAdapter mAdapter;
    /**
     * PaymentTableListActivity forwards results to this page only when the request code is 1000.
     */
    private static final int REQUEST_CODE_ITEM = 1000;
    private View mMainV;
    private EditText mSearchEt;
    private BaseActivity mAc;
    /**
     * Bank rules from queryBankRule. They stay null until that call succeeds and are passed to
     * both launched screens.
     */
    private BankRuleRes mRuleRes;
    /**
     * One-shot flag that makes the afterTextChanged caused by clearing the search box after a load
     * do nothing.
     */
    private boolean isFreshEnd;
    private QueryBankcardListRes mRes;

    public PaymentBankTableVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_payment_bank_table, null);
        mSearchEt = SearchHelper.init(mMainV.findViewById(R.id.search)).setTextChangedListener("请输入户名/卡号/银行别名搜索/代号",this);
        mListView = mMainV.findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView,new EmptyView(mAc,"没有账户"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mMainV.findViewById(R.id.add_btn).setOnClickListener(this);
        // Hidden until queryBankRule succeeds, so the add screen can only be opened once mRuleRes
        // is set.
        mMainV.findViewById(R.id.add_btn).setVisibility(View.GONE);
    }

    private void initData() {
        mListView.refreshing();
        // The two requests run in parallel and can finish in either order. The list and the rules
        // do not depend on each other.
        queryBankRule();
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
        // Trims input over 30 characters, for example 40 down to 30. The deletion re-enters this
        // method with the trimmed text and that call does the filtering, so this one returns.
        if(s.length() > 30){
            App.showToast("输入的字数已经超过了限制！");
            s.delete(30,s.length());
            return;
        }
        doSearchList(s.toString());
    }

    protected void doSearchList(String key) {
        // No successful list load yet, so the search is ignored.
        if (mRes == null) {
            return;
        }
        ArrayList<QueryBankcardListRes.List> lists = new ArrayList<>();
        // An empty key restores the whole reply list.
        if (TextUtils.isEmpty(key)) {
            lists = mRes.list;
        } else {
            for (QueryBankcardListRes.List list : mRes.list) {
                // 卡号 用户别名 户名
                if (list.bankId.indexOf(key)>-1 ||list.userName.indexOf(key)>-1 || list.acctBankName.indexOf(key)>-1){
                    lists.add(list);
                }else if(list.codeName.contains(key)){
                    lists.add(list);
                }
            }
        }
        // The bank page keeps the adapter's default type, unlike the other two pages, which call
        // setType.
        mAdapter = new BankcardListAdapter(mAc, lists);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData() {
        QueryBankcardListReq req = new QueryBankcardListReq();
        // The request carries only the session user id and no paymentMethod, unlike the Alipay and
        // WeChat pages.
        req.phoneId = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(),new ServerListener(){
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                QueryBankcardListRes res = (QueryBankcardListRes) response;
                if (res.isSuccess()) {
                    // Set before setText("") so the synchronous afterTextChanged from the clear
                    // does not re-filter the fresh list.
                    isFreshEnd = true;
                    mRes = res;
                    mSearchEt.setText("");
                    mAdapter = new BankcardListAdapter(mAc, res.list);
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // This specific error text also sends the user to log in.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryBankRule(){
        NetworkTool.getInstance().generalServe60s(new BankRuleReq(), mAc.getDestoryModel(),new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                BankRuleRes res = (BankRuleRes) response;
                if (res.isSuccess()){
                    mRuleRes = res;
                    // The rules have arrived, so adding is now possible and the add button is
                    // shown.
                    mMainV.findViewById(R.id.add_btn).setVisibility(View.VISIBLE);
                }else{
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the rules load do nothing, because the detail screen needs mRuleRes.
        if (mRuleRes == null) {
            return;
        }
        final QueryBankcardListRes.List item = mAdapter.getItem(position);
        // The position refers to the current, possibly filtered, adapter.
        mAc.startActivityForResult(BankcardInfoActivity.getLaunchIntent(mAc, item, mRuleRes), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            mAc.startActivityForResult(BankcardIncreaseActivity.getLaunchIntent(mAc, mRuleRes), REQUEST_CODE_ITEM);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_ITEM) {
                // Reloads the card list after the detail or add screen returns OK. The rules are
                // not fetched again.
                mListView.refreshing();
            }
        }
    }

}
