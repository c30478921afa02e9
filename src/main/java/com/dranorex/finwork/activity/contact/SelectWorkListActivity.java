/*
 * Loads a list of entries from the server, shows each entry's name in a pull-to-refresh list, lets
 * the user narrow it with the search box, and returns the tapped entry to the caller. onCreate
 * wires the views and then calls onRefresh, whose callback builds the adapter; the search watcher
 * filters in place and needs that adapter to exist. Two lists share the work: mTotals keeps every
 * loaded entry, while mDataLists is the visible subset that both the adapter and onItemClick
 * index. The result is RESULT_OK with the entry under "select_company_work", or RESULT_OK with no
 * extras when the header's right button is used.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.EnWoMaListReq;
import com.dranorex.finwork.model.net.EnWoMaListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

public class SelectWorkListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, TextWatcher {

    private PtrPageListView mPageLv;
    /**
     * Rows currently shown; the adapter's count, its items and onItemClick's position lookup all
     * read this list, so it must match what the list view displays.
     */
    private ArrayList<EnWoMaListRes.SubData> mDataLists = new ArrayList<>();
    /**
     * Full copy of the last successful load, never filtered; each search rebuilds mDataLists from
     * it.
     */
    private ArrayList<EnWoMaListRes.SubData> mTotals = new ArrayList<>();
    private CompanyWorkAdapter mAdapter;
    private BackHeaderHelper mHelper;
    private EditText mSearchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_work_list);
        initView();
        initData();
    }

    private void initView() {
        mPageLv = (PtrPageListView) findViewById(R.id.listView);
        // The right button returns RESULT_OK with an empty intent, so a caller reading
        // "select_company_work" finds no entry.
        mHelper = BackHeaderHelper.init(this).setTitle("选择企业岗位").setRightButton("清空已选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        // The activity itself is the TextWatcher, so every edit of the search box ends in
        // afterTextChanged.
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入部门名称", this);
        mPageLv.setEmptyView(new EmptyView(this, "没有企业岗位列表"));
        mPageLv.setOnPtrRefreshListener(this);
        mPageLv.setOnItemClickListener(this);
    }

    private void initData() {
        // The first load takes the same path as pull-to-refresh.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        showLoad();
        EnWoMaListReq req = new EnWoMaListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(com.dranorex.finwork.net.BaseResponse response) {
                // The refresh indicator and the loading dialog are closed before the result is
                // checked, so both close on success and on failure.
                mPageLv.onRefreshComplete();
                dismissLoad();
                EnWoMaListRes res = (EnWoMaListRes) response;
                if (res.isSuccess()) {
                    // mDataLists takes the response's list object itself, while mTotals gets its
                    // own copy; filtering clears only mDataLists, so mTotals keeps the full set.
                    mDataLists = res.data.list;
                    mTotals.clear();
                    mTotals.addAll(res.data.list);
                    // The adapter is created only on success; until then mAdapter stays null and
                    // searches are ignored.
                    mAdapter = new CompanyWorkAdapter();
                    mPageLv.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // A server message saying the user lacks this permission sends the user to
                    // login through CommonUtils.doLogin.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered list, so after a search it picks the entry shown in that
        // row, not the entry at that index of the full load.
        EnWoMaListRes.SubData subData = mDataLists.get(position);
        Intent intent = new Intent();
        intent.putExtra("select_company_work", subData);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text over 30 characters is cut back to 30 by removing the extra characters just before
        // the cursor. Example: 33 characters with the cursor at 33 deletes 30 to 33. Deleting from
        // s re-enters this method with the shorter text, so the search below runs for the trimmed
        // text.
        if (s.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            int selEndIndex = mSearchEt.getSelectionStart();
            // With the cursor at 0 there is nothing before it to remove, so the text stays over
            // the limit.
            if (selEndIndex != 0) {
                s.delete(selEndIndex - (s.length() - 30), selEndIndex);
            }
        }
        String text = s.toString();
        doSearchList(text);
    }

    private void doSearchList(String strContent) {

        // Before the first successful load there is nothing to filter.
        if (mAdapter == null) {
            return;
        }
        // The query is matched both as typed and in its PinyinUtils.getPingYin form, against each
        // name and that name's same form.
        String pingYin = PinyinUtils.getPingYin(strContent);
        mDataLists.clear();
        for (EnWoMaListRes.SubData subData : mTotals) {
            String name2 = PinyinUtils.getPingYin(subData.name);
            // An empty query matches every entry because any string contains the empty string, so
            // clearing the box restores the full list.
            if (subData.name.contains(strContent) || name2.contains(pingYin)) {
                mDataLists.add(subData);
            }
        }
        // The same adapter is kept; only its backing list changed.
        mAdapter.notifyDataSetChanged();
    }

    private class CompanyWorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataLists.size();
        }

        @Override
        public EnWoMaListRes.SubData getItem(int position) {
            return mDataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_en_work_list, null);
                // The holder caches the name view so recycled rows skip findViewById.
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.mNameTv.setText(getItem(position).name);
            return convertView;
        }

        private class ViewHolder {

            private TextView mNameTv;

            ViewHolder(View item) {
                mNameTv = (TextView) item.findViewById(R.id.name);
            }
        }
    }

    /**
     * No extras are needed; the choice comes back only if the caller starts this activity for a
     * result.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, SelectWorkListActivity.class);
        return intent;
    }
}
