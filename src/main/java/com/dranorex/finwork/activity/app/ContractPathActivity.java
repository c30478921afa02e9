/*
 * Lets the user pick a contract or process flow for the integer type extra. The list is loaded
 * from ServerApi.getContractPathList and filtered locally as the search text changes, and the
 * tapped entry is returned under CONTRACT_PATH_DADA with RESULT_OK. mIncomeTypes holds the full
 * fetched list, and infoArrayList holds the shown subset whose positions match the adapter rows.
 * Types 4 to 9 choose title, hint and empty text; any other value falls back to the
 * contract-confirmation wording.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryContractPathReq;
import com.dranorex.finwork.model.net.QueryContractPathRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ContractPathActivity extends BaseActivity implements TextWatcher, OnPtrRefreshListener, AdapterView.OnItemClickListener {

    private static final String CONTRACT_PATH_DADA = "contract_path_dada";
    private static final String TYPE = "type";
    private BackHeaderHelper backHeaderHelper;
    private EditText mSearchEt;
    private PtrPageListView mListView;
    private BaseSelectListAdapter mAdapter;
    /**
     * Full, unfiltered result of the last successful query; doSearchList always filters from this
     * copy.
     */
    private QueryContractPathRes mIncomeTypes = new QueryContractPathRes();
    private int type = 0;
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    /**
     * Entries currently on screen, in row order; onItemClick indexes it by position, so it must be
     * rebuilt together with the adapter.
     */
    private ArrayList<QueryContractPathRes.ContractPath> infoArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank_card);
        // A caller using the single-argument launch intent gets type 0, which uses the fallback
        // title and hint.
        type = getIntent().getIntExtra(TYPE, 0);
        initView();
        initData();
    }

    private void initData() {
        // The loading indicator shown here is dismissed in the query callback.
        showLoad();
        onRefresh();
    }

    private void initView() {
        // For example, type 7 gives "应收流程" and type 0 gives "合同确认流程".
        String mTitle = type == 6 ? "应付流程" : (type == 7 ? "应收流程" : (type == 4 ? "收入合同流程" : (type == 5 ? "支出合同流程" : (type == 8 ? "合同流程" : (type == 9 ? "收入流程" : "合同确认流程")))));
        backHeaderHelper = BackHeaderHelper.init(this).setTitle(mTitle);
        String mHintText = "请输入合同流程名称搜索";
        if(type == 6){
            mHintText = "请输入应付流程名称搜索";
        }else if(type == 7){
            mHintText = "请输入应收流程名称搜索";
        }else if(type == 4){
            mHintText = "请输入收入合同流程名称搜索";
        }else if(type == 5){
            mHintText = "请输入支出合同流程名称搜索";
        }else if(type == 8){
            mHintText = "请输入合同流程名称搜索";
        }else if(type == 9){
            mHintText = "请输入收入流程名称搜索";
        }
        mSearchEt = SearchHelper.init(this).setTextChangedListener(mHintText, this);
        mListView = (PtrPageListView) findViewById(R.id.choose_bank_listView);
        // Only types 6, 7 and 9 have their own empty message; all others share the contract-flow
        // one.
        String emptyMsg = type == 6 ? "没有应付流程" : (type == 7 ? "没有应收流程" : (type == 9 ? "没有收入流程" : "没有合同流程"));
        ViewUtils.setEmptyView(mListView, new EmptyView(this, emptyMsg));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        temp = s;
    }

    /**
     * Input longer than 30 characters loses the character before the cursor; setText runs this
     * watcher again. Every change then re-filters, and an empty key matches every entry because
     * indexOf("") is 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        editStart = mSearchEt.getSelectionStart();
        editEnd = mSearchEt.getSelectionEnd();
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            mSearchEt.setText(s);
            mSearchEt.setSelection(tempSelection);
        }
        doSearchList(mSearchEt.getText().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen entry goes back on this screen's own launch intent, so the caller receives
        // its original extras plus the selection.
        getIntent().putExtra(CONTRACT_PATH_DADA, infoArrayList.get(position));
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onRefresh() {
        queryIncomeTypeManageList();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ContractPathActivity.class);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, ContractPathActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    private void queryIncomeTypeManageList() {
        QueryContractPathReq req = new QueryContractPathReq();
        // The server expects the type as a string, e.g. "6".
        req.type = type+"";
        ServerApi.getContractPathList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryContractPathRes res = (QueryContractPathRes) response;
                if (res.isSuccess()) {
                    // On success both the full copy and the shown list are replaced, and the full
                    // list is shown even if search text is present. The specific permission
                    // message sends the user to login instead of showing a toast.
                    mIncomeTypes.list.clear();
                    mIncomeTypes.list.addAll(res.list);
                    infoArrayList.clear();
                    infoArrayList.addAll(res.list);
                    showList();
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    /**
     * Shows the full list when the search box is empty; otherwise re-applies the current search.
     */
    private void showListData() {
        dismissLoad();
        if (TextUtils.isEmpty(mSearchEt.getText())) {
            showList();
        } else {
            doSearchList(mSearchEt.getText().toString());
        }
    }

    private void showList() {
        // Rebuilds the adapter from names only, in infoArrayList order.
        ArrayList<BaseSelectListAdapter.ViewBean> mList = new ArrayList<>();
        for (QueryContractPathRes.ContractPath info : infoArrayList) {
            BaseSelectListAdapter.ViewBean viewBean = new BaseSelectListAdapter.ViewBean();
            viewBean.name = info.name;
            mList.add(viewBean);
        }
        mAdapter = new BaseSelectListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * An entry matches when its name contains the key, or when its full pinyin or initials pinyin,
     * lowercased, starts with or contains the lowercased key. Each match removes and re-adds the
     * entry, so it appears once and results keep the order of mIncomeTypes.
     */
    protected void doSearchList(String key) {
        QueryContractPathRes list = new QueryContractPathRes();
        if (mIncomeTypes != null) {
            for (QueryContractPathRes.ContractPath info : mIncomeTypes.list) {
                if (info.name.indexOf(key) > -1) {
                    list.list.remove(info);
                    list.list.add(info);
                }
                if (PinyinUtils.getPingYin(info.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
                    list.list.remove(info);
                    list.list.add(info);
                }
                if (PinyinUtils.getHeaderPingYin(info.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
                    list.list.remove(info);
                    list.list.add(info);
                }
                if (PinyinUtils.getPingYin(info.name).toLowerCase(Locale.getDefault()).indexOf(key.toLowerCase(Locale.getDefault())) > -1) {
                    list.list.remove(info);
                    list.list.add(info);
                }
                if (PinyinUtils.getHeaderPingYin(info.name).toLowerCase(Locale.getDefault()).indexOf(key.toLowerCase(Locale.getDefault())) > -1) {
                    list.list.remove(info);
                    list.list.add(info);
                }
            }
        }
        // Replacing infoArrayList keeps click positions aligned with the filtered rows.
        infoArrayList.clear();
        infoArrayList.addAll(list.list);
        showList();
    }

}
