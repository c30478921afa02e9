/*
 * Shows the enterprise position list fetched from the server, and lets users who pass the authtype
 * "252" check add, edit and save it. queryList loads the list into a new adapter and copies the
 * same entries into stepsList as the last loaded order. isHasChange compares the adapter's current
 * list with that copy, and both the save button and the back key check it before acting. Both go
 * through one shared PromptDialog, whose action code decides whether confirming saves or leaves.
 * An add or edit screen returning RESULT_OK triggers a reload from the server.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.EnWoMaListReq;
import com.dranorex.finwork.model.net.EnWoMaListRes;
import com.dranorex.finwork.model.net.UpdateEnWoMaReq;
import com.dranorex.finwork.model.net.UpdateEnWoMaRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

public class EntWoMaActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * Action codes passed to showDialog: confirming the dialog runs updateList for ACTION_SAVE and
     * finishes the screen for ACTION_BACK.
     */
    private static final int ACTION_SAVE = 1001;
    private static final int ACTION_BACK = 1002;
    /**
     * Used for both add (position -1) and edit launches; only a RESULT_OK result leads to a
     * reload.
     */
    private static final int REQUEST_ADD_UPDATE = 2001;

    private PtrPageListView mPageListView;
    private BackHeaderHelper mHelper;
    private ListAdapter mAdapter;
    private PromptDialog mPromptDialog;

    /**
     * Holds the list as last loaded from the server, kept apart from the adapter's list so
     * isHasChange has something to compare against.
     */
    private ArrayList<EnWoMaListRes.SubData> stepsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_wo_ma);
        initView();
        initData();
    }

    private void initView() {
        // 返回、标题
        mHelper = BackHeaderHelper.init(this).setTitle("企业岗位管理");
        // 列表
        mPageListView = (PtrPageListView) findViewById(R.id.listView);
        mPageListView.setOnPtrRefreshListener(this);
        mPageListView.setOnItemClickListener(this);

        // Users failing the "252" check never see the add button; the same check gates item clicks
        // and the save button.
        if(CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "252")){
            findViewById(R.id.btn_add).setOnClickListener(this);
        }else{
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
    }

    private void initData() {
        showLoad();
        // The empty view is set before the first query so an empty response shows "没有岗位".
        mPageListView.setEmptyView(new EmptyView(this, "没有岗位"));
        queryList();
    }

    private void queryList() {
        EnWoMaListReq req = new EnWoMaListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Refresh completion is signalled before the success check, so the pull indicator
                // also stops on a failed request.
                mPageListView.onRefreshComplete();
                EnWoMaListRes res = (EnWoMaListRes) response;
                dismissLoad();
                if (res.isSuccess()) {
                    // The save button is only added after a successful load, so it never exists
                    // while there is no adapter to save from.
                    if(CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype,"252")){
                        mHelper.setRightButton("保存", EntWoMaActivity.this);
                    }
                    // Clearing first keeps repeated refreshes from stacking copies; the new
                    // adapter replaces any unsaved edits with server data.
                    stepsList.clear();
                    mAdapter = new ListAdapter(res.data.list);
                    mPageListView.setAdapter(mAdapter);
                    stepsList.addAll(res.data.list);
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact server message sends the user back to login; other errors
                    // just show the toast.
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void updateList() {
        showProgress2("正在保存");
        UpdateEnWoMaReq req = new UpdateEnWoMaReq();
        // The request sends the adapter's list in its current order, copying only id and name from
        // each entry.
        for (EnWoMaListRes.SubData data : mAdapter.mDataList) {
            UpdateEnWoMaReq.SubData data1 = new UpdateEnWoMaReq.SubData();
            data1.id = data.id;
            data1.name = data.name;
            req.position.add(data1);
        }
        // The header button is switched through setRightButtonEnable while the request runs and
        // given its click listener back when the response arrives, success or not.
        mHelper.setRightButtonEnable("保存");
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                mHelper.setRightButton("保存", EntWoMaActivity.this);
                UpdateEnWoMaRes res = (UpdateEnWoMaRes) response;
                if(res.isSuccess()){
                    App.showToast("保存成功");
                    // A successful save closes the screen instead of reloading.
                    finish();
                }else{
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        queryList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype,"252")){
            return;
        }
        // The edit screen gets the tapped position together with the adapter's whole list.
        startActivityForResult(UpOrAdEntWoMaActivity.getLaunchIntent(this, position, mAdapter.mDataList), REQUEST_ADD_UPDATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Before the first successful load there is no adapter, so the add button does
                // nothing.
                if (mAdapter == null) {
                    return;
                }
                startActivityForResult(UpOrAdEntWoMaActivity.getLaunchIntent(this, -1,
                        mAdapter.mDataList), REQUEST_ADD_UPDATE);
                break;
            case R.id.header_right_button:
                // With loaded ids [a, b, c] and an unchanged list, the toast shows and no dialog
                // opens.
                if (mAdapter == null || !isHasChange()) {
                    App.showToast("没有修改，无需保存");
                    return;
                }
                showDialog("您确认是否要保存当前企业管理列表", ACTION_SAVE);
                break;
        }
    }

    private void showDialog(String content, final int actionType) {
        // One dialog is reused, but its callback is replaced on every call, so the latest
        // actionType decides what confirming does.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setMessage(content);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_SAVE:
                        updateList();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * Example: loaded [a, b, c] against current [b, a, c] fails at index 0 and returns true;
     * current [a, b] returns true on size alone. Only ids are compared, so an entry renamed under
     * the same id counts as unchanged.
     */
    private boolean isHasChange() {
        ArrayList<EnWoMaListRes.SubData> mDataList = mAdapter.mDataList;
        if (stepsList.size() != mDataList.size()) {
            return true;
        }
        for (int i = 0; i < stepsList.size(); i++) {
            EnWoMaListRes.SubData saved = stepsList.get(i);
            EnWoMaListRes.SubData current = mDataList.get(i);
            if (!TextUtils.equals(saved.id,current.id)) {
                return true;
            }
        }
        return false;
    }

    private class ListAdapter extends BaseDragListAdapter<EnWoMaListRes.SubData> {

        private ListAdapter(ArrayList<EnWoMaListRes.SubData> steps) {
            setDataList(steps);
        }

        @Override
        protected View getContentView(ViewGroup parent) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_en_work_list, null);
        }

        @Override
        protected ViewHolder getViewHolder() {
            return new MyHolder();
        }

        private class MyHolder extends ViewHolder {
            private TextView mNameTv;

            @Override
            protected void setData(EnWoMaListRes.SubData data, int position) {
                // Each row shows only the position's name.
                mNameTv.setText(data.name);
            }

            @Override
            protected void setContentView(View parentV) {
                mNameTv = (TextView) parentV.findViewById(R.id.name);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the current list and any unsaved edits in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_UPDATE:
                showLoad();
                queryList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The null check must come first because isHasChange reads mAdapter's list directly.
        if (mAdapter != null && isHasChange()) {
            showDialog("您已经修改了企业岗位管理列表，是否要退出", ACTION_BACK);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The screen takes no extras; everything it shows comes from queryList.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, EntWoMaActivity.class);
    }
}
