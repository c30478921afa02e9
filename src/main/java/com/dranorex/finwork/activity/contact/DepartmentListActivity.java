/*
 * Shows the company's departments as a searchable, pull-to-refresh list and returns the tapped one
 * to the caller. onRefresh serves both the first load and pull-to-refresh. It fetches the groups,
 * turns each into a ViewBean with the name and the id as its value, and keeps the full set in
 * mTotals. Typing in the search box re-filters mTotals into a new adapter. Tapping a row returns
 * that row's bean with RESULT_OK.
 */
package com.dranorex.finwork.activity.contact;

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
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetGroupListReq;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

public class DepartmentListActivity extends BaseActivity implements TextWatcher, OnPtrRefreshListener, AdapterView.OnItemClickListener {
    private PtrPageListView mListView;
    private BaseSelectListAdapter mAdapter;
    private BackHeaderHelper mHelper;
    private EditText mSearchEt;
    /**
     * Full unfiltered department list from the last successful load; searches always filter this,
     * never the shown adapter.
     */
    private ArrayList<BaseSelectListAdapter.ViewBean> mTotals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_department_list);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("部门列表");
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入部门名称", this);
        mListView = (PtrPageListView) findViewById(R.id.choose_bank_listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // showLoad here pairs with the dismissLoad in onRefresh's callback; pull-to-refresh calls
        // onRefresh without showLoad.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        NetworkTool.getInstance().generalServe60s(new GetGroupListReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                GetGroupListRes res = (GetGroupListRes) response;
                if (res.isSuccess()) {
                    ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<>();
                    for (GetGroupListRes.Groups groups : res.groups) {
                        BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
                        bean.name = groups.name;
                        bean.value = groups.id;
                        list.add(bean);
                    }
                    // mTotals is replaced rather than appended, so repeated refreshes do not
                    // duplicate departments.
                    mTotals.clear();
                    mTotals.addAll(list);
                    mAdapter = new BaseSelectListAdapter(DepartmentListActivity.this, list);
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // mAdapter is rebuilt on every search, so position i refers to the filtered list currently
        // on screen.
        BaseSelectListAdapter.ViewBean item = mAdapter.getItem(i);
        Intent intent = new Intent();
        intent.putExtra("select_only_department", item);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Input longer than 30 characters is cut back by removing the surplus just before the
        // cursor. For example, with 33 characters and the cursor at the end, range 30–33 is
        // deleted. The delete triggers this watcher again, now with 30 characters. If the cursor
        // is at 0, nothing is removed.
        if (editable.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            int selEndIndex = mSearchEt.getSelectionStart();
            if (selEndIndex != 0) {
                editable.delete(selEndIndex - (editable.length() - 30), selEndIndex);//删除多余输入的字
            }
        }
        doSearchList(editable.toString());
    }

    //按名称或拼音过滤部门列表
    private void doSearchList(String s) {
        // No adapter means the list has not loaded yet, so there is nothing to filter.
        if (mAdapter == null)
            return;
        // A row matches if its name contains the raw query or its pinyin contains the query's
        // pinyin. Typing the romanised form therefore also finds names written in Chinese
        // characters. An empty query matches every row.
        String pinyin = PinyinUtils.getPingYin(s);
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<>();
        for (BaseSelectListAdapter.ViewBean contactVO : mTotals) {
            String name = PinyinUtils.getPingYin(contactVO.name);
            if (contactVO.name.contains(s) || name.contains(pinyin))
                list.add(contactVO);
        }
        mAdapter = new BaseSelectListAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, DepartmentListActivity.class);
        return intent;
    }
}
