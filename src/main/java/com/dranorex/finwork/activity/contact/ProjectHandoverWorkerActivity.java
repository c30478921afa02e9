/*
 * Loads the worker groups of one project from the server, shows them as an always-expanded
 * two-level list, and tracks a single chosen worker. The screen runs in one of two modes. In
 * handover mode the right header button asks for confirmation and then sends a transfer request.
 * Otherwise the button clears the choice, and pressing back returns the chosen worker to the
 * caller. The `worker` field is the shared selection state: it is seeded from the intent, updated
 * by child clicks and cleared by the header button, and each exit path reads it.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProjectHandoverWorkerReq;
import com.dranorex.finwork.model.net.GetProjectHandoverWorkerRes;
import com.dranorex.finwork.model.net.TransferToWorkerReq;
import com.dranorex.finwork.model.net.TransferToWorkerRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectHandoverWorkerActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        View.OnClickListener {
    /**
     * Tells showDialog's confirm callback which action to run. ACTION_TRANSFER sends the transfer,
     * and ACTION_BACK just finishes.
     */
    private static final int ACTION_TRANSFER = 2002;

    private static final int ACTION_BACK = 2003;

    private ExpandableListView listview;

    /**
     * This starts as an empty adapter so that setSelection and the clear button can run before the
     * data arrives. showProjectHandoverWorker replaces it with a populated adapter.
     */
    private ProjectHandoverWorkerAdapter adapter = new ProjectHandoverWorkerAdapter();

    /**
     * Maps a group id to that group's workers. Both the adapter and onChildClick look up children
     * through this map by parentList.get(groupPosition).id.
     */
    private Map<String, List<GetProjectHandoverWorkerRes.Workers>> dataset =
            new HashMap<String, List<GetProjectHandoverWorkerRes.Workers>>();

    private List<GetProjectHandoverWorkerRes.Groups> parentList = new ArrayList<GetProjectHandoverWorkerRes.Groups>();

    private String title;

    /**
     * Holds the worker passed in by the caller, which may be null. It is only read in initData,
     * where its id and name are copied into `worker`.
     */
    private GetProjectHandoverWorkerRes.Workers workerForChooose = new GetProjectHandoverWorkerRes.Workers();

    /**
     * The current selection. It is never null, but its id and name may be null or empty, and
     * either value means no worker is chosen.
     */
    private GetProjectHandoverWorkerRes.Workers worker = new GetProjectHandoverWorkerRes.Workers();

    private String myProjectId;

    /**
     * Selects the mode: the right button's label and action, the back behaviour, and whether a
     * result intent is returned.
     */
    private boolean isHandover;

    private final static String REQUEST_CODE_TITLE = "request_code_title";

    private final static String REQUEST_CODE_WORKER = "request_code_worker_have_choose";

    private final static String REQUEST_CODE_IS_HANDOVER = "request_code_handover";

    private static final String REQUEST_AMB_PROJECT_ID = "intent_amb_project_id";

    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_projecthandover_worker);
        // Passes the header height plus a one-pixel dimension to BaseActivity.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + getResources().getDimensionPixelSize(R.dimen.px_1));

        // All four extras are written by getLaunchIntent, so this screen should be started through
        // it.
        title = getIntent().getStringExtra(REQUEST_CODE_TITLE);
        isHandover = getIntent().getBooleanExtra(REQUEST_CODE_IS_HANDOVER, false);
        myProjectId = getIntent().getStringExtra(REQUEST_AMB_PROJECT_ID);
        workerForChooose = (GetProjectHandoverWorkerRes.Workers) getIntent().getSerializableExtra(
                REQUEST_CODE_WORKER);

        initView();
        initData();
    }

    private void initView() {
        // The label reads "交接" in handover mode and "清空" otherwise. Both labels are handled in
        // onClick.
        BackHeaderHelper.init(this).setTitle(title)
                .setRightButton(isHandover ? "交接" : "清空", this);
        listview = (ExpandableListView) findViewById(R.id.expandablelistview);
        listview.setOnChildClickListener(this);
        listview.setGroupIndicator(null);
    }

    /**
     * Updates the selection state and redraws the list. Before the data loads, this only affects
     * the placeholder adapter.
     */
    public void setSelection(int parentSelection, int childSelection, String workerId){
        adapter.setSelection(parentSelection, childSelection, workerId);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        // The preselected worker is copied before loading, so its id can be passed to the adapter
        // and shown as checked once the list arrives.
        if (workerForChooose != null) {
            worker.id = workerForChooose.id;
            worker.name = workerForChooose.name;
        }
        showLoad();
        getProjectHandoverWorker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            if (isHandover) {
                // The check is on the name, so a preselected worker with a name counts as chosen
                // even before any tap.
                if (TextUtils.isEmpty(worker.name)) {
                    App.showToast("请先选择阿米巴项目交接人");
                } else {
                    showDialog("确定要将本项目交接至 " + worker.name + " 负责吗？", ACTION_TRANSFER);
                }
            } else {
                // Clearing sets the id to "" rather than null. The adapter's id comparison then
                // matches no row, and finishForResult returns a worker with empty fields.
                worker.id = "";
                worker.name = "";
                adapter.setSelection(-1, -1, worker.id);
                adapter.notifyDataSetChanged();
            }
        }

    }

    // 点击公司内联系人
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Each tap replaces the previous choice, so at most one worker is selected. The same
        // dataset entry is looked up three times: for the adapter's selection and for the id and
        // name copied into `worker`.
        setSelection(groupPosition, childPosition, dataset.get(parentList.get(groupPosition).id).get(childPosition).id);
        worker.id = dataset.get(parentList.get(groupPosition).id).get(childPosition).id;
        worker.name = dataset.get(parentList.get(groupPosition).id).get(childPosition).name;
        return true;
    }

    private void getProjectHandoverWorker() {
        GetProjectHandoverWorkerReq req = new GetProjectHandoverWorkerReq();
        req.id = myProjectId;
        // The callback dismisses the loading indicator on both outcomes. When the server returns
        // the no-permission message, it shows the toast and then also calls CommonUtils.doLogin.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetProjectHandoverWorkerRes res = (GetProjectHandoverWorkerRes) response;
                if (res.isSuccess()) {
                    showProjectHandoverWorker(res);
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
     * Sends the project id together with the chosen worker id. It runs only from the
     * ACTION_TRANSFER confirmation, which requires a non-empty worker name.
     */
    private void transferProjectToWorker() {
        showProgress(R.string.waiting);
        TransferToWorkerReq req = new TransferToWorkerReq();
        req.id = myProjectId;
        req.workerId = worker.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                TransferToWorkerRes res = (TransferToWorkerRes) response;
                if (res.isSuccess()) {
                    App.showToast("交接成功");
                    // A successful transfer returns RESULT_OK with no data intent. This is unlike
                    // finishForResult, which attaches the worker.
                    setResult(Activity.RESULT_OK);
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

    private void showProjectHandoverWorker(GetProjectHandoverWorkerRes res) {
        // parentList is refilled, but dataset is only added to. A group id that appears twice
        // keeps the workers of the last group with that id, so both groups show that same list.
        parentList.clear();
        parentList.addAll(res.groups);

        for (int i = 0; i < parentList.size(); i++) {
            dataset.put(parentList.get(i).id, parentList.get(i).workers);
        }

        // Passing worker.id lets the new adapter show the preselected or previously tapped worker
        // as checked straight away.
        adapter = new ProjectHandoverWorkerAdapter(this, dataset, parentList, worker.id);
        listview.setAdapter(adapter);

        // 把列表展开
        int groupCount = listview.getCount();
        // Right after setAdapter every group is collapsed, so getCount equals the number of
        // groups. Every group is then expanded once.
        for (int i = 0; i < groupCount; i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * Returns the current worker, which may have empty fields after a clear, under "result_data"
     * with RESULT_OK.
     */
    private void finishForResult() {
        Intent intent = new Intent();
        intent.putExtra("result_data", worker);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In handover mode, a worker id that is set, including one that was only preselected,
        // triggers a confirmation before leaving. In the other mode, back always returns the
        // selection instead of cancelling.
        if (isHandover) {
            if (TextUtils.isEmpty(worker.id)) {
                super.onBackPressed();
            } else {
                showDialog("阿米巴项目尚未交接，是否退出？", ACTION_BACK);
            }
        } else {
            finishForResult();
        }
    }

    /**
     * A single dialog instance is reused. Its texts and callback are replaced on every call, so
     * the callback always runs the latest actionType.
     */
    private void showDialog(String message, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                // Cancel does nothing, which leaves the user on the screen with the selection
                // unchanged.
                switch (actionType) {
                    case ACTION_TRANSFER:
                        transferProjectToWorker();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // The screen slides in from the bottom when it opens and slides out to the bottom when it
        // closes.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * `id` is the project id sent with both requests. `myWorker` may be null, which means no
     * preselection.
     */
    public static Intent getLaunchIntent(Context context, String id, String title, boolean isHandover,
                                         GetProjectHandoverWorkerRes.Workers myWorker) {
        Intent intent = new Intent(context, ProjectHandoverWorkerActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_CODE_IS_HANDOVER, isHandover);
        intent.putExtra(REQUEST_AMB_PROJECT_ID, id);
        intent.putExtra(REQUEST_CODE_WORKER, myWorker);

        return intent;
    }
}
