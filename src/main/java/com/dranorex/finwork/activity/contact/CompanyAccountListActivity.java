/*
 * Shows the company's bank, WeChat and Alipay accounts from the server in a segmented
 * pull-to-refresh list that can be searched, and lets the user toggle which accounts are selected.
 * Accounts already selected arrive as a serialized list in the launch intent. Their ids seed
 * mSelectIds, which is copied onto the isCheck flags each time a list response arrives. The
 * segment index picks which of the three lists backs the adapter, and typing filters that list
 * locally. Saving either returns the checked accounts to the caller as a result or, when a project
 * id was passed, asks for confirmation and posts them to the server before finishing.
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

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CompanyAccountListReq;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.model.net.UpdateAccountListReq;
import com.dranorex.finwork.model.net.UpdateAccountListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SegmentControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CompanyAccountListActivity extends BaseActivity
                            implements OnPtrRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the preselected account list; onCreate reads it and both
     * getLaunchIntent overloads write it.
     */
    private static final String SELECT_COMPANY_DATA = "select_company_data";

    /**
     * Result extra key under which the save button returns the checked accounts when no project id
     * was given.
     */
    public static final String COMPANY_ACCOUNT_DATA = "company_account_data";

    private PtrPageListView mLv;
    private SegmentControl mSeCo;

    private EditText mEt;

    /**
     * Last successful list response, null until the first query succeeds, so the search watcher
     * and indexAdapter do nothing before then. Its account objects hold the isCheck flags that the
     * adapter shows.
     */
    private CompanyAccountListRes mRes;

    private CompanyAccountListAdpater mAdapter;

    /**
     * Full list for the current segment, which the search filter runs over; it points into mRes
     * and is not a copy.
     */
    private ArrayList<CompanyAccountListRes.CompanyAccountSubData> mDatas;

    private PromptDialog mDialog;

    /**
     * One-shot flag, set just before the code clears the search box so the next afterTextChanged
     * call returns without filtering; the watcher resets it.
     */
    private boolean isUpdateDats;

    private BackHeaderHelper mHelper;

    /**
     * Set by any item toggle or by the clear button; save refuses to act while it is false.
     */
    private boolean isChange;

    private static final int ACTION_UPDATE = 1000;

    private static final String PROJECT_ID = "project_id";

    private String projectId;

    /**
     * Selected segment: 0 is bank, 1 is WeChat and 2 is Alipay, as mapped in indexAdapter.
     */
    private int index = 0;

    private ArrayList<CompanyAccountListRes.CompanyAccountSubData> mSelectDatas;

    /**
     * Ids of checked accounts, kept in step with item toggles so the selection survives a refresh
     * that replaces mRes.
     */
    private ArrayList<String> mSelectIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_account_list);
        // Without this extra mSelectIds stays empty, so nothing starts out checked.
        Serializable data = getIntent().getSerializableExtra(SELECT_COMPANY_DATA);
        if (data !=null) {
            mSelectDatas = (ArrayList<CompanyAccountListRes.CompanyAccountSubData>) data;
            if (!mSelectDatas.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData selected: mSelectDatas) {
                    mSelectIds.add(selected.accountId);
                }
            }
        }
        // Null when launched through the two-argument getLaunchIntent, which decides how save
        // behaves.
        projectId = getIntent().getStringExtra(PROJECT_ID);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("选择关联账户");
        mSeCo = (SegmentControl) findViewById(R.id.segment_control);
        mSeCo.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Switching segment clears the search text; the flag keeps that clear from
                // filtering, and indexAdapter then shows the new segment's full list.
                isUpdateDats =true;
                mEt.setText(null);
                CompanyAccountListActivity.this.index = index;
                indexAdapter();
            }
        });
        mLv = (PtrPageListView)findViewById(R.id.listView);
        mEt = (EditText) findViewById(R.id.et_keyword);
        mEt.setHint("请输入卡号/代号/户名/别名搜索");
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips exactly one change, the one caused by the code's own setText(null).
                if (isUpdateDats) {
                    isUpdateDats = false;
                    return;
                }
                if (mRes == null) {
                    return;
                }
                // An empty box restores the segment's full list.
                if (TextUtils.isEmpty(s)) {
                    setUpAdapter(mDatas);
                } else {
                    String value = s.toString();
                    if (mDatas != null) {
                        ArrayList<CompanyAccountListRes.CompanyAccountSubData> sData = new ArrayList<>();
                        // Case-sensitive substring match on number or name only; for example,
                        // typing "62" keeps an account whose number contains "62" and drops the
                        // others.
                        for (CompanyAccountListRes.CompanyAccountSubData xData: mDatas) {
                            if (xData.accountNumber.contains(value) || xData.accountName.contains(value)) {
                                sData.add(xData);
                            }
                        }
                        setUpAdapter(sData);
                    }
                }
            }
        });
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
    }

    private void initData() {
        showProgress(R.string.waiting);
        queryData();
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    /**
     * Initial load and pull-to-refresh send the same request; the callback ends the refresh
     * animation and the progress dialog before looking at the result.
     */
    private void queryData() {
        CompanyAccountListReq req = new CompanyAccountListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                mLv.onRefreshComplete();
                dismissProgress();
                CompanyAccountListRes res = (CompanyAccountListRes) result;
                if (res.isSuccess()) {
                    // The save and clear buttons get this activity as their click listener only
                    // here, after a successful load, when mRes is set.
                    mHelper.setRightButton2("保存", CompanyAccountListActivity.this);
                    mHelper.setRightButton("清空", CompanyAccountListActivity.this);
                    // Clears the search before swapping data, with the flag set so the watcher
                    // does not filter the old mDatas.
                    isUpdateDats = true;
                    mEt.setText(null);
                    mDatas = null;
                    mRes = res;
                    // Copies the remembered ids onto each of the three lists of the new response
                    // so checks made before a refresh reappear; with no ids the flags are left as
                    // received.
                    if (!mSelectIds.isEmpty()) {
                        if (mRes.mData.bankList !=null && !mRes.mData.bankList.isEmpty()) {
                            for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.bankList) {
                                account.isCheck = mSelectIds.contains(account.accountId);
                            }
                        }
                        if (mRes.mData.alipayList !=null && !mRes.mData.alipayList.isEmpty()) {
                            for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.alipayList) {
                                account.isCheck = mSelectIds.contains(account.accountId);
                            }
                        }
                        if (mRes.mData.weChatList !=null && !mRes.mData.weChatList.isEmpty()) {
                            for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.weChatList) {
                                account.isCheck = mSelectIds.contains(account.accountId);
                            }
                        }
                    }
                    indexAdapter();
                } else {
                    App.showToast(res.getErrMsg());
                    // On this one error message the user is also sent to log in again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Points mDatas and the adapter at the list for the current segment; an index outside 0–2
     * leaves both unchanged.
     */
    private void indexAdapter() {
        if (mRes == null) {
            return;
        }
        switch (index) {
            case 0:
                mDatas = mRes.mData.bankList;
                setUpAdapter(mRes.mData.bankList);
                break;
            case 1:
                mDatas = mRes.mData.weChatList;
                setUpAdapter(mRes.mData.weChatList);
                break;
            case 2:
                mDatas = mRes.mData.alipayList;
                setUpAdapter(mRes.mData.alipayList);
                break;
        }
    }

    /**
     * Builds a new adapter each time; onItemClick and the clear button use mAdapter, so they work
     * on whatever list is on screen, filtered or not.
     */
    private void setUpAdapter(ArrayList<CompanyAccountListRes.CompanyAccountSubData> datas) {
        mAdapter = new CompanyAccountListAdpater(datas);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Save button.
        if (v.getId() == R.id.header_right_button2) {
            if (!isChange) {
                App.showToast("暂无修改，无需保存");
                return;
            }
            // With a project id, saving goes through a confirmation dialog and a server update;
            // without one, the checked accounts are handed back to the caller.
            if (!TextUtils.isEmpty(projectId)) {
                if (isChange) {
                    showDialog("您确定要更改绑定的账户吗?", ACTION_UPDATE);
                }
                return;
            }
            // Gathers checked accounts from all three lists, not only the visible segment, in
            // Alipay, bank, WeChat order.
            ArrayList<CompanyAccountListRes.CompanyAccountSubData> accountLists = new ArrayList<>();
            if (mRes.mData.alipayList !=null && !mRes.mData.alipayList.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.alipayList) {
                    if (account.isCheck) {
                        accountLists.add(account);
                    }
                }
            }
            if (mRes.mData.bankList !=null && !mRes.mData.bankList.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.bankList) {
                    if (account.isCheck) {
                        accountLists.add(account);
                    }
                }
            }
            if (mRes.mData.weChatList !=null && !mRes.mData.weChatList.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.weChatList) {
                    if (account.isCheck) {
                        accountLists.add(account);
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra(COMPANY_ACCOUNT_DATA, accountLists);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.header_right_button) {
            ArrayList<CompanyAccountListRes.CompanyAccountSubData> accountLists = new ArrayList<>();
            if (mRes.mData.alipayList !=null && !mRes.mData.alipayList.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.alipayList) {
                    account.isCheck = false;
                }
            }
            if (mRes.mData.bankList !=null && !mRes.mData.bankList.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.bankList) {
                    account.isCheck = false;
                }
            }
            if (mRes.mData.weChatList !=null && !mRes.mData.weChatList.isEmpty()) {
                for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.weChatList) {
                    account.isCheck = false;
                }
            }
            // The adapter shares these same objects, so redrawing shows the cleared marks.
            mAdapter.notifyDataSetChanged();
            mSelectIds.clear();
            isChange = true;
        }
    }

    /**
     * Runs from the dialog's confirm button. Sends the project id with the checked ids from all
     * three lists and, on success, finishes with RESULT_OK and no data.
     */
    private void updateAccount() {
        showProgress2(R.string.waiting);
        UpdateAccountListReq req = new UpdateAccountListReq();
        req.projectId = projectId;
        if (mRes.mData.alipayList !=null && !mRes.mData.alipayList.isEmpty()) {
            for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.alipayList) {
                if (account.isCheck) {
                    req.accountIds.add(account.accountId);
                }
            }
        }
        if (mRes.mData.bankList !=null && !mRes.mData.bankList.isEmpty()) {
            for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.bankList) {
                if (account.isCheck) {
                    req.accountIds.add(account.accountId);
                }
            }
        }
        if (mRes.mData.weChatList !=null && !mRes.mData.weChatList.isEmpty()) {
            for (CompanyAccountListRes.CompanyAccountSubData account: mRes.mData.weChatList) {
                if (account.isCheck) {
                    req.accountIds.add(account.accountId);
                }
            }
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                UpdateAccountListRes res = (UpdateAccountListRes) result;
                CompanyAccountListActivity.this.dismissProgress();
                if (res.isSuccess()) {
                    CompanyAccountListActivity.this.setResult(Activity.RESULT_OK);
                    finish();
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
     * Reuses one PromptDialog and replaces its callback on each call; the left button's callback
     * does nothing, so the selection stays as it was.
     */
    private void showDialog(String str, int type) {
        if (mDialog == null) {
            mDialog = new PromptDialog(this);
        }
        mDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                updateAccount();
            }
        });
        mDialog.setMessage(str);
        mDialog.show();
    }

    /**
     * Toggles the tapped account's check in place on the shared object and mirrors it in
     * mSelectIds; for example, tapping an unchecked account with id "A" sets isCheck to true and
     * adds "A".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isChange = true;
        CompanyAccountListRes.CompanyAccountSubData sData = mAdapter.getItem(position);
        sData.isCheck = !sData.isCheck;
        mAdapter.notifyDataSetChanged();
        if (!sData.isCheck) {
            mSelectIds.remove(sData.accountId);
        } else {
            mSelectIds.add(sData.accountId);
        }
    }

    /**
     * For callers that want the selection returned as an activity result.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<CompanyAccountListRes.CompanyAccountSubData> datas) {
        Intent intent = new Intent(context, CompanyAccountListActivity.class);
        intent.putExtra(SELECT_COMPANY_DATA, datas);
        return intent;
    }

    /**
     * For callers editing a project's accounts; save then updates the server instead of returning
     * data.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<CompanyAccountListRes.CompanyAccountSubData> datas, String projectId) {
        Intent intent = new Intent(context, CompanyAccountListActivity.class);
        intent.putExtra(SELECT_COMPANY_DATA, datas);
        intent.putExtra(PROJECT_ID, projectId);
        return intent;
    }
}
