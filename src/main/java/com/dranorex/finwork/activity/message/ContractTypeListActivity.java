/*
 * Lets the user pick a contract type and returns it to the caller under CONTRACT_TYPE_INFO.
 * onRefresh loads the whole list from the server into mDatas and into a new ContractTypeAdapter.
 * Typing in the search box filters mDatas by raw name or by PinyinUtils conversions and swaps the
 * result into that adapter with restoreData. Tapping a row finishes with the item the adapter
 * holds at that position, so a pick made while filtering returns the filtered item.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.dranorex.finwork.model.net.ContractTypeListReq;
import com.dranorex.finwork.model.net.ContractTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ContractTypeListActivity extends BaseActivity implements TextWatcher, OnPtrRefreshListener, AdapterView.OnItemClickListener {
    public static final String CONTRACT_TYPE_INFO = "contract_type_info";

    private BackHeaderHelper mHelper;
    private EditText mSearchEt;
    private PtrPageListView mListView;
    /**
     * Full list from the last successful load; filtering always starts from this, not from what is
     * shown.
     */
    private ArrayList<ContractTypeListRes.ContractTypeSubData> mDatas = new ArrayList<>();
    private ContractTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_type_list);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("合同类型");

        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入合同类型名称", this);

        mListView = (PtrPageListView) findViewById(R.id.choose_bank_listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有合同类型"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        onRefresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // mDatas only becomes non-empty in a successful onRefresh, which also creates mAdapter, so
        // this keeps filtering from reaching a missing adapter.
        if (mDatas.size() == 0) return;

        String textStr = s.toString();
        ArrayList<ContractTypeListRes.ContractTypeSubData> temps = new ArrayList<>();
        for (ContractTypeListRes.ContractTypeSubData info : mDatas) {
            // An empty query matches every type, since indexOf("") is 0; otherwise a match is a
            // case-sensitive hit in the raw name, or a lowercased prefix or substring hit in
            // either PinyinUtils conversion.
            boolean a = info.name.indexOf(textStr) > -1 ? true : false;
            boolean b = PinyinUtils.getPingYin(info.name).toLowerCase(Locale.getDefault()).startsWith(textStr.toLowerCase(Locale.getDefault()));
            boolean c = PinyinUtils.getHeaderPingYin(info.name).toLowerCase(Locale.getDefault()).startsWith(textStr.toLowerCase(Locale.getDefault()));
            boolean d = PinyinUtils.getPingYin(info.name).toLowerCase(Locale.getDefault()).indexOf(textStr.toLowerCase(Locale.getDefault())) > -1;
            boolean e = PinyinUtils.getHeaderPingYin(info.name).toLowerCase(Locale.getDefault()).indexOf(textStr.toLowerCase(Locale.getDefault())) > -1;
            if (a || b || c || d || e) {
                temps.add(info);
            }
        }

        // temps is a new list, so mDatas keeps the full set and the next keystroke filters from
        // all types again.
        mAdapter.restoreData(temps);
    }

    @Override
    public void onRefresh() {
        showLoad();
        ContractTypeListReq request = new ContractTypeListReq();
        ServerApi.general(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                ContractTypeListRes res = (ContractTypeListRes) response;
                // Stops the pull-to-refresh indicator whether or not the request succeeded.
                mListView.onRefreshComplete();

                if (res.isSuccess()) {
                    // The new adapter holds this same list object until the first restoreData
                    // gives it a filtered copy.
                    mDatas = res.mData.list;
                    mAdapter = new ContractTypeAdapter(mDatas);
                    mListView.setAdapter(mAdapter);
                } else {
                    // This exact permission-denied message sends the user to log in again instead
                    // of showing a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter's current list, so the position matches the filtered rows on
        // screen.
        ContractTypeListRes.ContractTypeSubData info = mAdapter.getItem(position);
        Intent data = new Intent();
        data.putExtra(CONTRACT_TYPE_INFO, info);
        setResult(RESULT_OK, data);
        finish();
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ContractTypeListActivity.class);
        return intent;
    }
}
