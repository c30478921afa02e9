/*
 * Shows the roles, privileges or remit entries available to a worker as one list, lets the user
 * tap one, and returns it as a WorkerRole under "result_data" when saved. getLaunchIntent packs
 * the current role, worker id, list kind and title; onCreate reads them and loads the list from
 * the server, and getRoleList maps the reply into mRoleListRes according to flowpathType. Taps
 * only mark a row and set mRoleForChoose; the save button and the back key compare it with the id
 * remembered at entry, so an unchanged choice is not returned and a changed one prompts before
 * leaving. Typing in the search field filters mRoleListRes by name or PinyinUtils forms into a
 * fresh adapter.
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

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetWorkerRoleListReq;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;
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

/**
 * 角色选择
 */
public class SelectRoleListActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        OnPtrRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys shared by getLaunchIntent and onCreate, so both sides must use these
     * constants.
     */
    private static final String REQUEST_ROLE = "request_role";
    private static final String REQUEST_ROLE_TITLE = "request_role_title";
    private static final String REQUEST_WORKER_ID = "request_worker_id";
    private static final String REQUEST_FLOWPATH_TYPE = "request_flowpath_type";

    private PtrPageListView mListView;
    private SelectRoleListAdapter mAdapter;

    /**
     * Holds the full unfiltered list; searches build new lists from it and leave it unchanged.
     */
    private GetWorkerRoleListRes mRoleListRes = new GetWorkerRoleListRes();//显示的所有角色列表
    /**
     * Starts as the role passed in, then follows each tap; this is what gets returned.
     */
    private GetWorkerRoleListRes.WorkerRole mRoleForChoose;//选中的的角色
    /**
     * Fixed at entry so save and back can tell whether the choice changed; stays null when no role
     * was passed in.
     */
    private String mRoleIdChoose;//进入时选中的的角色Id
    private PromptDialog mPromptDialog;//提示弹窗
    private String workerId;
    private int flowpathType;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role_list);

        // Header height is the header dimension plus 48 dp plus the px_1 dimension, all in pixels.
        setHeaderHeight(getResources().getDimensionPixelSize(
                R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));

        mRoleForChoose = (GetWorkerRoleListRes.WorkerRole) getIntent().getSerializableExtra(REQUEST_ROLE);
        workerId = getIntent().getStringExtra(REQUEST_WORKER_ID);
        flowpathType = getIntent().getIntExtra(REQUEST_FLOWPATH_TYPE, 0);
        title = getIntent().getStringExtra(REQUEST_ROLE_TITLE);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("选择" + title)
                .setRightButton("保存", this);

        mListView = (PtrPageListView) findViewById(R.id.listview);

        searchKeyword = SearchHelper.init(SelectRoleListActivity.this)
                .setTextChangedListener("请输入" + title + "名称搜索", this);

        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);

        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有" + title));
    }

    private void initData() {
        // The entry id is copied before loading, so later taps that reassign mRoleForChoose do not
        // change it.
        if (mRoleForChoose != null) {
            mRoleIdChoose = mRoleForChoose.id;
        }
        showLoad();
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Paging is reset, but the request built in doQueryList carries only the worker id.
        mPage.firstPage();
        doQueryList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            CommonUtils.getFocusable(findViewById(R.id.header_right_button), true);
            // Save needs a chosen role whose id differs from the entry id; otherwise a toast shows
            // and the screen stays open. Example: entering with role r1 and tapping r1 again gives
            // the unchanged message.
            if (mRoleForChoose == null) {
                App.showToast("请选择审批角色");
                return;
            }
            if (CommonUtils.checkEquals(mRoleIdChoose, mRoleForChoose.id)) {
                App.showToast("当前审批角色信息未修改，无需保存");
                return;
            }
            finishForResult();
        }
    }


    private void finishForResult() {
        Intent intent = new Intent();
        intent.putExtra("result_data", mRoleForChoose);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void doQueryList() {

        GetWorkerRoleListReq req = new GetWorkerRoleListReq();
        req.workerId = workerId;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {

                dismissLoad();
                mListView.onRefreshComplete();
                GetWorkerRoleListRes mModel = (GetWorkerRoleListRes) response;
                if (mModel.isSuccess()) {
                    getRoleList(mModel);
                    showList();
                } else {
                    App.showToast(mModel.getErrMsg());
                    if ("该用户无此权限".equals(mModel.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mRoleForChoose == null) {
            super.onBackPressed();
            return;
        }
        // Leaving with a changed, non-empty selection asks whether to save; with no selection or
        // an unchanged one the screen closes directly.
        if (!CommonUtils.checkEquals(mRoleIdChoose, mRoleForChoose.id) && !TextUtils.isEmpty(this.mRoleForChoose.id)) {
            showDoAddProcessDialog("所选角色尚未保存，是否保存？");
        } else {
            super.onBackPressed();
        }
    }


    private void showDoAddProcessDialog(String content) {
        // The dialog is created once and reused, but its texts and callback are set again on every
        // call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel finishes without setting a result, so the caller gets RESULT_CANCELED and
                // the change is dropped.
                finish();
            }

            @Override
            public void onRightButtonClick() {
                finishForResult();
            }
        });
        mPromptDialog.show();

    }


    /**
     * 根据类型获取角色列表
     */
    private void getRoleList(GetWorkerRoleListRes mModel) {
        // Cleared first so a refresh replaces the list. flowpathType 1000 takes mModel.list as is;
        // 1001 and 1002 build WorkerRole entries from privileges or remits, copying their id and
        // name; any other value leaves the list empty.
        mRoleListRes.list.clear();
        if (1000 == flowpathType) {
            mRoleListRes.list.addAll(mModel.list);
        } else if (1001 == flowpathType) {
            for (GetWorkerRoleListRes.Privilege privilege : mModel.privileges) {
                GetWorkerRoleListRes.WorkerRole wkr = new GetWorkerRoleListRes.WorkerRole();
                wkr.id = privilege.privilegeId;
                wkr.name = privilege.privilegeName;
                mRoleListRes.list.add(wkr);
            }
        } else if (1002 == flowpathType) {
            for (GetWorkerRoleListRes.Remit remit : mModel.remits) {
                GetWorkerRoleListRes.WorkerRole wkr = new GetWorkerRoleListRes.WorkerRole();
                wkr.id = remit.remitId;
                wkr.name = remit.remitName;
                mRoleListRes.list.add(wkr);
            }
        }
    }

    private void showList() {
        dismissLoad();
        // After a refresh the current keyword is applied again, so pulling to refresh keeps an
        // active filter.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showContactList(mRoleListRes);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    private void showContactList(GetWorkerRoleListRes bean) {
        // A new adapter is built for each list shown, so the highlighted row is recomputed from
        // mRoleForChoose rather than kept by position.
        mAdapter = new SelectRoleListAdapter(this, bean.list);
        mAdapter.setSelection(getSelection(bean));
        mListView.setAdapter(mAdapter);
    }

    /**
     * 查找选中角色在列表中的位置，没有则返回-1
     */
    private int getSelection(GetWorkerRoleListRes js) {
        // Matches by id, so the chosen role stays marked when it sits at another position in a
        // filtered list; returns -1 when nothing is chosen or the role is absent. Example: chosen
        // id r2 in [r5, r2] gives 1.
        for (int i = 0; i < js.list.size(); i++) {
            if (mRoleForChoose != null) {
                if (js.list.get(i).id.equals(mRoleForChoose.id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * notifyDataSetChanged redraws the rows so the new selection shows at once.
     */
    public void setSelection(int position) {
        mAdapter.setSelection(position);
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position refers to the adapter now shown, which may hold a filtered list, so the role is
        // read from mAdapter rather than from mRoleListRes.
        setSelection(position);
        /** 记录最终选中对应的角色 */
        mRoleForChoose = mAdapter.getItem(position);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }


    protected void doSearchList(String keyword) {
        // Results go into a new list; mRoleListRes stays whole for the next search.
        GetWorkerRoleListRes mModel = new GetWorkerRoleListRes();
        if (mRoleListRes != null) {
            // A role matches when its name contains the keyword, or when its getPingYin or
            // getHeaderPingYin form, lowercased, starts with or contains the lowercased keyword.
            // Each hit removes and re-adds the role, so a role passing several tests appears once,
            // and since all tests for one role run before the next, results keep the order of
            // mRoleListRes. An empty keyword matches every role, because indexOf of an empty
            // string is 0.
            for (GetWorkerRoleListRes.WorkerRole o : mRoleListRes.list) {
                if (o.name.indexOf(keyword) > -1) {
                    mModel.list.remove(o);
                    mModel.list.add(o);
                }
                if (PinyinUtils.getPingYin(o.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    mModel.list.remove(o);
                    mModel.list.add(o);
                }
                if (PinyinUtils.getHeaderPingYin(o.name).toLowerCase(Locale.getDefault()).
                        startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    mModel.list.remove(o);
                    mModel.list.add(o);
                }
                if (PinyinUtils.getPingYin(o.name).toLowerCase(Locale.getDefault()).
                        indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    mModel.list.remove(o);
                    mModel.list.add(o);
                }
                if (PinyinUtils.getHeaderPingYin(o.name).toLowerCase(Locale.getDefault()).
                        indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    mModel.list.remove(o);
                    mModel.list.add(o);
                }
            }
        }
        showContactList(mModel);
    }

    protected void doSearchKwdChgeListene() {
        // Adds a further watcher that trims past 30 characters like afterTextChanged below, but
        // reruns the search only when the field becomes empty.
        searchKeyword.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;// 输入的文本
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                editStart = searchKeyword.getSelectionStart();
                editEnd = searchKeyword.getSelectionEnd();
                if (temp.length() > 30) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    searchKeyword.setText(s);
                    searchKeyword.setSelection(tempSelection);
                }
                // Only an emptied field triggers a search here, which brings back the full list.
                if (temp.length() == 0) {
                    doSearchList(searchKeyword.getText().toString());
                }
            }
        });
    }

    /**
     * Enters by sliding up from the bottom over a fixed previous screen; the exit reverses it.
     */
    @Override
    protected void overridePendingTransitionForEnter() {
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    public static Intent getLaunchIntent(Context context, String title,
                                         GetWorkerRoleListRes.WorkerRole mRole, String workerId, int flowpathType) {
        final Intent intent = new Intent(context, SelectRoleListActivity.class);
        // The role may be null, in which case no row is preselected.
        intent.putExtra(REQUEST_ROLE, mRole);
        intent.putExtra(REQUEST_WORKER_ID, workerId);
        intent.putExtra(REQUEST_FLOWPATH_TYPE, flowpathType);
        intent.putExtra(REQUEST_ROLE_TITLE, title);
        return intent;
    }

    /**
     * onTextChanged stores the text here so afterTextChanged can check its length.
     */
    private CharSequence temp;// 输入的文本
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    /**
     * Assigned in initView from SearchHelper; both the search and the 30-character limit read it.
     */
    protected EditText searchKeyword;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Example: typing a 31st character at the end gives editStart 31 and deletes range 30–31,
        // dropping that character before the search runs.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Each edit reruns the search on the current text, so clearing the field shows the whole
        // list again.
        doSearchList(searchKeyword.getText().toString());
    }
}
