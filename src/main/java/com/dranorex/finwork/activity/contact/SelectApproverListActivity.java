/*
 * Shows a pull-to-refresh list of workers loaded from the server, lets the user tick one as
 * approver, and returns that worker as "result_data" with RESULT_OK. onCreate reads the title,
 * flow type and any previously chosen worker from the launch intent. initData records that
 * worker's id as the baseline and calls onRefresh, which sends the request. A successful response
 * replaces mWorkerListRes.workers, and showList either renders that list or filters it by the
 * current search text. Tapping a row updates mWorkerForChoose and the adapter's checked index, and
 * both save and back compare the chosen id with the baseline to decide whether anything is
 * returned.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.Locale;

public class SelectApproverListActivity extends BaseActivity implements View.OnClickListener,TextWatcher,OnPtrRefreshListener,
AdapterView.OnItemClickListener {

    /**
     * Intent extra keys shared by getLaunchIntent, which writes them, and onCreate, which reads
     * them back.
     */
    private static final String REQUEST_CODE_TITLE = "request_code_title";

    /**
     * Despite its name, this key carries the single preselected Workers object.
     */
    private static final String REQUEST_DEPARTMENT_LIST = "request_department_list";

    private static final String FLOW_TYPE = "flow_type";

    private PtrPageListView mListView;

    private SelectApproverListAdapter mAdapter;

    /**
     * Full, unfiltered worker list from the last successful response; created eagerly so showList
     * and doSearchList never see a null list, and every search filters a new list built from it.
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();

    /**
     * 页面传入的标题
     */
    private String title;

    /**
     * 页面传入的已选审批人
     */
    private QueryWorkerListRes.Workers mWorkerForChoose;

    /**
     * Id of the worker passed in at launch, used as the baseline for "changed or not"; it stays
     * null when no worker was passed.
     */
    private String mWorkIdChoose;

    protected EditText searchKeyword;
    private PromptDialog mPromptDialog;
    private String flowType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_approver_list);
        // Header height given to the base class is the header dimension plus 48dp plus the px_1
        // dimension, which covers the search bar added under the header.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) +
                (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        title = getIntent().getStringExtra(REQUEST_CODE_TITLE);
        flowType = getIntent().getStringExtra(FLOW_TYPE);

        // May be null when the caller passed no worker; initData, onClick and onBackPressed all
        // check for that.
        mWorkerForChoose = (QueryWorkerListRes.Workers) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_LIST);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title).setRightButton("保存", this);
        mListView = (PtrPageListView) findViewById(R.id.listview);
        // The activity itself is registered as the TextWatcher, so every edit of the search box
        // goes through afterTextChanged further down.
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入审批人姓名或手机号码搜索"
                , this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有审批人"));
    }

    private void initData() {
        // With no preselected worker the baseline stays null, so any selection with a non-empty id
        // counts as a change.
        if (null != mWorkerForChoose) {
            mWorkIdChoose = mWorkerForChoose.id;
        }
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets paging, although the request built in doQueryList carries no paging fields and
        // always asks for the whole list.
        mPage.firstPage();
        doQueryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                CommonUtils.getFocusable(findViewById(R.id.header_right_button), true);
                // Saving is refused in three cases: nothing is chosen, the chosen worker has an
                // empty id, or checkEquals reports that the id matches the one passed at launch.
                if (null == mWorkerForChoose) {
                    App.showToast("请选择审批人员");
                    return;
                }
                if (TextUtils.isEmpty(mWorkerForChoose.id)) {
                    App.showToast("请选择审批人员");
                    return;
                }
                if (CommonUtils.checkEquals(mWorkIdChoose, mWorkerForChoose.id)) {
                    App.showToast("当前审批人员信息未修改，无需保存");
                    return;
                }
                finishForResult();
                break;
            default:
                break;
        }
    }

    /**
     * 保存数据返回
     */
    private void finishForResult() {
        Intent intent = new Intent();
        // The whole Workers object is returned, so the caller gets the name and id together.
        intent.putExtra("result_data", mWorkerForChoose);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 列表动态数据获取
     */
    protected void doQueryList() {
        QueryWorkerListReq req = new QueryWorkerListReq();
        // flowType "high" sends type "branch", and "6" or "7" sends "NoGYS"; any other value,
        // including null from the three-argument factory, leaves type unset.
        if(TextUtils.equals("high",flowType)){
            req.type = "branch";
        }
        if(TextUtils.equals("6",flowType)||TextUtils.equals("7",flowType)){
            req.type = "NoGYS";
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // The loader and the refresh animation are stopped before the result is checked,
                // so they end on failure as well.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryWorkerListRes res = (QueryWorkerListRes) response;
                if (res.isSuccess()) {
                    // Clear-then-add replaces the list instead of appending, so repeated refreshes
                    // don't duplicate workers.
                    mWorkerListRes.workers.clear();
                    mWorkerListRes.workers.addAll(res.workers);
                    showList();
                } else {
                    App.showToast(res.getErrMsg());
                    // This one error message also sends the user to log in again after the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly when nothing is chosen, when the choice is unchanged or when its id
        // is empty; only a real, unsaved change brings up the prompt.
        if (null == mWorkerForChoose) {
            super.onBackPressed();
            return;
        }
        if (CommonUtils.checkEquals(mWorkIdChoose, mWorkerForChoose.id) || TextUtils.isEmpty(mWorkerForChoose.id)) {
            super.onBackPressed();
        } else {
            showDoAddProcessDialog("所选审批人尚未保存，是否保存？");
        }
    }

    /**
     * 编辑未保存提示弹框
     *
     * @param content 需要显示的文字
     */
    private void showDoAddProcessDialog(String content) {
        // The dialog is created once and reused, and its texts and callback are set again on every
        // call.
        if (null == mPromptDialog) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
                // "取消" closes without setting a result, so the change is discarded.
                finish();
            }

            @Override
            public void onRightButtonClick() {
                // "确定" returns the selection exactly as the save button would, but without save's
                // checks, which onBackPressed has already made.
                finishForResult();
            }
        });
        mPromptDialog.show();
    }

    private void showList() {
        dismissLoad();
        // A refresh keeps any active search, so the new data is shown already filtered.
        if (!TextUtils.isEmpty(searchKeyword.getText())) {
            doSearchList(searchKeyword.getText().toString());
        } else {
            showContactList(mWorkerListRes);
        }
    }

    private void showContactList(QueryWorkerListRes res) {
        // A new adapter is built for whichever list is shown, full or filtered, and the checked
        // index is computed against that same list, so the right row stays ticked after filtering.
        mAdapter = new SelectApproverListAdapter(this, res.workers);
        mAdapter.setSelection(getSelection(res));
        mListView.setAdapter(mAdapter);
    }

    /**
     * 查询已选择的审批人
     */
    private int getSelection(QueryWorkerListRes res) {
        // Linear scan by id; returns the first matching index, or -1 when there is no choice or
        // the chosen worker isn't in this list (for example, filtered out).
        for (int i = 0; i < res.workers.size(); i++) {
            if (null != mWorkerForChoose) {
                if (res.workers.get(i).id.equals(mWorkerForChoose.id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setSelection(int selection) {
        mAdapter.setSelection(selection);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is an index into the list currently bound to the adapter, so the worker taken
        // from it matches the visible row.
        setSelection(position);
        mWorkerForChoose = mAdapter.getItem(position);
    }

    /**
     * 按照姓名，拼音，拼音首字母，手机号码搜索
     */
    protected void doSearchList(String keyword) {
        // Results go into a new list and mWorkerListRes is left intact. Each test that matches
        // removes the current worker and adds it again; because it can only be the last element at
        // that point, each worker appears once and the original order is kept.
        QueryWorkerListRes res = new QueryWorkerListRes();
        if (null != mWorkerListRes) {
            for (QueryWorkerListRes.Workers workers : mWorkerListRes.workers) {
                // 按照中文搜索
                if (workers.name.indexOf(keyword) > -1 || workers.cellphone.indexOf(keyword) > -1) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                // 按照全拼搜索
                if (PinyinUtils.getPingYin(workers.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase
                        (Locale.getDefault()))) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                // 按照首字母搜索
                if (PinyinUtils.getHeaderPingYin(workers.name).toLowerCase(Locale.getDefault()).startsWith(keyword
                        .toLowerCase(Locale.getDefault()))) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                // 按照全拼搜索
                if (PinyinUtils.getPingYin(workers.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase
                        (Locale.getDefault())) > -1) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                // 按照首字母搜索
                if (PinyinUtils.getHeaderPingYin(workers.name).toLowerCase(Locale.getDefault()).indexOf(keyword
                        .toLowerCase(Locale.getDefault())) > -1) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
            }
        }
        showContactList(res);
    }

    protected void doSearchKwdChgeListene() {
        searchKeyword.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;// 监听前的文本
            private int editStart;// 光标开始位置

            private int editEnd;// 光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = searchKeyword.getSelectionStart();
                editEnd = searchKeyword.getSelectionEnd();
                if (temp.length() > 30) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    searchKeyword.setText(s);
                    searchKeyword.setSelection(tempSelection);
                }
                if (temp.length() == 0) {
                    doSearchList(searchKeyword.getText().toString());
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the latest text for the length check in afterTextChanged.
        temp = s;
    }

    private CharSequence temp;// 监听前的文本
    private int editStart;// 光标开始位置

    private int editEnd;// 光标结束位置

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            // Removes the character before the cursor plus any selected range; e.g. typing a 31st
            // character at the end gives cursor 31, so delete(30, 31) brings the text back to 30.
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            // setText fires this watcher again with the shortened text, and that pass runs the
            // search.
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Runs on every edit; clearing the box passes "", which every name contains, so the full
        // list comes back.
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // The screen slides in from the bottom while the one below stays put; the exit transition
        // reverses this.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * This overload sets no flow type, so doQueryList sends no type filter.
     */
    public static Intent getLaunchIntent(Context context, String title, QueryWorkerListRes.Workers mWorkerRes) {
        Intent intent = new Intent(context, SelectApproverListActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_LIST, mWorkerRes);
        return intent;
    }
    public static Intent getLaunchIntent(Context context, String title, QueryWorkerListRes.Workers mWorkerRes,String flowType) {
        Intent intent = new Intent(context, SelectApproverListActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_LIST, mWorkerRes);
        intent.putExtra(FLOW_TYPE, flowType);
        return intent;
    }
}
