/*
 * Lists employees' join applications, filters them locally as the user types, and opens a detail
 * screen for entries whose status is "0". onRefresh sends two requests. One loads the applications
 * into mApplyWorkers and redraws the list; the other only reports failures. Each redraw builds a
 * fresh adapter from either the full cached list or doSearchList's filtered copy, so an active
 * search survives a refresh. When the detail screen returns RESULT_OK the list is reloaded.
 */
package com.dranorex.finwork.activity.contact;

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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.model.net.ReadApplyWorkerListReq;
import com.dranorex.finwork.model.net.ReadApplyWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.Locale;

/**
 * 通讯录-新的员工
 */
public class EmployeesApplyJoinActivity extends BaseActivity implements OnPtrRefreshListener,
        android.widget.AdapterView.OnItemClickListener, TextWatcher {

    private static final int REQUEST_CODE_ITEM = 1000;

    private EmployeesApplyJoinAdapter mAdapter;
    private PtrPageListView mListView;
    private EditText searchKeyword;
    private int editStart;
    private int editEnd;
    private CharSequence temp;
    /**
     * Cache of the last fetched list, filtered by doSearchList without another request.
     */
    private QueryApplyWorkerListRes mApplyWorkers = new QueryApplyWorkerListRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_apply_join);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("新的员工");
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入员工姓名或手机号码搜索", this);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.getRefreshableView().setId(R.id.contact_listview);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有新的员工"));
    }

    private void initData() {
        showLoad();
        // Both request callbacks call dismissLoad, so whichever finishes first hides the loading
        // view.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets the page counter, though the list request sets no fields.
        mPage.firstPage();
        doQueryList();
        readApplyWorkerList();
    }

    protected void doQueryList() {
        QueryApplyWorkerListReq req = new QueryApplyWorkerListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryApplyWorkerListRes res = (QueryApplyWorkerListRes) response;
                if (res.isSuccess()) {
                    // Clearing first makes each refresh replace the cached entries instead of
                    // appending duplicates.
                    mApplyWorkers.list.clear();//去掉重复项
                    mApplyWorkers.list.addAll(res.list);
                    showList();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * The result is not used on success. The no-permission error calls CommonUtils.doLogin without
     * a toast; any other error is shown as a toast.
     */
    protected void readApplyWorkerList() {
        ReadApplyWorkerListReq req = new ReadApplyWorkerListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                ReadApplyWorkerListRes res = (ReadApplyWorkerListRes) response;
                if (!res.isSuccess()) {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void showList() {
        dismissLoad();
        // Keeps the user's current filter applied after the list is reloaded.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showList(mApplyWorkers);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }

    }

    private void showList(QueryApplyWorkerListRes res) {
        mAdapter = new EmployeesApplyJoinAdapter(this, res.list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 按条件搜索
     *
     * @param keyword
     */
    protected void doSearchList(String keyword) {
        // A worker matches if its name or phone contains the keyword, or its full pinyin or pinyin
        // initials start with it, or its full pinyin contains it, all compared lowercase. Removing
        // before each add keeps every worker at most once, in the cached order. An empty keyword
        // matches every entry, since indexOf("") is 0.
        QueryApplyWorkerListRes res = new QueryApplyWorkerListRes();
        if (mApplyWorkers != null) {
            for (QueryApplyWorkerListRes.Workers workers : mApplyWorkers.list) {
                if (workers.name.indexOf(keyword) > -1
                        || workers.cellphone.indexOf(keyword) > -1) {
                    res.list.remove(workers);
                    res.list.add(workers);
                }
                if (PinyinUtils.getPingYin(workers.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.list.remove(workers);
                    res.list.add(workers);
                }

                if (PinyinUtils.getHeaderPingYin(workers.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.list.remove(workers);
                    res.list.add(workers);
                }

                if (PinyinUtils.getPingYin(workers.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    res.list.remove(workers);
                    res.list.add(workers);
                }
            }
        }

        showList(res);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ITEM:
                    showLoad();
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in the adapter last set, so it indexes the filtered list when
        // a search is active.
        QueryApplyWorkerListRes.Workers workers = mAdapter.getItem(position);
        // Only status "0" opens the detail screen; other entries ignore the tap.
        if ("0".equals(workers.status)) {
            startActivityForResult(EmployeesApplyJoinDetailActivity.getLaunchIntent(this, workers), REQUEST_CODE_ITEM);
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, EmployeesApplyJoinActivity.class);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Saved for afterTextChanged, which checks its length.
        temp = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Past 30 chars the text from the cursor's previous position to the selection end is
        // deleted; typing a 31st character at the end with the cursor at 31 deletes index 30 and
        // leaves 30.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Filters the cached list on every text change, with no request to the server.
        doSearchList(searchKeyword.getText().toString());

    }
}
