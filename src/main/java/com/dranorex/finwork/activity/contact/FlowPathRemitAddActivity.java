/*
 * Builds and submits a remittance approval flow made of a flow name, one personal-account step and
 * three company-account steps, each with a step name, an approver and a remit permission, plus an
 * optional reminder person. Approvers, permissions and the reminder are chosen in picker
 * activities started for result. onActivityResult writes each chosen name into a TextView's text
 * and its id into that view's tag, so the views themselves hold the form state that
 * checkAddAuthFlow, addAuthFlow and onBackPressed later read. Going back stores an unfinished
 * draft in CompanyManagerApi, and showSaveData restores it the next time the screen is created. A
 * successful submit drops that draft.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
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
import com.dranorex.finwork.model.net.AddAuthFlowRes;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.RemindPersonsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加汇款流程界面.
 *
 */
public class FlowPathRemitAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HTML appended to the titles of required fields; initItemView renders it through
     * Html.fromHtml, so it shows as a red asterisk after the label.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Request code for the reminder-person picker, whose result is read as a
     * RemindPersonsRes.Worker. It is also passed as the last argument to every
     * SelectRoleListActivity.getLaunchIntent call, while those pickers report back under their own
     * step codes.
     */
    private static final int REQUEST_CODE_REMINT_PERSON = 1002;
    /**
     * Picker request codes follow a pattern: the tens digit is the step (0 for the personal step,
     * 1 to 3 for the company steps) and the last digit is 0 for the approver and 1 for the
     * permission. onActivityResult uses them to route a result to the right row.
     */
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_WORKER3 = 1030;
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_REMIT3 = 1031;
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_WORKER2 = 1020;
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_REMIT2 = 1021;
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_WORKER1 = 1010;
    private static final int REQUEST_CODE_FLOW_PATH_DEPART_REMIT1 = 1011;
    private static final int REQUEST_CODE_FLOW_PATH_PERSON_WORKER = 1000;
    private static final int REQUEST_CODE_FLOW_PATH_PERSON_REMIT = 1001;

    private EditText mFlowPathNameView;
    // 个人流程步骤
    private EditText mPersonFlPStepNameView;
    /**
     * Approver row for the personal step: the text is the approver's name and the tag is the
     * worker id, which the permission picker needs.
     */
    private TextView mPersonWorkerView;
    /**
     * Permission row: the text is the role name and the tag is the role id. Both are emptied
     * whenever this step's approver changes.
     */
    private TextView mPersonRemitIdView;

    //企业第一步
    private EditText mDepartFlPStepNameView1;
    private TextView mDepartWorkerView1;
    private TextView mDepartRemitIdView1;

    //企业第二步
    private EditText mDepartFlPStepNameView2;
    private TextView mDepartWorkerView2;
    private TextView mDepartRemitIdView2;

    //企业第三步
    private EditText mDepartFlPStepNameView3;
    private TextView mDepartWorkerView3;
    private TextView mDepartRemitIdView3;

    //提醒人员
    private TextView mRemindPersonTv;

    //新增按钮
    private Button mAddButton;

    /**
     * Step-name texts as restored from a saved draft. onBackPressed compares the current fields
     * against them to detect edits. Only showSaveData sets them, so they stay null when no draft
     * existed.
     */
    private String mFlowPathName;
    private String mPersonFlPStepName;
    private String mDepartFlPStepName1;
    private String mDepartFlPStepName2;
    private String mDepartFlPStepName3;

    /**
     * Approver last picked for the personal step, handed to SelectApproverListActivity on each
     * launch. It starts as an empty object, so the first launch never passes null. showSaveData
     * does not fill it from a draft.
     */
    private QueryWorkerListRes.Workers mPersonWorkerRes = new QueryWorkerListRes.Workers();
    /**
     * Role last picked for the personal step, handed to the role picker. It is set to null
     * whenever a new approver arrives, so the next permission picker gets null instead of a role
     * tied to the old approver.
     */
    private GetWorkerRoleListRes.WorkerRole mPersonRoleRes = new GetWorkerRoleListRes.WorkerRole();

    private QueryWorkerListRes.Workers mDepartWorkerRes1 = new QueryWorkerListRes.Workers();
    private GetWorkerRoleListRes.WorkerRole mDepartRoleRes1 = new GetWorkerRoleListRes.WorkerRole();

    private QueryWorkerListRes.Workers mDepartWorkerRes2 = new QueryWorkerListRes.Workers();
    private GetWorkerRoleListRes.WorkerRole mDepartRoleRes2 = new GetWorkerRoleListRes.WorkerRole();

    private QueryWorkerListRes.Workers mDepartWorkerRes3 = new QueryWorkerListRes.Workers();
    private GetWorkerRoleListRes.WorkerRole mDepartRoleRes3 = new GetWorkerRoleListRes.WorkerRole();

    /**
     * Created on first use and reused for both the add prompt and the clear prompt.
     */
    private PromptDialog mPromptDialog;
    /**
     * Set to true by any picker result with RESULT_OK. It makes onBackPressed keep a draft even
     * when no text field changed, since picker choices are not part of its text comparison. Only
     * onActivityResult sets it.
     */
    private boolean isNeedSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the soft keyboard and keeps the keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_for_add_remit_flow_path);
        // initView must run before initData, because showSaveData writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; onPause ends the same page name to balance this call.
        MobclickAgent.onPageStart("增加汇款流程界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("增加汇款流程界面");
        MobclickAgent.onPause(this);
    }

    /**
     * Action codes carried into showDoAddProcessDialog. They tell the dialog's confirm button
     * whether to submit or to clear.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_CLEAR = 2001;

    private void initView() {
        // This activity is the header's right-button listener; onClick handles that button under
        // header_right_button and asks for confirmation before clearing.
        BackHeaderHelper.init(this).setTitle("新增汇款流程")
                .setRightButton("清空", this);
        // Each row is an included layout with tv_title and tv_value children. The returned
        // tv_value is cast to EditText for typed fields and to TextView for picked ones.
        mFlowPathNameView = (EditText) initItemView(R.id.inc_flow_path_name, "流程名称" + ASTERISK_COLOR + ":");

        // 提醒人员
        mRemindPersonTv = (TextView) initItemView(R.id.remind_person, "汇款确认人员:");
        // 个人流程步骤
        mPersonFlPStepNameView = (EditText) initItemView(R.id.inc_person_flow_path_step_name, "步骤名称" + ASTERISK_COLOR + ":");
        mPersonWorkerView = (TextView) initItemView(R.id.inc_person_flow_path_step_worker, "审批人员" + ASTERISK_COLOR + ":");
        mPersonRemitIdView = (TextView) initItemView(R.id.inc_person_flow_path_step_remit_id, "汇款权限" + ASTERISK_COLOR + ":");

        // 企业流程步骤1
        mDepartFlPStepNameView1 = (EditText) initItemView(R.id.inc_deparrt_flow_path_step_name_1, "步骤名称" + ASTERISK_COLOR + ":");
        mDepartWorkerView1 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_worker_1, "审批人员" + ASTERISK_COLOR + ":");
        mDepartRemitIdView1 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_remit_id_1, "汇款权限" + ASTERISK_COLOR + ":");

        // 企业流程步骤2
        mDepartFlPStepNameView2 = (EditText) initItemView(R.id.inc_deparrt_flow_path_step_name_2, "步骤名称" + ASTERISK_COLOR + ":");
        mDepartWorkerView2 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_worker_2, "审批人员" + ASTERISK_COLOR + ":");
        mDepartRemitIdView2 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_remit_id_2, "汇款权限" + ASTERISK_COLOR + ":");

        // 企业流程步骤3
        mDepartFlPStepNameView3 = (EditText) initItemView(R.id.inc_deparrt_flow_path_step_name_3, "步骤名称" + ASTERISK_COLOR + ":");
        mDepartWorkerView3 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_worker_3, "审批人员" + ASTERISK_COLOR + ":");
        mDepartRemitIdView3 = (TextView) initItemView(R.id.inc_deparrt_flow_path_step_remit_id_3, "汇款权限" + ASTERISK_COLOR + ":");

        // OK
        mAddButton = (Button) findViewById(R.id.btn_ok);

        // Listeners go on the row containers, not on tv_value, so onClick switches on these
        // include ids.
        findViewById(R.id.inc_person_flow_path_step_worker).setOnClickListener(this);
        findViewById(R.id.inc_person_flow_path_step_remit_id).setOnClickListener(this);

        findViewById(R.id.inc_deparrt_flow_path_step_worker_1).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_remit_id_1).setOnClickListener(this);

        findViewById(R.id.inc_deparrt_flow_path_step_worker_2).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_remit_id_2).setOnClickListener(this);

        findViewById(R.id.inc_deparrt_flow_path_step_worker_3).setOnClickListener(this);
        findViewById(R.id.inc_deparrt_flow_path_step_remit_id_3).setOnClickListener(this);

        findViewById(R.id.remind_person).setOnClickListener(this);

        // The add button shares the activity's listener and is handled under btn_ok.
        mAddButton.setOnClickListener(this);

        mAddButton.setText("添  加");

        // The flow name gets a limit of 15 and each step name a limit of 10, together with the two
        // toast texts. setFilters replaces any filters already on the field with the single filter
        // from CommonUtils.inputFilter.
        CommonUtils.editTextChangedListent(mFlowPathNameView,15,
                "输入的字数已经超过了限制！", "请输入数字、字母、汉字！",true);
        mFlowPathNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("流程名称")});

        CommonUtils.editTextChangedListent(mPersonFlPStepNameView,10,
                "输入的字数已经超过了限制！", "请输入数字、字母、汉字！",true);
        mPersonFlPStepNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        CommonUtils.editTextChangedListent(mDepartFlPStepNameView1,10,
                "输入的字数已经超过了限制！", "请输入数字、字母、汉字！",true);
        mDepartFlPStepNameView1.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        CommonUtils.editTextChangedListent(mDepartFlPStepNameView2,10,
                "输入的字数已经超过了限制！", "请输入数字、字母、汉字！",true);
        mDepartFlPStepNameView2.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});

        CommonUtils.editTextChangedListent(mDepartFlPStepNameView3,10,
                "输入的字数已经超过了限制！", "请输入数字、字母、汉字！",true);
        mDepartFlPStepNameView3.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名称")});
    }

    /**
     * Only restores a saved draft; a fresh screen keeps the empty views from initView.
     */
    private void initData() {
        showSaveData();
    }

    /**
     * Finds the row by id and renders its title as HTML so the asterisk markup displays. It
     * returns the row's tv_value view, which the caller casts.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Restores a draft stored by onBackPressed. It reads index 0 of the personal steps and indexes
     * 0 to 2 of the company steps, so the draft must hold at least that many; onBackPressed always
     * builds one and three. Names go to view texts and ids to tags, matching what the pickers
     * write, and the step names are also kept for the comparison in onBackPressed. isNeedSave and
     * the picker objects are not restored.
     */
    private void showSaveData() {
        if (CompanyManagerApi.getRemitFlowReq() != null) {
            AddAuthFlowReq addAuthFlowReq = CompanyManagerApi.getRemitFlowReq();

            mFlowPathName = addAuthFlowReq.name;
            mFlowPathNameView.setText(addAuthFlowReq.name);

            mPersonFlPStepName = addAuthFlowReq.remitPersonSteps.get(0).name;
            mPersonFlPStepNameView.setText(addAuthFlowReq.remitPersonSteps.get(0).name);
            mPersonWorkerView.setText(addAuthFlowReq.remitPersonSteps.get(0).workerName);
            mPersonWorkerView.setTag(addAuthFlowReq.remitPersonSteps.get(0).workerId);

            mPersonRemitIdView.setText(addAuthFlowReq.remitPersonSteps.get(0).remitName);
            mPersonRemitIdView.setTag(addAuthFlowReq.remitPersonSteps.get(0).remitId);

            mDepartFlPStepName1 = addAuthFlowReq.remitDepartSteps.get(0).name;
            mDepartFlPStepNameView1.setText(addAuthFlowReq.remitDepartSteps.get(0).name);
            mDepartWorkerView1.setText(addAuthFlowReq.remitDepartSteps.get(0).workerName);
            mDepartWorkerView1.setTag(addAuthFlowReq.remitDepartSteps.get(0).workerId);
            mDepartRemitIdView1.setText(addAuthFlowReq.remitDepartSteps.get(0).remitName);
            mDepartRemitIdView1.setTag(addAuthFlowReq.remitDepartSteps.get(0).remitId);

            mDepartFlPStepName2 = addAuthFlowReq.remitDepartSteps.get(1).name;
            mDepartFlPStepNameView2.setText(addAuthFlowReq.remitDepartSteps.get(1).name);
            mDepartWorkerView2.setText(addAuthFlowReq.remitDepartSteps.get(1).workerName);
            mDepartWorkerView2.setTag(addAuthFlowReq.remitDepartSteps.get(1).workerId);
            mDepartRemitIdView2.setText(addAuthFlowReq.remitDepartSteps.get(1).remitName);
            mDepartRemitIdView2.setTag(addAuthFlowReq.remitDepartSteps.get(1).remitId);

            mDepartFlPStepName3 = addAuthFlowReq.remitDepartSteps.get(2).name;
            mDepartFlPStepNameView3.setText(addAuthFlowReq.remitDepartSteps.get(2).name);
            mDepartWorkerView3.setText(addAuthFlowReq.remitDepartSteps.get(2).workerName);
            mDepartWorkerView3.setTag(addAuthFlowReq.remitDepartSteps.get(2).workerId);
            mDepartRemitIdView3.setText(addAuthFlowReq.remitDepartSteps.get(2).remitName);
            mDepartRemitIdView3.setTag(addAuthFlowReq.remitDepartSteps.get(2).remitId);

            // The reminder is restored from the draft's auditor fields, which onBackPressed fills
            // only when a reminder was shown.
            mRemindPersonTv.setText(addAuthFlowReq.auditorWorkerName);
            mRemindPersonTv.setTag(addAuthFlowReq.auditorWorkerId);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by row id. Each picker opens for result under its own request code,
        // and onActivityResult applies the answer.
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_ok:
                checkAddAuthFlow();
                break;
            case R.id.inc_person_flow_path_step_worker:
                // Passes the approver picked last for this step, the object that onActivityResult
                // replaced.
                intent = SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mPersonWorkerRes);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_PERSON_WORKER);
                break;
            case R.id.inc_person_flow_path_step_remit_id:
                // The role picker needs the approver's id from the tag, so it won't open while no
                // approver name is shown. For example, after clear() the text is "" and only the
                // toast appears.
                if(TextUtils.isEmpty(mPersonWorkerView.getText())){
                    App.showToast("请先选择审批人员");
                    return;
                }
                // The worker id comes from the approver view's tag, which is set whenever its text
                // is.
                intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mPersonRoleRes, mPersonWorkerView.getTag().toString(), FlowPathRemitAddActivity.REQUEST_CODE_REMINT_PERSON);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_PERSON_REMIT);
                break;
            case R.id.inc_deparrt_flow_path_step_worker_1:
                intent = SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mDepartWorkerRes1);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_WORKER1);
                break;
            case R.id.inc_deparrt_flow_path_step_remit_id_1:
                if(TextUtils.isEmpty(mDepartWorkerView1.getText())){
                    App.showToast("请先选择审批人员");
                    return;
                }
                intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mDepartRoleRes1, mDepartWorkerView1.getTag().toString(), FlowPathRemitAddActivity.REQUEST_CODE_REMINT_PERSON);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_REMIT1);
                break;
            case R.id.inc_deparrt_flow_path_step_worker_2:
                intent = SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mDepartWorkerRes2);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_WORKER2);
                break;
            case R.id.inc_deparrt_flow_path_step_remit_id_2:
                if(TextUtils.isEmpty(mDepartWorkerView2.getText())){
                    App.showToast("请先选择审批人员");
                    return;
                }
                intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mDepartRoleRes2, mDepartWorkerView2.getTag().toString(), FlowPathRemitAddActivity.REQUEST_CODE_REMINT_PERSON);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_REMIT2);
                break;
            case R.id.inc_deparrt_flow_path_step_worker_3:
                intent = SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mDepartWorkerRes3);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_WORKER3);
                break;
            case R.id.inc_deparrt_flow_path_step_remit_id_3:
                if(TextUtils.isEmpty(mDepartWorkerView3.getText())){
                    App.showToast("请先选择审批人员");
                    return;
                }
                intent = SelectRoleListActivity.getLaunchIntent(this, "汇款权限", mDepartRoleRes3, mDepartWorkerView3.getTag().toString(), FlowPathRemitAddActivity.REQUEST_CODE_REMINT_PERSON);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_DEPART_REMIT3);
                break;
            case R.id.remind_person:
                // The reminder picker's result is read under REQUEST_CODE_REMINT_PERSON, and a
                // null intent clears the reminder.
                intent = RemindPersonsActivity.getLaunchIntent(this);
                startActivityForResult(intent, REQUEST_CODE_REMINT_PERSON);
                break;
            case R.id.header_right_button:
                // Clearing only happens after the user confirms; see clear().
                showDoAddProcessDialog("您确认要清空已输入的信息吗?", ACTION_CLEAR);
                break;
        }
    }

    /**
     * Checks the required fields in screen order: name, then the personal step, then company steps
     * one to three, each as step name, approver and permission. It stops at the first empty one
     * with a toast naming it, so only one message shows at a time. Only view texts are checked,
     * not tags. The reminder is optional. When every check passes, it asks for confirmation, and
     * addAuthFlow submits.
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
        // Submitting happens only from the dialog's confirm button.
        showDoAddProcessDialog("请确认是否要添加当前的汇款流程?", ACTION_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing. Any OK result marks the form as edited for
        // onBackPressed.
        if (resultCode == RESULT_OK) {
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_FLOW_PATH_PERSON_WORKER: // 个人审批人
                    // Each step picker returns its choice as a serializable extra under
                    // "result_data".
                    mPersonWorkerRes = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    // The role list depends on the approver, so a new approver drops the old role.
                    // setWorkerActivityResult also blanks the permission row. For example,
                    // switching from one approver to another empties the permission, and
                    // checkAddAuthFlow then blocks submitting until a new one is picked.
                    mPersonRoleRes = null;
                    setWorkerActivityResult(mPersonWorkerView, mPersonRemitIdView, mPersonWorkerRes);
                    break;
                case REQUEST_CODE_FLOW_PATH_PERSON_REMIT:
                    mPersonRoleRes = (GetWorkerRoleListRes.WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mPersonRemitIdView, mPersonRoleRes);
                    break;
                case REQUEST_CODE_FLOW_PATH_DEPART_WORKER1:
                    mDepartWorkerRes1 = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    mDepartRoleRes1 = null;
                    setWorkerActivityResult(mDepartWorkerView1, mDepartRemitIdView1, mDepartWorkerRes1);
                    break;
                case REQUEST_CODE_FLOW_PATH_DEPART_REMIT1:
                    mDepartRoleRes1 = (GetWorkerRoleListRes.WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mDepartRemitIdView1, mDepartRoleRes1);
                    break;

                case REQUEST_CODE_FLOW_PATH_DEPART_WORKER2:
                    mDepartWorkerRes2 = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    mDepartRoleRes2 = null;
                    setWorkerActivityResult(mDepartWorkerView2, mDepartRemitIdView2, mDepartWorkerRes2);
                    break;

                case REQUEST_CODE_FLOW_PATH_DEPART_REMIT2:
                    mDepartRoleRes2 = (GetWorkerRoleListRes.WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mDepartRemitIdView2, mDepartRoleRes2);
                    break;

                case REQUEST_CODE_FLOW_PATH_DEPART_WORKER3:
                    mDepartWorkerRes3 = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
                    mDepartRoleRes3 = null;
                    setWorkerActivityResult(mDepartWorkerView3, mDepartRemitIdView3, mDepartWorkerRes3);
                    break;

                case REQUEST_CODE_FLOW_PATH_DEPART_REMIT3:
                    mDepartRoleRes3 = (GetWorkerRoleListRes.WorkerRole) data.getSerializableExtra("result_data");
                    setRoleActivityResult(mDepartRemitIdView3, mDepartRoleRes3);
                    break;
                case REQUEST_CODE_REMINT_PERSON: //提醒人员
                    // An OK result with no intent clears the reminder, so the picker can also
                    // remove it.
                    if (data != null) {
                        RemindPersonsRes.Worker worker = (RemindPersonsRes.Worker) data.getSerializableExtra(RemindPersonsActivity.REMIND_PERSON);
                        mRemindPersonTv.setText(worker.auditorWorkerName);
                        mRemindPersonTv.setTag(worker.auditorWorkerId);
                    } else {
                        mRemindPersonTv.setText(null);
                        mRemindPersonTv.setTag(null);
                    }
                    break;
            }
        }

        // Runs after the local handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the approver's name, keeps its id in the tag, and empties both the text and the tag of
     * the same step's permission row.
     */
    private void setWorkerActivityResult(TextView workerView, TextView remitIdView, QueryWorkerListRes.Workers workerRes) {
        workerView.setText(workerRes.name);
        workerView.setTag(workerRes.id);
        remitIdView.setText("");
        remitIdView.setTag("");
    }

    /**
     * Shows the role name and keeps its id in the tag, which getRemitPersonSteps and
     * getRemitDepartSteps read as remitId.
     */
    private void setRoleActivityResult(TextView remitIdView, GetWorkerRoleListRes.WorkerRole roleRes) {
        remitIdView.setText(roleRes.name);
        remitIdView.setTag(roleRes.id);
    }

    /**
     * One dialog is reused, and each call sets a fresh callback, so the confirm button always acts
     * on the actionType of the latest call. Cancel does nothing.
     */
    private void showDoAddProcessDialog(String content, final int actionType) {

        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD: //添加
                        FlowPathRemitAddActivity.this.addAuthFlow();
                        break;
                    case ACTION_CLEAR://清空
                        FlowPathRemitAddActivity.this.clear();
                        break;
                }

            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    // 新增汇款流程
    private void addAuthFlow() {
        // Shows progress before the request is built from the current views. checkAddAuthFlow has
        // already made sure every required text is present.
        showProgress2(R.string.waiting);
        AddAuthFlowReq req = new AddAuthFlowReq();
        req.name = mFlowPathNameView.getText().toString();
        // Same flow type value that onBackPressed writes into the draft.
        req.flowType = "3";

        req.remitPersonSteps.addAll(getRemitPersonSteps());
        req.remitDepartSteps.addAll(getRemitDepartSteps());

        // The reminder's id is sent only when a name is shown; unlike the draft, its name is not
        // sent.
        if (!TextUtils.isEmpty(mRemindPersonTv.getText())) {
            req.auditorWorkerId = mRemindPersonTv.getTag().toString();
        }

        // Uses mModel, which this class does not declare, and the 60-second serve call. The
        // callback hides progress first. On success it drops the draft, returns RESULT_OK to the
        // caller and finishes. On failure it shows the server's message, and that one exact
        // message also triggers CommonUtils.doLogin.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddAuthFlowRes res = (AddAuthFlowRes) response;
                if (res.isSuccess()) {
                    CompanyManagerApi.clearRemitFlowReq();
                    App.showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Has three outcomes before the screen closes. With nothing picked and all five text fields
     * empty, any stored draft is discarded. With a picker used, or a step text differing from its
     * restored value by CommonUtils.checkEquals, a new draft is built from the views and stored.
     * Otherwise, for example when a restored draft is left untouched, the stored draft stays as it
     * is and no toast shows.
     */
    @Override
    public void onBackPressed() {

        // Empty fields become "" so that they can be compared with the restored values.
        String flowPathName = TextUtils.isEmpty(mFlowPathNameView.getText()) ? "" : mFlowPathNameView.getText().toString();

        String person_step_name = TextUtils.isEmpty(mPersonFlPStepNameView.getText()) ? "" : mPersonFlPStepNameView.getText().toString();

        String depart_step_name1 = TextUtils.isEmpty(mDepartFlPStepNameView1.getText()) ? "" : mDepartFlPStepNameView1.getText().toString();

        String depart_step_name2 = TextUtils.isEmpty(mDepartFlPStepNameView2.getText()) ? "" : mDepartFlPStepNameView2.getText().toString();

        String depart_step_name3 = TextUtils.isEmpty(mDepartFlPStepNameView3.getText()) ? "" : mDepartFlPStepNameView3.getText().toString();

        if (!isNeedSave && TextUtils.isEmpty(mFlowPathNameView.getText()) && TextUtils.isEmpty(mPersonFlPStepNameView.getText()) &&
                TextUtils.isEmpty(mDepartFlPStepNameView1.getText()) && TextUtils.isEmpty(mDepartFlPStepNameView2.getText()) && TextUtils.isEmpty(mDepartFlPStepNameView3.getText())) {
            CompanyManagerApi.clearRemitFlowReq();
        } else if (isNeedSave || !CommonUtils.checkEquals(mFlowPathName, flowPathName) || !CommonUtils.checkEquals(mPersonFlPStepName
                , person_step_name) || !CommonUtils.checkEquals(mDepartFlPStepName1, depart_step_name1)
                || !CommonUtils.checkEquals(mDepartFlPStepName2, depart_step_name2)
                || !CommonUtils.checkEquals(mDepartFlPStepName3, depart_step_name3)
                ) {
            // The draft is built the same way as the submitted request, and it also keeps the
            // reminder's name, which showSaveData displays again.
            AddAuthFlowReq req = new AddAuthFlowReq();
            req.name = mFlowPathNameView.getText().toString();
            req.flowType = "3";

            req.remitPersonSteps.addAll(getRemitPersonSteps());
            req.remitDepartSteps.addAll(getRemitDepartSteps());

            if (!TextUtils.isEmpty(mRemindPersonTv.getText())) {
                req.auditorWorkerId = mRemindPersonTv.getTag().toString();
                req.auditorWorkerName = mRemindPersonTv.getText().toString();
            }

            CompanyManagerApi.setRemitFlowReq(req);
            App.showToast("汇款流程信息已保存");
        }
        // The screen closes whichever branch ran.
        super.onBackPressed();
    }


    /**
     * Empties every field. Step tags are set to "" but the reminder tag to null, the same values
     * the reminder picker and the approver reset use. isNeedSave, the stored draft and the picked
     * objects are left untouched.
     */
    private void clear() {
        mFlowPathNameView.setText("");

        // 个人流程步骤
        mPersonFlPStepNameView.setText("");
        mPersonWorkerView.setText("");
        mPersonWorkerView.setTag("");
        mPersonRemitIdView.setText("");
        mPersonRemitIdView.setTag("");

        //企业第一步
        mDepartFlPStepNameView1.setText("");
        mDepartWorkerView1.setText("");
        mDepartWorkerView1.setTag("");
        mDepartRemitIdView1.setText("");
        mDepartRemitIdView1.setTag("");

        //企业第二步
        mDepartFlPStepNameView2.setText("");
        mDepartWorkerView2.setText("");
        mDepartWorkerView2.setTag("");
        mDepartRemitIdView2.setText("");
        mDepartRemitIdView2.setTag("");

        //企业第三步
        mDepartFlPStepNameView3.setText("");
        mDepartWorkerView3.setText("");
        mDepartWorkerView3.setTag("");
        mDepartRemitIdView3.setText("");
        mDepartRemitIdView3.setTag("");

        //提醒人员
        mRemindPersonTv.setText(null);
        mRemindPersonTv.setTag(null);

    }

    /**
     * Builds the single personal step from the views. Each value falls back to "" when its view
     * shows no text, and an id is read from a tag only when that row shows text. For example, with
     * an approver chosen but no permission, workerId is the tag and remitId is "".
     */
    private List<AddAuthFlowReq.RemitPersonSteps> getRemitPersonSteps() {
        List<AddAuthFlowReq.RemitPersonSteps> list = new ArrayList<>();

        AddAuthFlowReq.RemitPersonSteps remitPersonSteps = new AddAuthFlowReq.RemitPersonSteps();
        remitPersonSteps.name = TextUtils.isEmpty(mPersonFlPStepNameView.getText()) ? "" : mPersonFlPStepNameView.getText().toString();
        remitPersonSteps.workerId = TextUtils.isEmpty(mPersonWorkerView.getText()) ? "" : mPersonWorkerView.getTag().toString();
        remitPersonSteps.workerName = TextUtils.isEmpty(mPersonWorkerView.getText()) ? "" : mPersonWorkerView.getText().toString();

        remitPersonSteps.remitId = TextUtils.isEmpty(mPersonRemitIdView.getText()) ? "" : mPersonRemitIdView.getTag().toString();
        remitPersonSteps.remitName = TextUtils.isEmpty(mPersonRemitIdView.getText()) ? "" : mPersonRemitIdView.getText().toString();

        list.add(remitPersonSteps);

        return list;
    }

    /**
     * Builds the three company steps in screen order, so indexes 0 to 2 match the order
     * showSaveData reads them back in. The empty-text fallbacks are the same as in
     * getRemitPersonSteps.
     */
    private List<AddAuthFlowReq.RemitDepartSteps> getRemitDepartSteps() {
        List<AddAuthFlowReq.RemitDepartSteps> list = new ArrayList<>();

        AddAuthFlowReq.RemitDepartSteps remitDepartSteps1 = new AddAuthFlowReq.RemitDepartSteps();
        remitDepartSteps1.name = TextUtils.isEmpty(mDepartFlPStepNameView1.getText()) ? "" : mDepartFlPStepNameView1.getText().toString();
        remitDepartSteps1.workerId = TextUtils.isEmpty(mDepartWorkerView1.getText()) ? "" : mDepartWorkerView1.getTag().toString();
        remitDepartSteps1.workerName = TextUtils.isEmpty(mDepartWorkerView1.getText()) ? "" : mDepartWorkerView1.getText().toString();
        remitDepartSteps1.remitId = TextUtils.isEmpty(mDepartRemitIdView1.getText()) ? "" : mDepartRemitIdView1.getTag().toString();
        remitDepartSteps1.remitName = TextUtils.isEmpty(mDepartRemitIdView1.getText()) ? "" : mDepartRemitIdView1.getText().toString();
        list.add(remitDepartSteps1);

        AddAuthFlowReq.RemitDepartSteps remitDepartSteps2 = new AddAuthFlowReq.RemitDepartSteps();
        remitDepartSteps2.name = TextUtils.isEmpty(mDepartFlPStepNameView2.getText()) ? "" : mDepartFlPStepNameView2.getText().toString();
        remitDepartSteps2.workerId = TextUtils.isEmpty(mDepartWorkerView2.getText()) ? "" : mDepartWorkerView2.getTag().toString();
        remitDepartSteps2.workerName = TextUtils.isEmpty(mDepartWorkerView2.getText()) ? "" : mDepartWorkerView2.getText().toString();
        remitDepartSteps2.remitId = TextUtils.isEmpty(mDepartRemitIdView2.getText()) ? "" : mDepartRemitIdView2.getTag().toString();
        remitDepartSteps2.remitName = TextUtils.isEmpty(mDepartRemitIdView2.getText()) ? "" : mDepartRemitIdView2.getText().toString();
        list.add(remitDepartSteps2);

        AddAuthFlowReq.RemitDepartSteps remitDepartSteps3 = new AddAuthFlowReq.RemitDepartSteps();
        remitDepartSteps3.name = TextUtils.isEmpty(mDepartFlPStepNameView3.getText()) ? "" : mDepartFlPStepNameView3.getText().toString();
        remitDepartSteps3.workerId = TextUtils.isEmpty(mDepartWorkerView3.getText()) ? "" : mDepartWorkerView3.getTag().toString();
        remitDepartSteps3.workerName = TextUtils.isEmpty(mDepartWorkerView3.getText()) ? "" : mDepartWorkerView3.getText().toString();
        remitDepartSteps3.remitId = TextUtils.isEmpty(mDepartRemitIdView3.getText()) ? "" : mDepartRemitIdView3.getTag().toString();
        remitDepartSteps3.remitName = TextUtils.isEmpty(mDepartRemitIdView3.getText()) ? "" : mDepartRemitIdView3.getText().toString();
        list.add(remitDepartSteps3);

        return list;
    }

    /**
     * Carries no extras; the screen's starting state comes only from the CompanyManagerApi draft.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, FlowPathRemitAddActivity.class);
        return intent;
    }

}
