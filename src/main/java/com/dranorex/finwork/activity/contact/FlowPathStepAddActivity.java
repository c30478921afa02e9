/*
 * Lets the user create, edit or delete one step of an approval flow and returns the outcome to the
 * screen that launched it. onCreate reads a title, an optional existing FlowSteps, its list
 * position, a flow type code and an advanced-approval flag from the launch intent. initView then
 * builds the labelled rows, and initData fills them from the passed step, from a draft held by
 * CompanyManagerApi, or leaves them blank. The approver and role rows start picker activities
 * whose results arrive in onActivityResult, and the advanced approval-type drop-down clears or
 * hides those rows. Add, save and delete each pass through a confirmation dialog and finish with
 * an IntentResult holding either the built step or a delete flag and the position.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq.FlowSteps;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes.WorkerRole;
import com.dranorex.finwork.model.net.QueryWorkerListRes.Workers;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chosen approver and role live both in view text and tags and in mWorkerRes, mRoleRes and
 * mRoleReList. The fields are handed to the pickers as the current selection, while
 * addFlowPathStep reads ids back from the view tags.
 */
public class FlowPathStepAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by getLaunchIntent and read in onCreate, so a key must stay
     * identical in both places.
     */
    private static final String REQUEST_FLOW_PATH_STEP_TITLE = "intent_flow_path_step_title";
    private static final String REQUEST_FLOW_PATH_STEP_MSG = "intent_flow_path_step_msg";
    private static final String REQUEST_FLOW_PATH_STEP_POSITION = "intent_flow_path_step_position";
    private static final String REQUEST_FLOWPATH_TYPE = "request_flowpath_type";
    private static final String REQUEST_FLOW_PATH_IS_HIGH = "request_flow_path_is_high";

    /**
     * Request codes that tell onActivityResult which picker returned: the approver list, the
     * single role list or the multi-select privilege list.
     */
    private static final int REQUEST_CODE_FOR_APPROVAL = 1000;
    private static final int REQUEST_CODE_FOR_ROLE = 1001;
    private static final int REQUEST_CODE_FOR_PRIVILEGE = 1002;
    /**
     * Passed to showDoAddProcessDialog to choose what the confirm button does.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    /**
     * Set as the pop window's type and compared against each clicked item's type, so only items
     * tagged with it reach handleFlowType.
     */
    private static final int FLOW_TYPE = 3000;

    private PromptDialog mPromptDialog;

    private EditText mFlowPathStepNameView;
    private TextView mFlowPathStepEmployeeView;
    private TextView mFlowPathStepRoleView;
    private TextView mFPSAltiveEmployeeView;

    private Button mAddBtn;
    private Button mDeleteBtn;

    private String title;
    /**
     * Index of the step in the caller's list, -1 when no position extra was sent; returned
     * unchanged inside IntentResult.
     */
    private int position;
    /**
     * Role type from the step or the last role picked; only copied into the result for flow type
     * 1000.
     */
    private String roleType;
    /**
     * Step name as loaded from an existing step, left null for a new one; compared with the edited
     * name to detect unsaved changes.
     */
    private String name;
    private Workers mWorkerRes = new Workers();
    private WorkerRole mRoleRes = new WorkerRole();
    private FlowSteps mStep;
    /**
     * Privilege ids for the multi-select flow types; copied into privilegeIds when the result is
     * built.
     */
    private List<String> mRoleReList = new ArrayList<>();

    private TextView          mApprovalTypeTv;
    private View              mApprovalLayout;
    private TextView          mExplainTv;
    private BankCardTypeChoosePopWindow mTypePop;

    private int flowpathType;

    /**
     * Set by every successful picker result and by a real approval-type change. Together with the
     * name comparison it decides whether saving is allowed and whether back asks for confirmation.
     */
    private boolean isNeedSave = false; // 默认是无需保存
    private boolean isHight; // 是否高级审批

    /**
     * Appended to required row titles and rendered by Html.fromHtml in initItemView as a red
     * asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * EXPLAINS and APPROVALTYPE are indexed by the approval type id minus one, so id "1" maps to
     * index 0 and "3" to index 2. Both arrays must keep the order of the ids "1" to "3" built in
     * onClick.
     */
    private static final String[] EXPLAINS = new String[] { "系统会通知指定的审批人进行审批。","系统会自动指定申请人所在的部门主管进行审批，当存在多个部门时，会任意指定一个部门，请确保申请人不会存在多个部门之中。","系统会自动指定申请人所在的部门的分管领导进行审批。"};
    private static final String[] APPROVALTYPE = new String[] {"指定审批人","指定部门主管","指定分管领导"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_flow_path_step);
        // Header height is the header dimension plus 40dp converted to pixels plus one px_1
        // dimension, covering the extra band under the title bar.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + (int) DensityUtils.dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1));

        isHight = getIntent().getBooleanExtra(REQUEST_FLOW_PATH_IS_HIGH,false);
        title = getIntent().getStringExtra(REQUEST_FLOW_PATH_STEP_TITLE);
        mStep = (FlowSteps) getIntent().getSerializableExtra(REQUEST_FLOW_PATH_STEP_MSG);
        position = getIntent().getIntExtra(REQUEST_FLOW_PATH_STEP_POSITION, -1);
        // Defaults to 0, which matches none of the type checks. The role row then keeps the role
        // title, and tapping it starts no picker.
        flowpathType = getIntent().getIntExtra(REQUEST_FLOWPATH_TYPE, 0);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);

        mFlowPathStepNameView = (EditText) initItemView(R.id.inc_flow_path_step_name, "步骤名" + ASTERISK_COLOR + ":");
        mFlowPathStepEmployeeView = (TextView) initItemView(R.id.inc_flow_path_step_employees, "主要审批人员" + ASTERISK_COLOR + ":");
        // For 1001 and 1003 through 1007 the row holds privileges picked in MultiRoleListActivity,
        // so it gets a different title. 1000 and any other value keep the role title.
        if(1001 == flowpathType || 1003 == flowpathType || 1004 == flowpathType || 1005 == flowpathType
                || 1006 == flowpathType || 1007 == flowpathType){
            mFlowPathStepRoleView = (TextView) initItemView(R.id.inc_roles, "审批权限" + ASTERISK_COLOR + ":");
        }else{
            mFlowPathStepRoleView = (TextView) initItemView(R.id.inc_roles, "审批角色" + ASTERISK_COLOR + ":");
        }
        mApprovalTypeTv = (TextView) initItemView(R.id.flow_type, "审批类型");
        mApprovalLayout = findViewById(R.id.approval_main);
        mExplainTv = (TextView) findViewById(R.id.explain);
        mApprovalLayout.setOnClickListener(this);

        // Advanced mode shows the approval type row, which defaults to the first type with tag
        // "1". The tag must be set because btn_ok and addFlowPathStep call getTag().toString() on
        // it.
        if(isHight){
            mApprovalLayout.setVisibility(View.VISIBLE);
            mExplainTv.setVisibility(View.VISIBLE);
            mApprovalTypeTv.setText(APPROVALTYPE[0]);
            mApprovalTypeTv.setTag("1");
            mExplainTv.setText(EXPLAINS[0]);
        }

        // Only the title of the alternative approver row is set; no other code here reads or
        // writes its value.
        mFPSAltiveEmployeeView = (TextView) initItemView(R.id.inc_alternative_employees, "备选审批人员:");

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);

        findViewById(R.id.inc_flow_path_step_employees).setOnClickListener(this);
        findViewById(R.id.inc_roles).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // Limits what can be typed into the step name; btn_ok still checks length and characters
        // again before saving.
        mFlowPathStepNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名")});
    }

    /**
     * Fills the form from one of three sources. An existing step gives edit mode; otherwise a
     * draft from CompanyManagerApi or an empty form gives add mode, which hides the delete button.
     */
    private void initData() {
        if (mStep != null) {
            mFlowPathStepNameView.setText(mStep.name);
            mFlowPathStepEmployeeView.setText(mStep.workerName);
            mFlowPathStepRoleView.setText(mStep.workerRoleName);
            mFlowPathStepEmployeeView.setTag(mStep.workerId);
            mFlowPathStepRoleView.setTag(mStep.workerRoleId);
            roleType = mStep.roleType;
            mWorkerRes.name = mStep.workerName;
            mWorkerRes.id = mStep.workerId;
            mRoleRes.name = mStep.workerRoleName;
            mRoleRes.id = mStep.workerRoleId;
            name = mStep.name;
            // Edit mode: the button reads as save, and delete stays visible only in this branch.
            mAddBtn.setText("保  存");
            mRoleReList.clear();
            mRoleReList.addAll(mStep.privilegeIds);
            if(isHight){
                // A missing approval type counts as "1". The index is the parsed value minus one,
                // so "2" selects APPROVALTYPE[1] and EXPLAINS[1].
                String approvalType = TextUtils.isEmpty(mStep.approvalType) ? "1" : mStep.approvalType;
                int index = Integer.parseInt(approvalType) - 1;
                mApprovalTypeTv.setText(APPROVALTYPE[index]);
                mApprovalTypeTv.setTag(approvalType);
                mExplainTv.setText(EXPLAINS[index]);
                // For types other than "1" the approver and role rows and their divider lines are
                // hidden and their values cleared, matching what handleFlowType does on a later
                // change.
                if(!TextUtils.equals(approvalType,"1")){
                    findViewById(R.id.inc_flow_path_step_employees).setVisibility(View.GONE);
                    findViewById(R.id.line_flow_path_step_employees).setVisibility(View.GONE);
                    findViewById(R.id.inc_roles).setVisibility(View.GONE);
                    findViewById(R.id.line_roles).setVisibility(View.GONE);
                    mFlowPathStepEmployeeView.setText(null);
                    mFlowPathStepEmployeeView.setTag(null);
                    mFlowPathStepRoleView.setText(null);
                    mFlowPathStepRoleView.setTag(null);
                    mRoleReList.clear();
                }
            }
        } else {
            // A draft step from CompanyManagerApi pre-fills a new step; it is cleared on a
            // confirmed add.
            if (CompanyManagerApi.getAddFlowStep() != null) {
                FlowSteps steps = CompanyManagerApi.getAddFlowStep();
                mFlowPathStepNameView.setText(steps.name);
                mFlowPathStepEmployeeView.setText(steps.workerName);
                mFlowPathStepEmployeeView.setTag(steps.workerId);

                // 1001 and 1003 restore the privilege list and show the role text only when
                // privileges exist. 1000 restores the role id and type and shows the text only
                // when the id is non-empty. Other types leave the role row empty.
                if(1001 == flowpathType || 1003 == flowpathType){
                    mRoleReList.addAll(steps.privilegeIds);
                    if (mRoleReList.size() > 0) {
                        mFlowPathStepRoleView.setText(steps.workerRoleName);
                    } else {
                        mFlowPathStepRoleView.setText("");
                    }
                }else if(1000 == flowpathType){
                    mFlowPathStepRoleView.setTag(steps.workerRoleId);
                    mRoleRes.id = steps.workerRoleId;
                    roleType = steps.roleType;
                    if (!TextUtils.isEmpty(mRoleRes.id)) {
                        mFlowPathStepRoleView.setText(steps.workerRoleName);
                    } else {
                        mFlowPathStepRoleView.setText("");
                    }
                }

                mWorkerRes.name = steps.workerName;
                mWorkerRes.id = steps.workerId;
                mRoleRes.name = steps.workerRoleName;
                mAddBtn.setText("添  加");
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                // Empty strings, not null, so later getTag().toString() calls have a value to
                // read.
                mFlowPathStepEmployeeView.setText("");
                mFlowPathStepRoleView.setText("");
                mFlowPathStepEmployeeView.setTag("");
                mFlowPathStepRoleView.setTag("");
                mAddBtn.setText("添  加");
                mDeleteBtn.setVisibility(View.GONE);
            }
        }
        // Resets the shared CommonUtils.isTextChanged flag after all fields have been filled in
        // code.
        CommonUtils.isTextChanged = false;
    }

    /**
     * Each row is an included layout with tv_title and tv_value. The title is set as HTML, and the
     * value view is returned for callers to cast to EditText or TextView, matching that row's
     * layout.
     */
    private View initItemView(int id, String title) {
        View view = findViewById(id);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText(Html.fromHtml(title));
        View valueView = view.findViewById(R.id.tv_value);
        return valueView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId( )) {
            case R.id.inc_flow_path_step_employees:
                // Mode string for the approver picker: "7" for type 1006, "6" for 1005, empty
                // otherwise. Advanced mode overrides both with "high".
                String flowType = "";
                if(1006 ==  flowpathType){
                    flowType = "7";
                }else if(1005 ==  flowpathType){
                    flowType = "6";
                }
                if(isHight){
                    flowType = "high";
                }
                startActivityForResult(SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mWorkerRes, flowType), REQUEST_CODE_FOR_APPROVAL);
                break;
            case R.id.inc_roles:
                // Both pickers are launched with the approver id from the employee view's tag. The
                // text check makes sure an approver was chosen before that tag is read.
                if (TextUtils.isEmpty(mFlowPathStepEmployeeView.getText())) {
                    App.showToast("请先选择审批人员");
                } else {
                    // Type 1000 opens the single role picker with mRoleRes as the current choice.
                    // The multi types open the privilege picker with mRoleReList. Any other type
                    // does nothing.
                    if(1000 == flowpathType){
                        startActivityForResult(
                                SelectRoleListActivity.getLaunchIntent(this, "审批角色", mRoleRes, mFlowPathStepEmployeeView.getTag().toString(),flowpathType),
                                REQUEST_CODE_FOR_ROLE);
                    }else if(1001 == flowpathType || 1003 == flowpathType || 1004 == flowpathType
                            || 1005 == flowpathType || 1006 == flowpathType || 1007 == flowpathType){
                        startActivityForResult(
                                MultiRoleListActivity.getLaunchIntent(this, "选择审批权限", mRoleReList, mFlowPathStepEmployeeView.getTag().toString(),flowpathType),
                                REQUEST_CODE_FOR_PRIVILEGE);
                    }

                }
                break;
            case R.id.btn_ok:
                // 判断步骤名
                if (TextUtils.isEmpty(mFlowPathStepNameView.getText())) {
                    App.showToast("请先填写步骤名");
                    return;
                }
                // Counts Java chars, so an 11-character name is rejected and 10 is accepted.
                if (mFlowPathStepNameView.getText().toString().length() > 10 ) {
                    App.showToast("请先输入1~10位字符的流程步骤名");
                    return;
                }
                if (!CommonUtils.judgeString(mFlowPathStepNameView.getText().toString())) {
                    App.showToast("流程步骤名请输入数字、字母、汉字!");
                    return;
                }
                // Approver and role are required in normal mode. In advanced mode they are
                // required only when the approval type tag is "1", because other types hide those
                // rows.
                boolean isApprovalWorker = true;
                if(isHight){
                    isApprovalWorker = TextUtils.equals(mApprovalTypeTv.getTag().toString(),"1");
                }

                if (TextUtils.isEmpty(mFlowPathStepEmployeeView.getText()) && isApprovalWorker) {
                    App.showToast("请先选择审批人员");
                    return;
                }
                if (TextUtils.isEmpty(mFlowPathStepRoleView.getText()) && isApprovalWorker) {
                    if (1000 == flowpathType){
                        App.showToast("请先选择角色名");
                    }else{
                        App.showToast("请选择审批权限");
                    }
                    return;
                }
                // Saving is refused when no picker result or type change set isNeedSave and the
                // name still matches the one loaded in initData.
                if (!isNeedSave && CommonUtils.checkEquals(name, mFlowPathStepNameView.getText().toString())) {
                    App.showToast("当前步骤信息未修改，无需保存");
                    return;
                }
                showDoAddProcessDialog(mStep != null ? "请确认是否修改当前的步骤？": "请确认是否添加当前的步骤？", ACTION_ADD);
                break;
            case R.id.btn_delete:
                showDoAddProcessDialog("请确认是否删除当前的步骤", ACTION_DELETE);
                break;
            case R.id.approval_main:
                // Items carry ids "1" to "3", which are the APPROVALTYPE indexes plus one.
                // handleFlowType parses these ids to pick the explanation.
                ArrayList<BankCardTypeHolderPO> types = new ArrayList<>();
                BankCardTypeHolderPO po = new BankCardTypeHolderPO(APPROVALTYPE[0],"1");
                types.add(po);
                po = new BankCardTypeHolderPO(APPROVALTYPE[1],"2");
                types.add(po);
                po = new BankCardTypeHolderPO(APPROVALTYPE[2],"3");
                types.add(po);
                showTypePop(types, mApprovalLayout,FLOW_TYPE);
                break;
        }
    }

    /**
     * Creates one pop window and reuses it. The callback and data are reset on every call, and its
     * width matches the anchor so the list lines up under the row.
     */
    private void showTypePop(ArrayList<BankCardTypeHolderPO> types, View v, int type){
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }

        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO value) {
                if(value.type == FLOW_TYPE){
                    handleFlowType(value);
                }
            }
        });

        mTypePop.setType(type);
        mTypePop.setWidth(v.getWidth());
        mTypePop.refreshData(types, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(v);
    }
    /**
     * Ignores picking the type that is already shown. Otherwise it stores the new label and tag,
     * sets isNeedSave and clears the step name, approver and role values. The rows are shown again
     * for "1" so they can be picked, and hidden for other ids. The explanation uses id minus one,
     * so "3" shows EXPLAINS[2].
     */
    private void handleFlowType(BankCardTypeHolderPO selcetItem) {
        String tag = mApprovalTypeTv.getTag() == null ? "" : mApprovalTypeTv.getTag().toString();
        if(TextUtils.equals(tag,selcetItem.id)){
            return;
        }
        mApprovalTypeTv.setText(selcetItem.name);
        mApprovalTypeTv.setTag(selcetItem.id);
        isNeedSave = true;
        mFlowPathStepNameView.setText(null);
        if(TextUtils.equals(selcetItem.id,"1")){
            findViewById(R.id.inc_flow_path_step_employees).setVisibility(View.VISIBLE);
            findViewById(R.id.line_flow_path_step_employees).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_roles).setVisibility(View.VISIBLE);
            findViewById(R.id.line_roles).setVisibility(View.VISIBLE);
            mFlowPathStepEmployeeView.setText(null);
            mFlowPathStepEmployeeView.setTag(null);
            mFlowPathStepRoleView.setText(null);
            mFlowPathStepRoleView.setTag(null);
            mRoleReList.clear();
        }else{
            findViewById(R.id.inc_flow_path_step_employees).setVisibility(View.GONE);
            findViewById(R.id.line_flow_path_step_employees).setVisibility(View.GONE);
            findViewById(R.id.inc_roles).setVisibility(View.GONE);
            findViewById(R.id.line_roles).setVisibility(View.GONE);
            mFlowPathStepEmployeeView.setText(null);
            mFlowPathStepEmployeeView.setTag(null);
            mFlowPathStepRoleView.setText(null);
            mFlowPathStepRoleView.setTag(null);
            mRoleReList.clear();
        }
        mExplainTv.setText(EXPLAINS[Integer.parseInt(selcetItem.id) - 1]);
    }

    @Override
    public void onBackPressed() {
        String name = TextUtils.isEmpty(mFlowPathStepNameView.getText()) ? "" : mFlowPathStepNameView.getText().toString();
        // && binds tighter than ||. The screen closes at once when the step is new, or when
        // nothing changed and the name equals the loaded one; otherwise the user must confirm
        // leaving.
        if (!isNeedSave && CommonUtils.checkEquals(this.name, name) || mStep == null) {
            super.onBackPressed();
        } else {
            showDoAddProcessDialog("步骤信息已修改，是否退出？", ACTION_BACK);
        }
    }

    /**
     * One PromptDialog is reused. Its callback is replaced on each call, so the confirm button
     * runs the action of the latest request; the cancel button does nothing.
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
                    case ACTION_ADD:
                        // The draft is cleared before the step is built and returned with its
                        // position.
                        CompanyManagerApi.clearAddFlowStep();
                        finishForResult(addFlowPathStep());
                        finish();
                        break;
                    case ACTION_DELETE:
                        // Delete returns only the position, flagged with isDelete.
                        finishForResult();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled pickers change nothing. Any successful result marks the step as needing save,
        // and each picker returns its object under "result_data".
        if (resultCode == RESULT_OK) {
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_FOR_APPROVAL:
                    Workers workersRes = (Workers) data.getSerializableExtra("result_data");
                    mFlowPathStepEmployeeView.setText(workersRes.name);
                    mFlowPathStepEmployeeView.setTag(workersRes.id);

                    // 清空原有的审批角色或审批权限。
                    mWorkerRes = workersRes;
                    // The role and privilege pickers are launched with the approver's id, so a
                    // previous choice no longer applies.
                    mFlowPathStepRoleView.setText("");
                    mFlowPathStepRoleView.setTag("");
                    roleType = "";
                    mRoleRes = null;
                    mRoleReList.clear();
                    break;
                case REQUEST_CODE_FOR_ROLE:
                    WorkerRole roleRes = (WorkerRole) data.getSerializableExtra("result_data");
                    mFlowPathStepRoleView.setText(roleRes.name);
                    mFlowPathStepRoleView.setTag(roleRes.id);
                    roleType = roleRes.roleType;
                    mRoleRes = roleRes;
                    break;
                case REQUEST_CODE_FOR_PRIVILEGE:
                    // The privilege picker returns a display name and a list of ids. Only the text
                    // and the list are stored; the role view's tag is left as it was.
                    MultiRoleListActivity.IntentResult result = (MultiRoleListActivity.IntentResult)data.getSerializableExtra("result_data");
                    mFlowPathStepRoleView.setText(result.name);
                    mRoleReList.clear();
                    mRoleReList.addAll(result.ids);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new FlowSteps from the current views, taking workerId from the employee view's tag.
     * Multi types add privileges, and in advanced mode the approval type. Type 1000 adds role id
     * and role type. With approval type "3", for example, workerName becomes APPROVALTYPE[2],
     * since no approver is picked.
     */
    private FlowSteps addFlowPathStep() {
        FlowSteps flowSteps = new FlowSteps();
        flowSteps.name = mFlowPathStepNameView.getText().toString();
        flowSteps.workerName = mFlowPathStepEmployeeView.getText().toString();
        flowSteps.workerId = mFlowPathStepEmployeeView.getTag() == null ? null : mFlowPathStepEmployeeView.getTag().toString();

        flowSteps.workerRoleName = mFlowPathStepRoleView.getText().toString();
        if(1001 == flowpathType || 1003 == flowpathType || 1004 == flowpathType || 1005 == flowpathType
                || 1006 == flowpathType || 1007 == flowpathType){
            flowSteps.privilegeIds.addAll(mRoleReList);
            if(isHight){
                flowSteps.approvalType = mApprovalTypeTv.getTag().toString();
                if(!TextUtils.isEmpty(flowSteps.approvalType) && !TextUtils.equals("1",flowSteps.approvalType)){
                    flowSteps.workerName =  APPROVALTYPE[Integer.parseInt(flowSteps.approvalType)-1];
                }
            }
        }else if(1000 == flowpathType){
            flowSteps.workerRoleId = mFlowPathStepRoleView.getTag() == null ? null : mFlowPathStepRoleView.getTag().toString();
            flowSteps.roleType = roleType;
        }
        return flowSteps;
    }

    // 返回删除当前步骤的结果
    private void finishForResult() {
        // Delete result: position and isDelete only, plus an empty FlowSteps.
        IntentResult mresult = new IntentResult(position);
        Intent intent = new Intent();
        intent.putExtra("result_data", mresult);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Add or save result: a copy of the built step with the original position.
     */
    private void finishForResult(FlowSteps result) {
        IntentResult mresult = new IntentResult(result,position);
        Intent intent = new Intent();
        intent.putExtra("result_data", mresult);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Without the advanced flag, onCreate reads it as false and the approval type row stays in its
     * layout state.
     */
    public static Intent getLaunchIntent(Context context, String title, FlowSteps steps, int position, int flowtype) {
        Intent intent = new Intent(context, FlowPathStepAddActivity.class);
        intent.putExtra(REQUEST_FLOW_PATH_STEP_TITLE, title);
        intent.putExtra(REQUEST_FLOW_PATH_STEP_MSG, steps);
        intent.putExtra(REQUEST_FLOW_PATH_STEP_POSITION, position);
        intent.putExtra(REQUEST_FLOWPATH_TYPE, flowtype);
        return intent;
    }
    /**
     * Same extras plus the advanced-approval flag read in onCreate.
     */
    public static Intent getLaunchIntent(Context context, String title, FlowSteps steps, int position, int flowtype,boolean ishigh) {
        Intent intent = new Intent(context, FlowPathStepAddActivity.class);
        intent.putExtra(REQUEST_FLOW_PATH_STEP_TITLE, title);
        intent.putExtra(REQUEST_FLOW_PATH_STEP_MSG, steps);
        intent.putExtra(REQUEST_FLOW_PATH_STEP_POSITION, position);
        intent.putExtra(REQUEST_FLOWPATH_TYPE, flowtype);
        intent.putExtra(REQUEST_FLOW_PATH_IS_HIGH, ishigh);
        return intent;
    }

    /**
     * Carried back under "result_data". isDelete tells the caller whether this is a delete of the
     * step at position or an added or edited step in flowPathStep.
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public int position;
        public boolean isDelete;
        public FlowSteps flowPathStep;

        /**
         * Starts with an empty FlowSteps so flowPathStep is not null.
         */
        public IntentResult() {
            this.flowPathStep = new FlowSteps();
        }

        public IntentResult(int position){
            this.flowPathStep = new FlowSteps();
            this.position = position;
            this.isDelete = true;
        }
        /**
         * Copies the step field by field into a new FlowSteps, with privilegeIds added to the new
         * instance's list. A new FlowSteps field must be copied here too, or it is lost from the
         * result.
         */
        public IntentResult(FlowSteps flowPathStep,int position) {
            this.flowPathStep = new FlowSteps();
            this.flowPathStep.name = flowPathStep.name;
            this.flowPathStep.workerId = flowPathStep.workerId;
            this.flowPathStep.workerRoleId = flowPathStep.workerRoleId;
            this.flowPathStep.workerName = flowPathStep.workerName;
            this.flowPathStep.workerRoleName = flowPathStep.workerRoleName;
            this.flowPathStep.roleType = flowPathStep.roleType;
            this.flowPathStep.privilegeIds.addAll(flowPathStep.privilegeIds);
            this.flowPathStep.approvalType = flowPathStep.approvalType;
            this.position = position;
            this.isDelete = false;
        }
    }
}
