/*
 * Edits or creates one step of an approval flow: a step name, an approver, and either a single
 * role (flow type 1000) or a list of privilege ids (flow types 1001 and 1003 to 1007). The launch
 * intent supplies the step, its list position, the flow type and the isHight flag. The form is
 * filled from that step, or from a step cached in CompanyManagerApi, and picker activities update
 * it through onActivityResult. Each row's view tag holds the chosen id and its text holds the
 * shown name, and the save checks in onClick read both. Confirming in a PromptDialog returns an
 * IntentResult under "result_data" with RESULT_OK, carrying either the built FlowSteps or a delete
 * marker.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes.FlowSteps;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加审批流步骤
 */

public class FlowPathStepActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra keys. getLaunchIntent writes them and onCreate reads them back, so both sides
	 * must use the same key.
	 */
	private final static String REQUEST_FLOW_PATH_STEP_TITLE = "intent_flow_path_step_title";
	private final static String REQUEST_FLOW_PATH_STEP_MSG = "intent_flow_path_step_msg";
	private final static String REQUEST_FLOW_PATH_STEP_POSITION = "intent_flow_path_step_position";
	private final static String REQUEST_FLOWPATH_TYPE = "request_flowpath_type";
	private static final String REQUEST_FLOW_PATH_IS_HIGH = "request_flow_path_is_high";
	/**
	 * Appended to row titles and rendered by Html.fromHtml in initItemView, so required fields
	 * show a red asterisk.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

	private BankCardTypeChoosePopWindow mTypePop;
	private int flowpathType;
	private boolean isHight;
	/**
	 * Indexed in parallel with APPROVALTYPE. An approval type id "1" to "3" maps to index id minus
	 * 1, so "2" gives index 1 in both arrays.
	 */
	private final static String[] EXPLAINS = new String[]{"系统会通知指定的审批人进行审批。",
			"系统会自动指定申请人所在的部门主管进行审批，当存在多个部门时，会任意指定一个部门，请确保申请人不会存在多个部门之中。",
			"系统会自动指定申请人所在的部门的分管领导进行审批。"};
	private final static String[] APPROVALTYPE = new String[]{"指定审批人", "指定部门主管", "指定分管领导"};
	/**
	 * Passed to the popup through setType. The popup callback acts only on items whose type equals
	 * this value.
	 */
	private static final int FLOW_TYPE = 3000;

	private EditText mFlowPathStepNameView;
	private TextView mFlowPathStepEmployeeView, mFlowPathStepRoleView;
	private TextView mApprovalTypeTv;
	private TextView mExplainTv;

	private Button mAddBtn;
	private Button mDeleteBtn;
	/**
	 * Current approver and role selections, passed to the picker activities as the starting
	 * choice.
	 */
	private QueryWorkerListRes.Workers mWorkerRes = new QueryWorkerListRes.Workers();
	private GetWorkerRoleListRes.WorkerRole mRoleRes = new GetWorkerRoleListRes.WorkerRole();
	private FlowSteps mStep;
	private PromptDialog mPromptDialog;
	private String title;
	/**
	 * Privilege ids chosen for flow types other than 1000. Saving for those types requires this
	 * list to be non-empty.
	 */
	private List<String> mRoleReList = new ArrayList<>();
	/**
	 * Stays -1 when the caller gives no position. It is echoed back in every IntentResult.
	 */
	private int position = -1;
	private View mApprovalLayout;
	/**
	 * Set when a picker returns OK or the approval type changes. It lets a save go through when
	 * the name is unchanged, and it makes the back key ask for confirmation.
	 */
	private boolean isNeedSave = false;
	/**
	 * name is the step name at load time, used as the baseline for change checks. roleType is
	 * carried into the saved step.
	 */
	private String name, roleType;
	
	// 选择审批人员
	private static final int REQUEST_CODE_FOR_APPROVAL = 1000;
	// 选择审批角色
	private static final int REQUEST_CODE_FOR_ROLE = 1001;
	// 选择多个权限
	private static final int REQUEST_CODE_FOR_PRIVILEGE = 1002;
	
	private static final int ACTION_ADD = 2000;
	private static final int ACTION_DELETE = 2001;
	private static final int ACTION_BACK = 2002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_flow_path_step);
		// Header height is the header dimension plus 40dp plus one px dimension.
		int height = getResources().getDimensionPixelSize(R.dimen.activity_header_height)
				+ (int) DensityUtils.dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1);
		setHeaderHeight(height);
		// A null mStep means add mode, and a non-null one means edit mode. isHight defaults to
		// false when the extra is absent.
		title = getIntent().getStringExtra(REQUEST_FLOW_PATH_STEP_TITLE);
		mStep = (FlowSteps) getIntent().getSerializableExtra(REQUEST_FLOW_PATH_STEP_MSG);
		position = getIntent().getIntExtra(REQUEST_FLOW_PATH_STEP_POSITION, -1);
		flowpathType = getIntent().getIntExtra(REQUEST_FLOWPATH_TYPE, 0);
		isHight = getIntent().getBooleanExtra(REQUEST_FLOW_PATH_IS_HIGH, false);
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle(title);
		mFlowPathStepNameView = (EditText) initItemView(R.id.inc_flow_path_step_name, "步骤名" + ASTERISK_COLOR + ":");
		mFlowPathStepEmployeeView = (TextView) initItemView(R.id.inc_flow_path_step_employees,
				"审批人员" + ASTERISK_COLOR + ":");
		// Flow types 1001 and 1003 to 1007 label the second row as privileges. Every other type,
		// including 1000, labels it as a role.
		if(1001 == flowpathType || 
				1003 == flowpathType ||
				1004 == flowpathType || 
				1005 == flowpathType ||
				1006 == flowpathType ||
				1007 == flowpathType){
			mFlowPathStepRoleView = (TextView) initItemView(R.id.inc_roles,
					"审批权限" + ASTERISK_COLOR + ":");
		}else{
			mFlowPathStepRoleView = (TextView) initItemView(R.id.inc_roles,
					"审批角色" + ASTERISK_COLOR + ":");
		}
			
		mAddBtn = findViewById(R.id.btn_ok);
		mDeleteBtn =  findViewById(R.id.btn_delete);
		findViewById(R.id.inc_flow_path_step_employees).setOnClickListener(this);
		findViewById(R.id.inc_roles).setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mFlowPathStepNameView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
		mFlowPathStepEmployeeView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
		mFlowPathStepRoleView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
		mFlowPathStepNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("步骤名")});
		mApprovalTypeTv= (TextView) initItemView(R.id.flow_type, "审批类型");
		mApprovalLayout = findViewById(R.id.approval_main);
		mExplainTv = (TextView) findViewById(R.id.explain);
		mApprovalLayout.setOnClickListener(this);
		// With isHight, the approval type row starts at type "1". The type is kept as the view
		// tag, which onClick and addFlowPathStep read.
		if (isHight) {
			mApprovalLayout.setVisibility(View.VISIBLE);
			mExplainTv.setVisibility(View.VISIBLE);
			mApprovalTypeTv.setText(APPROVALTYPE[0]);
			mApprovalTypeTv.setTag("1");
			mExplainTv.setText(EXPLAINS[0]);
		}

	}

	private void initData() {
		// Edit mode: the form is filled from the step passed in the intent.
		if (mStep != null) {
			mFlowPathStepNameView.setText(mStep.name);
			mFlowPathStepEmployeeView.setText(mStep.workerName);
			// The tag holds the worker id, or "" when it is missing. Red text marks a step whose
			// approver no longer exists.
			mFlowPathStepEmployeeView.setTag(TextUtils.isEmpty(mStep.workerId) ? "" : mStep.workerId);
			//不存在工作人员时
			if(TextUtils.isEmpty(mStep.workerId))
			mFlowPathStepEmployeeView.setTextColor(Color.RED);
			
			//不存在角色时
			if(TextUtils.isEmpty(mStep.workerRoleId) &&  1000 == flowpathType){
				mFlowPathStepRoleView.setText(mStep.workerRoleName);
				mFlowPathStepRoleView.setTextColor(Color.RED);
			}
			
			// For privilege flows, an empty privilege list blanks the row and shows it red. The
			// existing ids are copied so the picker starts from them.
			if(1001 == flowpathType){
				if (mStep.privilegeIds.size() < 1) {
					mFlowPathStepRoleView.setText("");
					mFlowPathStepRoleView.setTextColor(Color.RED);
				} else {
					mFlowPathStepRoleView.setText(mStep.workerRoleName);
				}
				mRoleReList.addAll(mStep.privilegeIds);
			}else if(1000 == flowpathType){
				mFlowPathStepRoleView.setText(mStep.workerRoleName);
				mFlowPathStepRoleView.setTag(!TextUtils.isEmpty(mStep.workerRoleId)?mStep.workerRoleId:"");
				mRoleRes.id =  mStep.workerRoleId;
				roleType = mStep.roleType;
			}else if(1003 == flowpathType || 
					1004 == flowpathType ||
					1005 == flowpathType || 
					1006 == flowpathType ||
					1007 == flowpathType){
				if (mStep.privilegeIds.size() < 1) {
					mFlowPathStepRoleView.setText("");
					mFlowPathStepRoleView.setTextColor(Color.RED);
				} else {
					mFlowPathStepRoleView.setText(mStep.workerRoleName);
				}
				mRoleReList.addAll(mStep.privilegeIds);
			}
			
			// Seeds the picker selections and stores the name baseline that onClick and
			// onBackPressed compare against.
			mWorkerRes.name = mStep.workerName;
			mWorkerRes.id = mStep.workerId;
			mRoleRes.name = mStep.workerRoleName;
			name = mStep.name;
			mAddBtn.setText("保  存");
			if (isHight) {
				// An empty approval type counts as "1". For example "3" gives index 2 in
				// APPROVALTYPE and EXPLAINS.
				String approvalType = TextUtils.isEmpty(mStep.approvalType) ? "1" : mStep.approvalType;
				int type = Integer.parseInt(approvalType) - 1;
				mApprovalTypeTv.setText(APPROVALTYPE[type]);
				mApprovalTypeTv.setTag(approvalType);
				mExplainTv.setText(EXPLAINS[type]);
				// Approval types other than "1" hide the approver and role rows and clear their
				// text, tags and privileges, so those fields are neither validated nor saved.
				if (!TextUtils.equals(approvalType, "1")) {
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
			// Add mode with a step cached in CompanyManagerApi: the form is prefilled from it.
			// Delete is hidden because nothing is saved yet.
			if (CompanyManagerApi.getFlowDetailStep() != null) {
				FlowSteps flowDetailStep = CompanyManagerApi.getFlowDetailStep();
				mFlowPathStepNameView.setText(flowDetailStep.name);
				mFlowPathStepEmployeeView.setText(flowDetailStep.workerName);
				mFlowPathStepRoleView.setText(flowDetailStep.workerRoleName);
				mFlowPathStepEmployeeView.setTag(TextUtils.isEmpty(flowDetailStep.workerId) ? "" : flowDetailStep.workerId);
				if(1001 == flowpathType ||
						1005 == flowpathType ||
						1006 == flowpathType || 
						1003 == flowpathType || 
						1004 == flowpathType){
					mRoleReList.addAll(flowDetailStep.privilegeIds);
				}else if(1000 == flowpathType){
					mFlowPathStepRoleView.setTag(!TextUtils.isEmpty(flowDetailStep.workerRoleId)?flowDetailStep.workerRoleId:"");
					mRoleRes.id =  flowDetailStep.workerRoleId;
					roleType = flowDetailStep.roleType;
				}
				mWorkerRes.name = flowDetailStep.workerName;
				mWorkerRes.id = flowDetailStep.workerId;
				mRoleRes.name = flowDetailStep.workerRoleName;
				mAddBtn.setText("添  加");
				mDeleteBtn.setVisibility(View.GONE);
			} else {
				// Blank add form. Tags are set to "" rather than null so that the later toString
				// calls on them succeed.
				mFlowPathStepEmployeeView.setText("");
				mFlowPathStepRoleView.setText("");
				mFlowPathStepEmployeeView.setTag("");
				mFlowPathStepRoleView.setTag("");
				mAddBtn.setText("添  加");
				mDeleteBtn.setVisibility(View.GONE);
			}
		}

		// Resets the shared CommonUtils.isTextChanged flag once the form has been filled.
		CommonUtils.isTextChanged = false;
	}

	/**
	 * 初始化常用item布局
	 */
	private View initItemView(int id, String title) {
		// Finds an included row and renders its tv_title as HTML. It returns the row's tv_value
		// view, which callers cast to EditText or TextView to match the layout.
		View view = findViewById(id);
		((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		return view.findViewById(R.id.tv_value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			{
				// Checks run in order: empty name, more than 10 characters, then
				// CommonUtils.judgeString. An 11-character name stops at the second toast.
				if (TextUtils.isEmpty(mFlowPathStepNameView.getText())) {
					App.showToast("请填写步骤名");
				} else if (mFlowPathStepNameView.getText().toString().length() > 10) {
					App.showToast("请先输入1~10位字符的流程步骤名");
				} else if (!CommonUtils.judgeString(mFlowPathStepNameView.getText().toString())) {
					App.showToast("流程步骤名请输入数字、字母、汉字!");
				} else {
					// flag is false only when isHight is on and the approval type is not "1". In
					// that case every approver, role and privilege check below is skipped.
					boolean flag = true;
					if (isHight) {
						flag = TextUtils.equals(mApprovalTypeTv.getTag().toString(), "1");
					}
					if (TextUtils.isEmpty(mFlowPathStepEmployeeView.getText())&& flag){
						App.showToast("请填写审批人员");
					}else if (TextUtils.isEmpty(mFlowPathStepRoleView.getText())&& flag) {
						if(1000 != flowpathType){
							App.showToast("请选择审批权限");
						}else{
							App.showToast("请填写角色名");
						}
					}else if (mFlowPathStepEmployeeView.getTag()== null  && flag) {
							App.showToast("当前审批人员不存在，请先修改");
					}else if ((flag&&TextUtils.isEmpty(mFlowPathStepEmployeeView.getTag().toString()))) {
							App.showToast("当前审批人员不存在，请先修改");
					}else if (1000 == flowpathType && mFlowPathStepRoleView.getTag()== null && flag) {
						App.showToast("当前审批角色不存在，请先修改");
					}else if (1000 == flowpathType && TextUtils.isEmpty(mFlowPathStepRoleView.getTag().toString())&& flag) {
						App.showToast("当前审批角色不存在，请先修改");
					}else if(1000 != flowpathType && flag && mRoleReList.size() == 0) {
						App.showToast("请选择审批权限");
					}else if(!isNeedSave && CommonUtils.checkEquals(name, mFlowPathStepNameView.getText().toString() )){
						App.showToast("当前步骤信息未修改，无需保存");
					}else {
						// The confirmation message depends on mode: edit when mStep exists, add
						// otherwise.
						showDoAddProcessDialog(mStep != null ? "请确认是否修改当前的步骤？" : "请确认是否添加当前的步骤？", ACTION_ADD);
					}
				}
			}
			break;
		case R.id.btn_delete:
			showDoAddProcessDialog("确定删除当前的步骤吗？", ACTION_DELETE);
			break;
		case R.id.inc_flow_path_step_employees:
			{
				// The tag passed to the approver picker is "high" with isHight, "6" for flow type
				// 1005, "7" for 1006, and "-1" otherwise.
				String tmp = "-1";
				if(1005 == flowpathType){
					tmp = "6";
				}else if(1006 == flowpathType){
					tmp = "7";
				}

				String tag = isHight ? "high" : tmp;
				startActivityForResult(SelectApproverListActivity.getLaunchIntent(this, "选择审批人", mWorkerRes,tag), REQUEST_CODE_FOR_APPROVAL);
			}
			break;
		case R.id.inc_roles:
			// A role or privilege can be chosen only after an approver, because the approver's
			// worker id from the tag is passed to the picker.
			if (TextUtils.isEmpty(mFlowPathStepEmployeeView.getText())) {
				App.showToast("请填写审批人员");
			} else {
				if(1001 == flowpathType){
					// An empty privilege row empties the list first, so the picker does not start
					// with stale ids.
					if (TextUtils.isEmpty(mFlowPathStepRoleView.getText())) {
						mRoleReList.clear();
					}
					startActivityForResult(MultiRoleListActivity.getLaunchIntent(this, "选择审批权限", mRoleReList, 
							mFlowPathStepEmployeeView.getTag().toString(), flowpathType), REQUEST_CODE_FOR_PRIVILEGE);
				}else if(1000 == flowpathType){
					startActivityForResult(SelectRoleListActivity.getLaunchIntent(this, "审批角色",
							mRoleRes, mFlowPathStepEmployeeView.getTag().toString(), flowpathType), REQUEST_CODE_FOR_ROLE);
				}else if(1007 == flowpathType || 
						1003 == flowpathType ||
						1004 == flowpathType || 
						1005 == flowpathType ||
						1006 == flowpathType){
					if (TextUtils.isEmpty(mFlowPathStepRoleView.getText())) {
						mRoleReList.clear();
					}
					startActivityForResult(MultiRoleListActivity.getLaunchIntent(this, "选择审批权限", mRoleReList, 
							mFlowPathStepEmployeeView.getTag().toString(), flowpathType), REQUEST_CODE_FOR_PRIVILEGE);
				}	
			}
			break;
		case R.id.approval_main:
			// Builds the three approval type options, with ids "1", "2" and "3" matching
			// APPROVALTYPE order.
			ArrayList<BankCardTypeHolderPO> TypeList = new ArrayList<>();
			TypeList.add(new BankCardTypeHolderPO(APPROVALTYPE[0], "1"));
			TypeList.add(new BankCardTypeHolderPO(APPROVALTYPE[1], "2"));
			TypeList.add(new BankCardTypeHolderPO(APPROVALTYPE[2], "3"));
			showTypePop(TypeList, mApprovalLayout, FLOW_TYPE);
			break;
		default:
			break;
		}
	}

	private void showTypePop(ArrayList<BankCardTypeHolderPO> bankCardTypeHolderPOs, View v, int type) {
		// The popup is created once and reused. Its callback is replaced on every call, and its
		// width is matched to the anchor view.
		if (mTypePop == null) mTypePop = new BankCardTypeChoosePopWindow(this);
		mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {

			@Override
			public void onItemClick(BankCardTypeHolderPO bankCardTypeHolderPO) {
				switch (bankCardTypeHolderPO.type) {
				case FLOW_TYPE:
					handleFlowType(bankCardTypeHolderPO);
					break;
				}
			}
		});
		mTypePop.setType(type);
		mTypePop.setWidth(v.getWidth());
		mTypePop.refreshData(bankCardTypeHolderPOs, 0);
		mTypePop.setCustom(1);
		mTypePop.showAsDropDown(v);
	}

	private void handleFlowType(BankCardTypeHolderPO po) {
		// Choosing the type already shown returns early, so the current entries are kept.
		String lastType = mApprovalTypeTv.getTag() == null ? "" : mApprovalTypeTv.getTag().toString();
		if (TextUtils.equals(lastType, po.id)) {
			return;
		}
		mApprovalTypeTv.setText(po.name);
		mApprovalTypeTv.setTag(po.id);
		// A real type change marks the form dirty. It clears the name, the worker's roles, the
		// privilege list and the role selection.
		isNeedSave = true;
		mFlowPathStepNameView.setText(null);
		mWorkerRes.roles.clear();
		mRoleReList.clear();
		mRoleRes = null;
		// Type "1" shows the approver and role rows again, empty. Other types hide them. Both
		// paths null the tags that onClick and addFlowPathStep test.
		if (TextUtils.equals(po.id, "1")) {
			findViewById(R.id.inc_flow_path_step_employees).setVisibility(View.VISIBLE);
			findViewById(R.id.line_flow_path_step_employees).setVisibility(View.VISIBLE);
			findViewById(R.id.inc_roles).setVisibility(View.VISIBLE);
			findViewById(R.id.line_roles).setVisibility(View.VISIBLE);
			mFlowPathStepEmployeeView.setText(null);
			mFlowPathStepEmployeeView.setTag(null);
			mFlowPathStepRoleView.setText(null);
			mFlowPathStepRoleView.setTag(null);
			mRoleReList.clear();
		} else {
			findViewById(R.id.inc_flow_path_step_employees).setVisibility(View.GONE);
			findViewById(R.id.line_flow_path_step_employees).setVisibility(View.GONE);
			findViewById(R.id.inc_roles).setVisibility(View.GONE);
			findViewById(R.id.line_roles).setVisibility(View.GONE);
			mFlowPathStepEmployeeView.setText(null);
			mFlowPathStepEmployeeView.setTag(null);
			mFlowPathStepRoleView.setText(null);
			mFlowPathStepRoleView.setTag(null);
		}
		// Shows the explanation for the chosen id, at index id minus 1.
		mExplainTv.setText(EXPLAINS[Integer.parseInt(po.id)-1]);
	}

	@Override
	public void onBackPressed() {
		// Only edit mode asks before leaving, and only when isNeedSave is set or the name differs
		// from the loaded one. Add mode exits directly.
		String roleName = TextUtils.isEmpty(mFlowPathStepNameView.getText()) ? "" : mFlowPathStepNameView.getText().toString();
		if ((isNeedSave || !CommonUtils.checkEquals(name, roleName)) && mStep != null) {
			showDoAddProcessDialog("步骤信息已修改，是否退出？", ACTION_BACK);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The dialog is reused. Its callback is replaced on each call so the right button acts on the
	 * current actionType. The left button adds no action.
	 */
	private void showDoAddProcessDialog(String msg, final int actionType) {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(msg);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onRightButtonClick() {
				switch (actionType) {
				case ACTION_ADD:
					// In add mode, clears the cached step that initData uses to prefill add mode.
					if (mStep == null) {
						CompanyManagerApi.clearFlowDetailStep();
					}
					finishForResult(addFlowPathStep());
					break;
				case ACTION_DELETE:
					// Delete returns only the position, with isDelete set to true.
					finishForResult();
					break;
				case ACTION_BACK:
					// Leaving after unsaved edits finishes without setting any result.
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
		// Any OK result sets isNeedSave, even if the same item was chosen again.
		if (resultCode == Activity.RESULT_OK) {
			isNeedSave = true;
			switch (requestCode) {
			case REQUEST_CODE_FOR_APPROVAL:
				QueryWorkerListRes.Workers resultData = (QueryWorkerListRes.Workers) data.getSerializableExtra("result_data");
				
				mFlowPathStepEmployeeView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
				mFlowPathStepEmployeeView.setText(resultData.name);
				mFlowPathStepEmployeeView.setTag(resultData.id);
				mWorkerRes = resultData;
				// A new approver clears the role text, tag, roleType and role selection, because
				// role and privilege pickers are keyed by the worker id. The empty role text then
				// blocks saving until a role is picked again.
				mFlowPathStepRoleView.setText("");
				mFlowPathStepRoleView.setTag("");
				roleType  = "";
				mRoleRes = null;
				break;
			case REQUEST_CODE_FOR_ROLE:
				GetWorkerRoleListRes.WorkerRole roleRes = (GetWorkerRoleListRes.WorkerRole) data.getSerializableExtra("result_data");
				
				mFlowPathStepRoleView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
				mFlowPathStepRoleView.setText(roleRes.name);
				mFlowPathStepRoleView.setTag(roleRes.id);
				roleType = roleRes.roleType;
				mRoleRes = roleRes;
				break;
			case REQUEST_CODE_FOR_PRIVILEGE:
				MultiRoleListActivity.IntentResult result = (MultiRoleListActivity.IntentResult) data.getSerializableExtra("result_data");
				 
				// The privilege picker result replaces the whole list. The name it returns becomes
				// the row text.
				mFlowPathStepRoleView.setText(result.name);
				mRoleReList.clear();
				mRoleReList.addAll(result.ids);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private FlowSteps addFlowPathStep() {
		FlowSteps step = new FlowSteps();
		// Edit mode keeps the existing step id. A new step gets "".
		if (mStep != null) {
			step.id = mStep.id;
		} else {
			step.id = "";
		}

		boolean flag = true;
		if (isHight) {
			flag = TextUtils.equals(mApprovalTypeTv.getTag().toString(), "1");
		}

		String empId = mFlowPathStepEmployeeView.getTag()== null ? "" : mFlowPathStepEmployeeView.getTag().toString();
		String roleId = mFlowPathStepRoleView.getTag()== null ? "" : mFlowPathStepRoleView.getTag().toString();
		// usable is "1" when an approver id exists and, for flow type 1000, a role id also exists,
		// or when flag is false. Example: type 1000 with empId "12" and roleId "" gives "0" and
		// keeps the loaded step's usableReason.
		if (!TextUtils.isEmpty(empId) && (!(
				1000 == flowpathType && 
				TextUtils.isEmpty(roleId)) )|| !flag) {
			step.usable = "1";
			step.usableReason = "";
		} else {
			step.usable = "0";
			if(mStep != null)
				step.usableReason = mStep.usableReason;
		}
		step.name = TextUtils.isEmpty(mFlowPathStepNameView.getText()) ? "" : mFlowPathStepNameView.getText().toString();
		// workerId is read from the tag only when the approver text is non-empty, so hidden rows
		// save "".
		step.workerId = TextUtils.isEmpty(mFlowPathStepEmployeeView.getText()) ? "" : mFlowPathStepEmployeeView.getTag().toString();
		step.workerName = TextUtils.isEmpty(mFlowPathStepEmployeeView.getText()) ? "" : mFlowPathStepEmployeeView.getText().toString();
		step.workerRoleName = TextUtils.isEmpty(mFlowPathStepRoleView.getText()) ? "" : mFlowPathStepRoleView.getText().toString();
		step.roleType = roleType;
		// Only flow type 1001 records approvalType. With a type other than "1", workerName becomes
		// its label: "2" gives APPROVALTYPE[1].
		if (1001 == flowpathType) {
			step.privilegeIds.addAll(mRoleReList);
			if (isHight) {
				step.approvalType = mApprovalTypeTv.getTag().toString();
				if (!TextUtils.isEmpty(step.approvalType) && !TextUtils.equals("1", step.approvalType)) {
					step.workerName = APPROVALTYPE[Integer.parseInt(step.approvalType) - 1];
				}
			}
		} else if (1000 == flowpathType) {
			// The role id is taken from the tag only when role text is shown.
			step.workerRoleId  = !TextUtils.isEmpty(mFlowPathStepRoleView.getText())?mFlowPathStepRoleView.getTag().toString():"";
			step.roleType = roleType;
		} 
		else if(1007 ==  flowpathType || 
				1003 == flowpathType ||
				1004 == flowpathType || 
				1005 == flowpathType ||
				1006 == flowpathType){
			step.privilegeIds.addAll(mRoleReList);
		}
		return step;
	}

	private void finishForResult() {
		// The delete result holds an empty step, the position, and isDelete set to true.
		IntentResult intentResult = new IntentResult(position);
		Intent dataIntent = new Intent();
		dataIntent.putExtra("result_data", intentResult);
		setResult(Activity.RESULT_OK, dataIntent);
		finish();
	}

	private void finishForResult(FlowSteps step) {
		// The save result holds a field-by-field copy of the built step, plus the position.
		IntentResult intentResult = new IntentResult(step, position);
		Intent dataIntent = new Intent();
		dataIntent.putExtra("result_data", intentResult);
		setResult(Activity.RESULT_OK, dataIntent);
		finish();
	}

	/**
	 * 流程步骤名编辑界面
	 * 
	 * @param context
	 *            当前界面
	 * @param title
	 *            界面标题
	 * @param item
	 *            步骤详情
	 * @param position
	 *            流程步骤的位置
	 * @return intent
	 */
	public static Intent getLaunchIntent(Context context, String title, FlowSteps item, int position, int flowpathType) {
		// Omits the isHight extra, so the activity reads false and hides the approval type row.
		Intent intent = new Intent(context, FlowPathStepActivity.class);
		intent.putExtra(REQUEST_FLOW_PATH_STEP_TITLE, title);
		intent.putExtra(REQUEST_FLOW_PATH_STEP_MSG, item);
		intent.putExtra(REQUEST_FLOW_PATH_STEP_POSITION, position);
		intent.putExtra(REQUEST_FLOWPATH_TYPE, flowpathType);
		return intent;
	}
	
	/**
	 * Same as the overload above, plus the isHight flag that enables the approval type choice.
	 */
	public static Intent getLaunchIntent(Context context, String title, FlowSteps item, int position, int flowpathType,boolean isHight) {
		Intent intent = new Intent(context, FlowPathStepActivity.class);
		intent.putExtra(REQUEST_FLOW_PATH_STEP_TITLE, title);
		intent.putExtra(REQUEST_FLOW_PATH_STEP_MSG, item);
		intent.putExtra(REQUEST_FLOW_PATH_STEP_POSITION, position);
		intent.putExtra(REQUEST_FLOWPATH_TYPE, flowpathType);
		intent.putExtra(REQUEST_FLOW_PATH_IS_HIGH, isHight);
		return intent;
	}

	/**
	 * Result returned to the caller under "result_data". isDelete tells a removal apart from an
	 * added or edited step at position.
	 */
	public static class IntentResult implements Serializable {

		public int position;
		public boolean isDelete;
		public FlowSteps flowPathStep;

		private static final long serialVersionUID = 1L;

		/**
		 * Every constructor allocates a fresh FlowSteps, so flowPathStep is never null.
		 */
		public IntentResult() {
			flowPathStep = new FlowSteps();
		}

		public IntentResult(int position) {
			flowPathStep = new FlowSteps();
			this.position = position;
			this.isDelete = true;
		}

		/**
		 * Copies each field into a new FlowSteps. privilegeIds is copied with addAll, so the
		 * result does not share that list with the source step.
		 */
		public IntentResult(FlowSteps flowSteps, int position) {
			flowPathStep = new FlowSteps();
			flowPathStep.id = flowSteps.id;
			flowPathStep.name = flowSteps.name;
			flowPathStep.workerId = flowSteps.workerId;
			flowPathStep.workerRoleId = flowSteps.workerRoleId;
			flowPathStep.workerName = flowSteps.workerName;
			flowPathStep.workerRoleName = flowSteps.workerRoleName;
			flowPathStep.usable = flowSteps.usable;
			flowPathStep.roleType = flowSteps.roleType;
			flowPathStep.usableReason = flowSteps.usableReason;
			flowPathStep.privilegeIds.addAll(flowSteps.privilegeIds);
			this.position = position;
			flowPathStep.approvalType = flowSteps.approvalType;
			this.isDelete = false;

		}

	}
}
