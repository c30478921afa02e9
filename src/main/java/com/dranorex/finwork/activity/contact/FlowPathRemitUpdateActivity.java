/*
 * Edits an existing remittance approval flow loaded from the server: one personal-account step and
 * three enterprise-account steps, each with a step name, an approver and a remittance permission,
 * plus an optional reminder person. onCreate reads the list item from the launch intent, initView
 * binds the form, and getAuthFlowDetails loads the saved flow and fills both the views and the
 * selection model fields. Picker screens return through onActivityResult, which sets isNeedSave.
 * The confirm button validates every field and, after a PromptDialog confirmation, sends an
 * UpdateAuthFlowReq. The same dialog drives deleting, leaving with unsaved changes, and copying
 * into a new flow through the launching FlowPathManagedActivity, which is held in a static field.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.DeleteAuthFlowReq;
import com.dranorex.finwork.model.net.DeleteAuthFlowRes;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes.WorkerRole;
import com.dranorex.finwork.model.net.QueryAuthFlowListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.RemindPersonsRes;
import com.dranorex.finwork.model.net.UpdateAuthFlowReq;
import com.dranorex.finwork.model.net.UpdateAuthFlowRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each approver and permission view keeps its display name as text and its server id as the view
 * tag. The request builders read ids from the tags and names from the text, so the two are always
 * set together.
 */
public class FlowPathRemitUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the picker screens, and onActivityResult dispatches on them, so each must
     * stay distinct. Personal codes are 1000 and 1001. Enterprise step n uses 10n0 for the
     * approver and 10n1 for the permission, so step 2 gives 1020 and 1021.
     */
    private static final int REQUEST_CODE_FLOW_PATH_PERSON_WORKER = 1000;
    private static final int REQUEST_CODE_FLOW_PATH_PERSON_REMIT = 1001;
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_WORKER1 = 1010; //第一步审批人员
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_REMIT1 = 1011; //第一步汇款权限
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_WORKER2 = 1020; //第二步审批人员
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_REMIT2 = 1021;  //第二步汇款权限
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_WORKER3 = 1030; //第三步审批人员
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_REMIT3 = 1031;//第三步汇款权限
    /**
     * Request code for the reminder-person picker. It is also passed as an argument to
     * SelectRoleListActivity.getLaunchIntent in onClick.
     */
    private static final int REQUEST_CODE_REMINT_PERSON = 1002;//提醒汇款人员
    /**
     * HTML fragment appended to the titles of required fields. initItemView renders titles through
     * Html.fromHtml, so it shows as a red asterisk rather than as literal tags.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Intent extra key under which getLaunchIntent stores the AuthFlows item and onCreate reads it
     * back.
     */
    private static final String REQUEST_FLOW_PATH_DETAIL_MSG = "intent_flow_path_detail_msg";


    /**
     * Action codes passed to showDoAddProcessDialog. The dialog's confirm button switches on them
     * to choose delete, update, leave or copy.
     */
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_UPDATE = 2000;
    private static final int ACTION_BACK = 2002;
    private static final int ACTION_COPY = 2003;

    private BackHeaderHelper helper;
    /**
     * Flow name as loaded from the server, compared with the current field text to detect edits.
     */
    private String mFlowPathName;
    /**
     * List item passed in by the launcher. It supplies the id for load, update and delete, and the
     * status echoed back on update. It must be present in the intent, because getAuthFlowDetails
     * reads its id as soon as the screen is created.
     */
    private QueryAuthFlowListRes.AuthFlows mFlowPath;
    private EditText mDepartFlPStepNameView1;
    private TextView mDepartWorkerView1;
    private TextView mDepartRemitIdView1;
    private EditText mDepartFlPStepNameView2;
    private TextView mDepartWorkerView2;
    private TextView mDepartRemitIdView2;
    private EditText mDepartFlPStepNameView3;
    private TextView mDepartWorkerView3;
    private TextView mDepartRemitIdView3;
    private EditText mPersonFlPStepNameView;
    private TextView mPersonWorkerView;
    private TextView mPersonRemitIdView;
    private EditText mFlowPathNameView;
    private Button mAddButton;
    private PromptDialog mPromptDialog;
    private TextView mRemindPersonTv;
    /**
     * Step names as loaded, kept for comparison with the edit fields in checkAddAuthFlow and
     * onBackPressed. They stay null for steps the server did not return.
     */
    private String mDepartFlPStepName1;
    private String mDepartFlPStepName2;
    private String mDepartFlPStepName3;
    private String mPersonFlPStepName;

    /**
     * Current picker selections, handed to the picker screens as the current entry. They start as
     * empty objects, are filled by showFolwPathDetail and are replaced by picker results. A role
     * is set to null whenever its approver changes.
     */
    private QueryWorkerListRes.Workers mPersonWorkerRes = new QueryWorkerListRes.Workers();
    private WorkerRole mPersonRoleRes = new WorkerRole();
    private QueryWorkerListRes.Workers mDepartWorkerRes1 = new QueryWorkerListRes.Workers();
    private WorkerRole mDepartRoleRes1 = new WorkerRole();
    private QueryWorkerListRes.Workers mDepartWorkerRes2 = new QueryWorkerListRes.Workers();
    private WorkerRole mDepartRoleRes2 = new WorkerRole();
    private QueryWorkerListRes.Workers mDepartWorkerRes3 = new QueryWorkerListRes.Workers();
    private WorkerRole mDepartRoleRes3 = new WorkerRole();
    /**
     * Set once any picker returns RESULT_OK and never cleared. It makes both the save check and
     * the back check treat the flow as changed, even if the same entry was picked again.
     */
    private boolean isNeedSave = false;
    /**
     * Copied from the loaded details. It selects the stronger warning text in the delete dialog.
     */
    private boolean isAssociatedCost;
    /**
     * Last successful details response. flowCopy copies from it and returns without doing anything
     * while it is still null.
     */
    private GetAuthFlowDetailsRes mTempRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hidden state also keeps the keyboard closed when the screen first opens, even though
        // the layout holds several EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//让软键盘上移
        setContentView(R.layout.activity_for_add_remit_flow_path);
        // Must run before initData, because getAuthFlowDetails reads mFlowPath.id.
        mFlowPath = (QueryAuthFlowListRes.AuthFlows) getIntent().getSerializableExtra(REQUEST_FLOW_PATH_DETAIL_MSG);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start call here is paired with the page-end call in onPause, so the analytics
        // agent records the span in which this screen is visible.
        MobclickAgent.onPageStart("修改汇款流程界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改汇款流程界面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The header's right button is labelled delete, and its clicks reach onClick through this
        // listener.
        helper = BackHeaderHelper.init(this).setTitle("修改汇款流程").setRightButton("删除", this);

        // initItemView returns the value child of each included row. The casts assume that name
        // rows hold an EditText and the other rows hold a TextView.
        mFlowPathNameView = (EditText) initItemView(R.id.inc_flow_path_name, "流程名称" + ASTERISK_COLOR + ":");
        mRemindPersonTv = (TextView) initItemView(R.id.remind_person, "汇款人员:");

        mPersonFlPStepNameView = (EditText) initItemView(R.id.inc_person_flow_path_step_name, "步骤名称" + ASTERISK_COLOR + ":");
        mPersonWorkerView = (TextView) initItemView(R.id.inc_person_flow_path_step_worker, "审批人员" + ASTERISK_COLOR + ":");
        mPersonRemitIdView = (TextView) initItemView(R.id.inc_person_flow_path_step_remit_id, "汇款权限" + ASTERISK_COLOR + ":");

        mDepartFlPStepNameView1 = (EditText) initItemView(R.id.inc_deparrt_flow_path_step_name_1, "步骤名称" + ASTERISK_COLOR + ":");
        mDepartWorkerView1 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_worker_1, "审批人员" + ASTERISK_COLOR + ":");
        mDepartRemitIdView1 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_remit_id_1, "汇款权限" + ASTERISK_COLOR + ":");

        mDepartFlPStepNameView2 = (EditText) initItemView(R.id.inc_deparrt_flow_path_step_name_2, "步骤名称" + ASTERISK_COLOR + ":");
        mDepartWorkerView2 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_worker_2, "审批人员" + ASTERISK_COLOR + ":");
        mDepartRemitIdView2 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_remit_id_2, "汇款权限" + ASTERISK_COLOR + ":");

        mDepartFlPStepNameView3 = (EditText) initItemView(R.id.inc_deparrt_flow_path_step_name_3, "步骤名称" + ASTERISK_COLOR + ":");
        mDepartWorkerView3 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_worker_3, "审批人员" + ASTERISK_COLOR + ":");
        mDepartRemitIdView3 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_remit_id_3, "汇款权限" + ASTERISK_COLOR + ":");

        mAddButton = (Button) findViewById(R.id.btn_ok);

        // Clicks are registered on the whole row containers, so onClick switches on the row ids
        // rather than on the value views.
        findViewById(R.id.inc_person_flow_path_step_worker).setOnClickListener(this);
        findViewById(R.id.inc_person_flow_path_step_remit_id).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_worker_1).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_remit_id_1).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_worker_2).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_remit_id_2).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_worker_3).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_remit_id_3).setOnClickListener(this);


        findViewById(R.id.remind_person).setOnClickListener(this);
        mAddButton.setOnClickListener(this);

        // The add-flow layout is reused for editing, so the confirm button's text is replaced
        // here.
        mAddButton.setText("修  改");

        // The flow name gets a limit of 15 characters and each step name a limit of 10. Every
        // field also gets the CommonUtils input filter, labelled with the field's name.
        CommonUtils.editTextChangedListent(mFlowPathNameView, 15, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mFlowPathNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("流程名称")});

        CommonUtils.editTextChangedListent(mPersonFlPStepNameView, 10, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mPersonFlPStepNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        CommonUtils.editTextChangedListent(mDepartFlPStepNameView1, 10, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mDepartFlPStepNameView1.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        CommonUtils.editTextChangedListent(mDepartFlPStepNameView2, 10, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mDepartFlPStepNameView2.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        CommonUtils.editTextChangedListent(mDepartFlPStepNameView3, 10, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mDepartFlPStepNameView3.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        // The red hints show only while a value view is empty. That happens when the server
        // returns no name for a step, when a step is missing from the response, or after picking a
        // new approver clears its permission.
        mPersonWorkerView.setHint("审批员工不存在");
        mPersonRemitIdView.setHint("汇款权限不存在");
        mPersonWorkerView.setHintTextColor(Color.RED);
        mPersonRemitIdView.setHintTextColor(Color.RED);

        mDepartWorkerView1.setHint("审批员工不存在");
        mDepartRemitIdView1.setHint("汇款权限不存在");
        mDepartWorkerView1.setHintTextColor(Color.RED);
        mDepartRemitIdView1.setHintTextColor(Color.RED);

        mDepartWorkerView2.setHint("审批员工不存在");
        mDepartRemitIdView2.setHint("汇款权限不存在");
        mDepartWorkerView2.setHintTextColor(Color.RED);
        mDepartRemitIdView2.setHintTextColor(Color.RED);

        mDepartWorkerView3.setHint("审批员工不存在");
        mDepartRemitIdView3.setHint("汇款权限不存在");
        mDepartWorkerView3.setHintTextColor(Color.RED);
        mDepartRemitIdView3.setHintTextColor(Color.RED);
    }

    private void initData() {
        getAuthFlowDetails();
    }

    /**
     * Each row is an included layout with a tv_title child and a tv_value child. The title is
     * parsed as HTML so the asterisk renders, and the value child is returned for the caller to
     * cast.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Loads the full flow by the launch item's id, using the same 60-second serve call as update
     * and delete.
     */
    private void getAuthFlowDetails() {
        showProgress2(R.string.waiting);
        GetAuthFlowDetailsReq req = new GetAuthFlowDetailsReq();
        req.id = mFlowPath.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetAuthFlowDetailsRes res = (GetAuthFlowDetailsRes) response;
                // The whole form is hidden when the load fails, so it can't be edited or submitted
                // while its fields are empty.
                findViewById(R.id.main_content).setVisibility(res.isSuccess() ? View.VISIBLE : View.GONE);
                if (res.isSuccess()) {
                    // Kept for flowCopy, which copies the loaded data rather than the current
                    // edits.
                    mTempRes = res;
                    showFolwPathDetail(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // A "this user has no permission" error sends the user to log in again. Update
                    // and delete repeat the same check.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Fills the form from the response. Only the first personal step and the first three
     * enterprise steps are used, each guarded by a size check. With two enterprise steps, for
     * example, row 3 stays empty and shows its red hints.
     */
    private void showFolwPathDetail(GetAuthFlowDetailsRes res) {
        mFlowPathName = res.name;
        mFlowPathNameView.setText(res.name);
        // Each block sets both the model object given to the pickers and the visible views, with
        // ids as tags, so that picker preselection and request building start from the same data.
        if (res.remitPersonSteps.size() > 0) {
            mPersonWorkerRes.name = res.remitPersonSteps.get(0).workerName;
            mPersonWorkerRes.id = res.remitPersonSteps.get(0).workerId;
            mPersonRoleRes.name = res.remitPersonSteps.get(0).remitName;
            mPersonRoleRes.id = res.remitPersonSteps.get(0).remitId;

            mPersonFlPStepName = res.remitPersonSteps.get(0).name;
            mPersonFlPStepNameView.setText(res.remitPersonSteps.get(0).name);
            mPersonWorkerView.setText(res.remitPersonSteps.get(0).workerName);
            mPersonWorkerView.setTag(res.remitPersonSteps.get(0).workerId);
            mPersonRemitIdView.setText(res.remitPersonSteps.get(0).remitName);
            mPersonRemitIdView.setTag(res.remitPersonSteps.get(0).remitId);
        }
        if (res.remitDepartSteps.size() > 0) {
            mDepartWorkerRes1.name = res.remitDepartSteps.get(0).workerName;
            mDepartWorkerRes1.id = res.remitDepartSteps.get(0).workerId;
            mDepartRoleRes1.name = res.remitDepartSteps.get(0).remitName;
            mDepartRoleRes1.id = res.remitDepartSteps.get(0).remitId;

            mDepartFlPStepName1 = res.remitDepartSteps.get(0).name;
            mDepartFlPStepNameView1.setText(res.remitDepartSteps.get(0).name);
            mDepartWorkerView1.setText(res.remitDepartSteps.get(0).workerName);
            mDepartWorkerView1.setTag(res.remitDepartSteps.get(0).workerId);
            mDepartRemitIdView1.setText(res.remitDepartSteps.get(0).remitName);
            mDepartRemitIdView1.setTag(res.remitDepartSteps.get(0).remitId);
        }
        // Response index 1 maps to enterprise row 2 and index 2 maps to row 3, so the list order
        // decides which row a step appears in.
        if (res.remitDepartSteps.size() > 1) {
            mDepartWorkerRes2.name = res.remitDepartSteps.get(1).workerName;
            mDepartWorkerRes2.id = res.remitDepartSteps.get(1).workerId;
            mDepartRoleRes2.name = res.remitDepartSteps.get(1).remitName;
            mDepartRoleRes2.id = res.remitDepartSteps.get(1).remitId;

            mDepartFlPStepName2 = res.remitDepartSteps.get(1).name;
            mDepartFlPStepNameView2.setText(res.remitDepartSteps.get(1).name);
            mDepartWorkerView2.setText(res.remitDepartSteps.get(1).workerName);
            mDepartWorkerView2.setTag(res.remitDepartSteps.get(1).workerId);
            mDepartRemitIdView2.setText(res.remitDepartSteps.get(1).remitName);
            mDepartRemitIdView2.setTag(res.remitDepartSteps.get(1).remitId);
        }
        if (res.remitDepartSteps.size() > 2) {
            mDepartWorkerRes3.name = res.remitDepartSteps.get(2).workerName;
            mDepartWorkerRes3.id = res.remitDepartSteps.get(2).workerId;
            mDepartRoleRes3.name = res.remitDepartSteps.get(2).remitName;
            mDepartRoleRes3.id = res.remitDepartSteps.get(2).remitId;

            mDepartFlPStepName3 = res.remitDepartSteps.get(2).name;
            mDepartFlPStepNameView3.setText(res.remitDepartSteps.get(2).name);
            mDepartWorkerView3.setText(res.remitDepartSteps.get(2).workerName);
            mDepartWorkerView3.setTag(res.remitDepartSteps.get(2).workerId);
            mDepartRemitIdView3.setText(res.remitDepartSteps.get(2).remitName);
            mDepartRemitIdView3.setTag(res.remitDepartSteps.get(2).remitId);
        }

        isAssociatedCost = res.isAssociatedCost;

        // The reminder person's id is kept as the tag, which updateAuthFlow and flowCopy read
        // back.
        mRemindPersonTv.setText(res.auditorWorkerName);
        mRemindPersonTv.setTag(res.auditorWorkerId);

    }

    /**
     * Builds the update from the current views rather than from the model fields: names come from
     * the text and ids from the tags. The fixed flowType "3" is the same value flowCopy sends, and
     * status is echoed from the launch item.
     */
    private void updateAuthFlow() {
        showProgress2(R.string.waiting);
        UpdateAuthFlowReq req = new UpdateAuthFlowReq();
        req.id = mFlowPath.id;
        req.name = mFlowPathNameView.getText().toString();
        req.flowType = "3";
        req.status = mFlowPath.status;
        // Exactly one personal step and three enterprise steps are sent. checkAddAuthFlow has
        // already required every one of their fields to be non-empty before this runs.
        req.remitPersonSteps.addAll(getRemitPersonSteps());
        req.remitDepartSteps.addAll(getRemitDepartSteps());
        // The reminder id is sent only while its view shows a name, so a cleared reminder leaves
        // auditorWorkerId unset in the request.
        if (!TextUtils.isEmpty(mRemindPersonTv.getText())) {
            req.auditorWorkerId = mRemindPersonTv.getTag().toString();
        }

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateAuthFlowRes res = (UpdateAuthFlowRes) response;
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    // On success, RESULT_OK is returned to the launcher before this screen closes,
                    // as delete also does.
                    setResult(RESULT_OK);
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

    private void deleteAuthFlow() {
        showProgress(R.string.waiting);
        DeleteAuthFlowReq req = new DeleteAuthFlowReq();
        // Only the id is sent for a delete; the form contents play no part.
        req.id = mFlowPath.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteAuthFlowRes res = (DeleteAuthFlowRes) response;
                if (res.isSuccess()) {
                    App.showToast("删除成功");
                    setResult(RESULT_OK);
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
     * Static reference to the screen that built the launch intent. flowCopy starts the add screen
     * from it after this screen finishes, and finish() sets it back to null.
     */
    private static FlowPathManagedActivity lastActivity;

    /**
     * This screen is opened through this method. It stores the item under the extra key that
     * onCreate reads and records the caller in lastActivity for flowCopy.
     */
    public static Intent getLaunchIntent(FlowPathManagedActivity context, QueryAuthFlowListRes.AuthFlows item) {
        Intent intent = new Intent(context, FlowPathRemitUpdateActivity.class);
        lastActivity = context;
        intent.putExtra(REQUEST_FLOW_PATH_DETAIL_MSG, item);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The second header button opens the dialog with ACTION_COPY, so confirming it runs
            // flowCopy.
            case R.id.header_right_button2:
                showDoAddProcessDialog("您确认要删除当前的汇款流程吗?", ACTION_COPY);
                break;
            case R.id.header_right_button:
                // A flow linked to a cost flow gets a message warning that deleting will close the
                // linked cost flow. Both branches lead to deleteAuthFlow when confirmed.
                if (isAssociatedCost) {
                    showDoAddProcessDialog("当前汇款流程已关联费用流程,删除后将导致关联的费用流程被关闭,请确认是否要删除?", ACTION_DELETE);
                } else {
                    showDoAddProcessDialog("您确认要删除当前的汇款流程吗?", ACTION_DELETE);
                }
                break;
            case R.id.btn_ok:
                checkAddAuthFlow();
                break;
            case R.id.inc_person_flow_path_step_worker://个人账号的审批人员
                // The approver picker receives the current selection object. Its result comes back
                // to onActivityResult under the matching request code.
                startActivityForResult(SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mPersonWorkerRes), REQUEST_CODE_FLOW_PATH_PERSON_WORKER);
                break;
            case R.id.inc_person_flow_path_step_remit_id: //个人账号的汇款权限
                // A permission can be picked only after an approver is chosen. The approver's id
                // is taken from the view tag and passed to the role picker. An empty approver text
                // shows a toast instead of opening the picker.
                if (!TextUtils.isEmpty(mPersonWorkerView.getText())) {
                    Intent intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mPersonRoleRes, mPersonWorkerView.getTag().toString(), REQUEST_CODE_REMINT_PERSON);
                    startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_PERSON_REMIT);
                } else {
                    App.showToast("请先选择审批人员");
                }
                break;
            case R.id.inc_deparrt_flow_path_step_worker_1: //第一步审批人员
                startActivityForResult(SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mDepartWorkerRes1), REQUEST_CODE_FLOW_PATH_DEPART_WORKER1);
                break;
            case R.id.inc_deparrt_flow_path_step_remit_id_1: //第一步汇款权限
                if (!TextUtils.isEmpty(mDepartWorkerView1.getText())) {
                    Intent intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mDepartRoleRes1, mDepartWorkerView1.getTag().toString(), REQUEST_CODE_REMINT_PERSON);
                    startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_REMIT1);
                } else {
                    App.showToast("请先选择审批人员");
                }
                break;
            case R.id.inc_deparrt_flow_path_step_worker_2://第二步审批人员
                startActivityForResult(SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mDepartWorkerRes2), REQUEST_CODE_FLOW_PATH_DEPART_WORKER2);
                break;
            case R.id.inc_deparrt_flow_path_step_remit_id_2://第二步汇款权限
                if (!TextUtils.isEmpty(mDepartWorkerView2.getText())) {
                    Intent intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mDepartRoleRes2, mDepartWorkerView2.getTag().toString(), REQUEST_CODE_REMINT_PERSON);
                    startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_REMIT2);
                } else {
                    App.showToast("请先选择审批人员");
                }
                break;
            case R.id.inc_deparrt_flow_path_step_worker_3://第三步审批人员
                startActivityForResult(SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mDepartWorkerRes3), REQUEST_CODE_FLOW_PATH_DEPART_WORKER3);
                break;
            case R.id.inc_deparrt_flow_path_step_remit_id_3://第三步汇款权限
                if (!TextUtils.isEmpty(mDepartWorkerView3.getText())) {
                    Intent intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mDepartRoleRes3, mDepartWorkerView3.getTag().toString(), REQUEST_CODE_REMINT_PERSON);
                    startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_REMIT3);
                } else {
                    App.showToast("请先选择审批人员");
                }
                break;
            case R.id.remind_person:
                // The reminder picker's result is handled in the REQUEST_CODE_REMINT_PERSON branch
                // of onActivityResult.
                startActivityForResult(RemindPersonsActivity.getLaunchIntent(this), REQUEST_CODE_REMINT_PERSON);
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, with a toast naming it.
     * After that, the update dialog opens only if a change is detected; otherwise a toast says
     * there is nothing to save.
     */
    private void checkAddAuthFlow() {
        if (TextUtils.isEmpty(mFlowPathNameView.getText())) {
            App.showToast("请先输入流程名称.");
            return;
        }

        if (TextUtils.isEmpty(mPersonFlPStepNameView.getText())) {
            App.showToast("请先输入个人账户汇款的步骤名称.");
            return;
        }
        if (TextUtils.isEmpty(mPersonWorkerView.getText())) {
            App.showToast("请先选择个人账户汇款的审批人员.");
            return;
        }
        if (TextUtils.isEmpty(mPersonRemitIdView.getText())) {
            App.showToast("请先选择个人账户汇款的汇款权限.");
            return;
        }
        if (TextUtils.isEmpty(mDepartFlPStepNameView1.getText())) {
            App.showToast("请先输入企业账户汇款第一步的步骤名称.");
            return;
        }
        if (TextUtils.isEmpty(mDepartWorkerView1.getText())) {
            App.showToast("请先选择企业账户汇款第一步的审批人员.");
            return;
        }
        if (TextUtils.isEmpty(mDepartRemitIdView1.getText())) {
            App.showToast("请先选择企业账户汇款第一步的汇款权限.");
            return;
        }
        if (TextUtils.isEmpty(mDepartFlPStepNameView2.getText())) {
            App.showToast("请先输入企业账户汇款第二步的步骤名称.");
            return;
        }
        if (TextUtils.isEmpty(mDepartWorkerView2.getText())) {
            App.showToast("请先选择企业账户汇款第二步的审批人员.");
            return;
        }
        if (TextUtils.isEmpty(mDepartRemitIdView2.getText())) {
            App.showToast("请先选择企业账户汇款第二步的汇款权限.");
            return;
        }
        if (TextUtils.isEmpty(mDepartFlPStepNameView3.getText())) {
            App.showToast("请先输入企业账户汇款第三步的步骤名称.");
            return;
        }
        if (TextUtils.isEmpty(mDepartWorkerView3.getText())) {
            App.showToast("请先选择企业账户汇款第三步的审批人员.");
            return;
        }
        if (TextUtils.isEmpty(mDepartRemitIdView3.getText())) {
            App.showToast("请先选择企业账户汇款第三步的汇款权限.");
            return;
        }
        // Approver, permission and reminder changes are not compared by value and count only
        // through isNeedSave. Each name pair goes through CommonUtils.checkEquals, and a false
        // result from any pair, or isNeedSave being set, opens the confirm dialog.
        if (isNeedSave || !CommonUtils.checkEquals(mFlowPathName, mFlowPathNameView.getText().toString())
                || !CommonUtils.checkEquals(mPersonFlPStepName, mPersonFlPStepNameView.getText().toString())
                || !CommonUtils.checkEquals(mDepartFlPStepName1, mDepartFlPStepNameView1.getText().toString())
                || !CommonUtils.checkEquals(mDepartFlPStepName2, mDepartFlPStepNameView2.getText().toString())
                || !CommonUtils.checkEquals(mDepartFlPStepName3, mDepartFlPStepNameView3.getText().toString())) {
            showDoAddProcessDialog("请确认是否要修改当前的汇款流程?", ACTION_UPDATE);
        } else {
            App.showToast("当前汇款流程信息未修改，无需保存");
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled picker changes nothing and leaves isNeedSave as it
     * was. Picker results arrive in the "result_data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Set before the dispatch, so any successful picker return marks the flow as changed,
            // even when the same entry was chosen again.
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_FLOW_PATH_DEPART_WORKER1: {
                    mDepartWorkerRes1 = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    // A new approver drops the role model and clears the permission view, because
                    // a permission is picked for a specific approver. The permission must be
                    // picked again before checkAddAuthFlow will pass.
                    mDepartRoleRes1 = null;
                    setWorkerActivityResult(mDepartWorkerView1, mDepartRemitIdView1, mDepartWorkerRes1);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_DEPART_REMIT1: {
                    mDepartRoleRes1 = (WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mDepartRemitIdView1, mDepartRoleRes1);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_DEPART_WORKER2: {
                    mDepartWorkerRes2 = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    mDepartRoleRes2 = null;
                    setWorkerActivityResult(mDepartWorkerView2, mDepartRemitIdView2, mDepartWorkerRes2);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_DEPART_REMIT2: {
                    mDepartRoleRes2 = (WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mDepartRemitIdView2, mDepartRoleRes2);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_DEPART_WORKER3: {
                    mDepartWorkerRes3 = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    mDepartRoleRes3 = null;
                    setWorkerActivityResult(mDepartWorkerView3, mDepartRemitIdView3, mDepartWorkerRes3);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_DEPART_REMIT3: {
                    mDepartRoleRes3 = (WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mDepartRemitIdView3, mDepartRoleRes3);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_PERSON_WORKER: {
                    mPersonWorkerRes = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    mPersonRoleRes = null;
                    setWorkerActivityResult(mPersonWorkerView, mPersonRemitIdView, mPersonWorkerRes);
                }
                break;
                case REQUEST_CODE_FLOW_PATH_PERSON_REMIT: {
                    mPersonRoleRes = (WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mPersonRemitIdView, mPersonRoleRes);
                }
                break;

                // The reminder picker can return RESULT_OK with no data. In that case the
                // reminder's name and tag are both cleared; otherwise both are taken from the
                // returned worker.
                case REQUEST_CODE_REMINT_PERSON:
                    if (data != null) {
                        RemindPersonsRes.Worker res = (RemindPersonsRes.Worker) data.getSerializableExtra(RemindPersonsActivity.REMIND_PERSON);
                        mRemindPersonTv.setText(res.auditorWorkerName);
                        mRemindPersonTv.setTag(res.auditorWorkerId);
                    } else {
                        mRemindPersonTv.setText(null);
                        mRemindPersonTv.setTag(null);
                    }
                    break;
            }
        }
        // The superclass receives every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the new approver with its id as the tag, and empties the paired permission's text and
     * tag. That brings back the red hint and makes validation fail until a permission is chosen.
     */
    private void setWorkerActivityResult(TextView workerView, TextView remitIdView, QueryWorkerListRes.Workers result) {
        workerView.setText(result.name);
        workerView.setTag(result.id);
        remitIdView.setText("");
        remitIdView.setTag("");
    }

    /**
     * Shows the chosen permission name with its id as the tag, which the request builders read
     * later.
     */
    private void setRoleActivityResult(TextView remitIdView, WorkerRole result) {
        remitIdView.setText(result.name);
        remitIdView.setTag(result.id);
    }

    /**
     * A single PromptDialog is created lazily and then reused. Each call resets the title,
     * message, buttons and callback, so the latest actionType is the one that applies. The cancel
     * button does nothing.
     */
    private void showDoAddProcessDialog(String str, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(str);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_DELETE:
                        deleteAuthFlow();
                        break;
                    case ACTION_UPDATE:
                        updateAuthFlow();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_COPY:
                        flowCopy();
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /**
     * Copies the loaded flow, not the current edits, into an AddAuthFlowReq. It stores the request
     * through CompanyManagerApi.setRemitFlowReq and opens the add screen from the launching
     * activity. Every loaded step is copied, whatever the count, while the reminder comes from the
     * current view. Unsaved name edits are therefore not carried over.
     */
    private void flowCopy() {
        if (mTempRes == null) {
            return;
        }
        // finish() clears lastActivity, so keep it first
        FlowPathManagedActivity managedActivity = lastActivity;
        finish();
        AddAuthFlowReq req = new AddAuthFlowReq();
        req.name = mTempRes.name;
        // Same flowType value that updateAuthFlow sends.
        req.flowType = "3";
        for (GetAuthFlowDetailsRes.RemitPersonSteps personStep : mTempRes.remitPersonSteps) {
            AddAuthFlowReq.RemitPersonSteps addStep = new AddAuthFlowReq.RemitPersonSteps();
            addStep.name = personStep.name;
            addStep.remitId = personStep.remitId;
            addStep.workerId = personStep.workerId;
            addStep.remitName = personStep.remitName;
            addStep.workerName = personStep.workerName;
            req.remitPersonSteps.add(addStep);
        }
        for (GetAuthFlowDetailsRes.RemitDepartSteps departStep : mTempRes.remitDepartSteps) {
            AddAuthFlowReq.RemitDepartSteps addStep = new AddAuthFlowReq.RemitDepartSteps();
            addStep.name = departStep.name;
            addStep.remitId = departStep.remitId;
            addStep.workerId = departStep.workerId;
            addStep.remitName = departStep.remitName;
            addStep.workerName = departStep.workerName;
            req.remitDepartSteps.add(addStep);
        }
        // The reminder's name and id are copied only while its view shows a name, with the id read
        // from the tag.
        if (!TextUtils.isEmpty(mRemindPersonTv.getText())) {
            req.auditorWorkerName = mRemindPersonTv.getText().toString();
            req.auditorWorkerId = mRemindPersonTv.getTag().toString();
        }
        CompanyManagerApi.setRemitFlowReq(req);
        // The add screen is started for a result from managedActivity, so its result goes to that
        // screen and not to this one, which is finishing. The request code reused here is this
        // class's personal-permission code.
        managedActivity.startActivityForResult(FlowPathRemitAddActivity.getLaunchIntent(managedActivity), REQUEST_CODE_FLOW_PATH_PERSON_REMIT);

    }

    /**
     * Clears the static caller reference whenever this screen finishes through this method: after
     * save, delete, a confirmed back, or a copy.
     */
    @Override
    public void finish() {
        super.finish();
        lastActivity = null;
    }

    /**
     * Empty fields are mapped to "" before being compared with the loaded names. If a change is
     * detected, a confirm dialog with ACTION_BACK asks before leaving; otherwise the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        String flowName = TextUtils.isEmpty(mFlowPathNameView.getText()) ? "" : mFlowPathNameView.getText().toString();
        String personStepName = TextUtils.isEmpty(mPersonFlPStepNameView.getText()) ? "" : mPersonFlPStepNameView.getText().toString();
        String departStepName1 = TextUtils.isEmpty(mDepartFlPStepNameView1.getText()) ? "" : mDepartFlPStepNameView1.getText().toString();
        String departStepName2 = TextUtils.isEmpty(mDepartFlPStepNameView2.getText()) ? "" : mDepartFlPStepNameView2.getText().toString();
        String departStepName3 = TextUtils.isEmpty(mDepartFlPStepNameView3.getText()) ? "" : mDepartFlPStepNameView3.getText().toString();
        if (isNeedSave || !CommonUtils.checkEquals(mFlowPathName, flowName)
                || !CommonUtils.checkEquals(mPersonFlPStepName, personStepName)
                || !CommonUtils.checkEquals(mDepartFlPStepName1, departStepName1)
                || !CommonUtils.checkEquals(mDepartFlPStepName2, departStepName2)
                || !CommonUtils.checkEquals(mDepartFlPStepName3, departStepName3)) {
            showDoAddProcessDialog("汇款流程信息已修改，是否退出？", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the single personal step from the views and returns it as a one-element list. The ids
     * come from the view tags, which showFolwPathDetail and the picker handlers always set
     * together with the text.
     */
    private List<UpdateAuthFlowReq.RemitPersonSteps> getRemitPersonSteps() {
        List<UpdateAuthFlowReq.RemitPersonSteps> list = new ArrayList<>();
        UpdateAuthFlowReq.RemitPersonSteps steps = new UpdateAuthFlowReq.RemitPersonSteps();
        steps.name = mPersonFlPStepNameView.getText().toString();
        steps.workerId = mPersonWorkerView.getTag().toString();
        steps.workerName = mPersonWorkerView.getText().toString();
        steps.remitId = mPersonRemitIdView.getTag().toString();
        steps.remitName = mPersonRemitIdView.getText().toString();
        list.add(steps);
        return list;
    }

    /**
     * Builds the three enterprise steps from their views in the same way. They are added as step
     * 1, 2 and 3, matching the indices 0 to 2 that showFolwPathDetail maps onto the rows.
     */
    private List<UpdateAuthFlowReq.RemitDepartSteps> getRemitDepartSteps() {
        List<UpdateAuthFlowReq.RemitDepartSteps> list = new ArrayList<>();
        UpdateAuthFlowReq.RemitDepartSteps steps1 = new UpdateAuthFlowReq.RemitDepartSteps();
        steps1.name = mDepartFlPStepNameView1.getText().toString();
        steps1.workerId = mDepartWorkerView1.getTag().toString();
        steps1.workerName = mDepartWorkerView1.getText().toString();
        steps1.remitId = mDepartRemitIdView1.getTag().toString();
        steps1.remitName = mDepartRemitIdView1.getText().toString();
        list.add(steps1);

        UpdateAuthFlowReq.RemitDepartSteps steps2 = new UpdateAuthFlowReq.RemitDepartSteps();
        steps2.name = mDepartFlPStepNameView2.getText().toString();
        steps2.workerId = mDepartWorkerView2.getTag().toString();
        steps2.workerName = mDepartWorkerView2.getText().toString();
        steps2.remitId = mDepartRemitIdView2.getTag().toString();
        steps2.remitName = mDepartRemitIdView2.getText().toString();
        list.add(steps2);

        UpdateAuthFlowReq.RemitDepartSteps steps3 = new UpdateAuthFlowReq.RemitDepartSteps();
        steps3.name = mDepartFlPStepNameView3.getText().toString();
        steps3.workerId = mDepartWorkerView3.getTag().toString();
        steps3.workerName = mDepartWorkerView3.getText().toString();
        steps3.remitId = mDepartRemitIdView3.getTag().toString();
        steps3.remitName = mDepartRemitIdView3.getText().toString();
        list.add(steps3);
        return list;
    }
}
