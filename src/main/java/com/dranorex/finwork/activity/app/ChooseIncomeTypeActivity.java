/*
 * Shows income fund categories fetched from the server, filters them as the user types a name or
 * its pinyin, and returns the chosen entry as the activity result. Callers can pass a list of
 * category ids to hide. Every successful query copies the full list into mIncomeTypes and into
 * infoArrayList. Searching rebuilds infoArrayList from mIncomeTypes, and showList drops the hidden
 * ids and draws whatever infoArrayList holds. Adapter rows are built from infoArrayList in the
 * same order, so a clicked position indexes infoArrayList directly.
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
import com.dranorex.finwork.model.net.QueryIncomeTypeListReq;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择收入资金分类
 */
public class ChooseIncomeTypeActivity extends BaseActivity implements TextWatcher,
        OnPtrRefreshListener, AdapterView.OnItemClickListener {
    private BackHeaderHelper backHeaderHelper;
    /**
     * Key for an ArrayList of incomeID values that must not be offered. It is read by removeIds on
     * every draw.
     */
    protected static final String REMOVE_DATAS = "remove_datas";
    /**
     * The chosen IncomeInfo is stored under this key in the intent that is returned.
     */
    private static final String INCOME_TYPE_DADA = "income_type_dada";
    private PtrPageListView mListView;
    private BaseSelectListAdapter mAdapter;
    /**
     * Holds the full, unfiltered server list. It is the source of every search.
     */
    private QueryIncomeTypeListRes mIncomeTypes;
    /**
     * The currently displayed, filtered list. Its order matches the adapter rows.
     */
    private ArrayList<QueryIncomeTypeListRes.IncomeInfo> infoArrayList;

    /**
     * The latest text reported by onTextChanged, used for the length check in afterTextChanged.
     */
    private CharSequence temp;
    private EditText mSearchEt;
    private int editStart;
    private int editEnd;

    /**
     * Both containers are created here so that the search and draw code can run before the first
     * response arrives.
     */
    public ChooseIncomeTypeActivity() {
        mIncomeTypes = new QueryIncomeTypeListRes();
        infoArrayList = new ArrayList<>();
    }


    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ChooseIncomeTypeActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> list) {
        Intent intent = new Intent(context, ChooseIncomeTypeActivity.class);
        intent.putExtra(REMOVE_DATAS, list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank_card);
        initView();
        initData();
    }

    private void removeIds() {
        // Returns without change when the extra is absent or empty.
        if (getIntent().getSerializableExtra(REMOVE_DATAS) == null)
            return;
        ArrayList<String> removeIds = (ArrayList<String>) getIntent().getSerializableExtra(REMOVE_DATAS);
        if (removeIds.size() == 0)
            return;
        // Matches are collected first and removed afterwards, because removing from infoArrayList
        // while iterating over it would throw a ConcurrentModificationException. A duplicate id
        // adds the same entry twice, which removeAll handles.
        ArrayList<QueryIncomeTypeListRes.IncomeInfo> removeList = new ArrayList<>();
        for (QueryIncomeTypeListRes.IncomeInfo incomeInfo : infoArrayList) {
            for (String id : removeIds) {
                if (incomeInfo.incomeID.equals(id)) {
                    removeList.add(incomeInfo);
                }
            }
        }
        infoArrayList.removeAll(removeList);
    }

    private void initData() {
        showLoad();
        onRefresh();
    }

    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).setTitle("收入资金分类");
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入资金分类名称", this);
        mListView = (PtrPageListView) findViewById(R.id.choose_bank_listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有收入资金分类"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The selection is read before any edit, so the code can delete the character just typed
        // at the cursor.
        editStart = mSearchEt.getSelectionStart();
        editEnd = mSearchEt.getSelectionEnd();


        // Input is capped at 30 characters. Example: when a 31st character is typed with the
        // cursor at 31, delete(30, 31) removes it and the cursor is restored to 31. setText fires
        // this watcher again with the shortened text, which then passes the check.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            mSearchEt.setText(s);
            mSearchEt.setSelection(tempSelection);
        }

        // Every change refilters the list. An empty query matches every entry, because indexOf("")
        // returns 0, so clearing the box restores the full list.
        doSearchList(mSearchEt.getText().toString());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result reuses the launch intent, so the REMOVE_DATAS extra travels back to the
        // caller together with the chosen entry.
        getIntent().putExtra(INCOME_TYPE_DADA, infoArrayList.get(position));
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onRefresh() {
        queryIncomeTypeManageList();
    }

    private void queryIncomeTypeManageList() {
        QueryIncomeTypeListReq req = new QueryIncomeTypeListReq();

        ServerApi.getIncomeTypeList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loading indicator and the spinner are stopped on both success and failure.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryIncomeTypeListRes res = (QueryIncomeTypeListRes) response;
                if (res.isSuccess()) {
                    // A success replaces both the full list and the displayed list, and draws all
                    // entries regardless of the current search text.
                    mIncomeTypes.list.clear();
                    mIncomeTypes.list.addAll(res.list);
                    infoArrayList.clear();
                    infoArrayList.addAll(res.list);
                    showList();
                } else {
                    // A permission error starts the login flow; any other error is shown as a
                    // toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Redraws without querying the server: the full list when the search box is empty, otherwise a
     * fresh filter on the current text.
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
        // Hidden ids are stripped on every draw, including after a search, because doSearchList
        // rebuilds infoArrayList from the full list.
        removeIds();
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
        BaseSelectListAdapter.ViewBean viewBean;
        for (QueryIncomeTypeListRes.IncomeInfo info : infoArrayList) {
            viewBean = new BaseSelectListAdapter.ViewBean();
            // Only the name is shown. The full IncomeInfo stays in infoArrayList at the same
            // index.
            viewBean.name = info.incomeName;
            list.add(viewBean);
        }
        mAdapter = new BaseSelectListAdapter(ChooseIncomeTypeActivity.this, list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * An entry matches if the query is a substring of its name (case-sensitive), or a prefix or
     * substring of its full pinyin or of its pinyin initials; the pinyin tests compare lower-cased
     * text in the default locale. Each match is removed and then added again, so an entry that
     * passes several tests still appears once, and the results keep the order of
     * mIncomeTypes.list.
     */
    protected void doSearchList(String s) {
        QueryIncomeTypeListRes res = new QueryIncomeTypeListRes();

        if (mIncomeTypes != null) {
            for (QueryIncomeTypeListRes.IncomeInfo info : mIncomeTypes.list) {
                //按名称模糊搜索
                if (info.incomeName.indexOf(s) > -1) {
                    res.list.remove(info);
                    res.list.add(info);
                }
                if (PinyinUtils.getPingYin(info.incomeName).toLowerCase(Locale.getDefault()).startsWith(s.toLowerCase(Locale.getDefault()))) {
                    res.list.remove(info);
                    res.list.add(info);
                }

                if(PinyinUtils.getHeaderPingYin(info.incomeName).toLowerCase(Locale.getDefault()).startsWith(s.toLowerCase(Locale.getDefault()))){
                    res.list.remove(info);
                    res.list.add(info);
                }
                if (PinyinUtils.getPingYin(info.incomeName).toLowerCase(Locale.getDefault()).indexOf(s.toLowerCase(Locale.getDefault())) > -1) {
                    res.list.remove(info);
                    res.list.add(info);
                }

                if (PinyinUtils.getHeaderPingYin(info.incomeName).toLowerCase(Locale.getDefault()).indexOf(s.toLowerCase(Locale.getDefault())) > -1) {
                    res.list.remove(info);
                    res.list.add(info);
                }
            }
        }
        // The filtered result replaces the displayed list, so clicked positions stay aligned with
        // the rows drawn by showList.
        infoArrayList.clear();
        infoArrayList.addAll(res.list);
        showList();
    }
}
