/*
 * Screen for editing an existing approval flow. It loads the flow's details from the server by the
 * id in the launch intent and shows the name, type, applicants, enabled switch, an optional remit
 * flow and a draggable step list; it then sends the edited flow back as an update, a delete or a
 * copy. getAuthFlowDetails fills the screen through showFolwPathDetail and keeps the response in
 * mTempRes, which onClick needs before it handles any click. Step, applicant, remit and branch
 * edits happen in other activities and come back through onActivityResult, which changes the
 * adapter or the applicant and remit fields and sets isNeedSave. Saving and leaving compare the
 * current state with the baseline copied at load time (flowName, status, remitAuthFlowIdDetail,
 * mFlowPathDetail.list) and with isNeedSave, and most branches on flow type read the type code
 * kept as the tag of mFlowPathTypeView.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dranorex.finwork.model.net.QueryAuthFlowListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.UpdateAuthFlowReq;
import com.dranorex.finwork.model.net.UpdateAuthFlowRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SwipeListLayout;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlowPathDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Intent extra key under which getLaunchIntent stores the AuthFlows item that onCreate reads
     * back.
     */
    private static final String REQUEST_FLOW_PATH_DETAIL_MSG = "intent_flow_path_detail_msg";
    /**
     * HTML fragment appended to required row titles; initItemView renders titles with
     * Html.fromHtml, so it shows as a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. Some of them are
     * also passed as the mode argument of FlowPathStepActivity.getLaunchIntent, so changing a
     * value changes both uses.
     */
    private static final int REQUEST_CODE_FLOW_PATH_STEP = 1001;        //添加或修改单个步骤
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1002;        //可申请人
    private static final int REQUEST_CODE_FLOW_PATH_STEP_REMIT = 1003;    //汇款流程
    private static final int REQUEST_CODE_FLOW_BRANCH = 1004;    //分支流程
    private static final int REQUEST_CODE_FLOW_SUB_BRANCH = 1005;    //子分支流程

    /**
     * Action codes for showDoAddProcessDialog, picked in its right-button callback;
     * ACTION_APPROVAL and ACTION_BRANCH are used instead as item ids for the ChooseDialog in
     * showAddStepOrBranchDialog.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    private static final int ACTION_COPY = 2003;
    private static final int ACTION_CLEAR_HIGH = 2004;
    private static final int ACTION_APPROVAL = 2005;
    private static final int ACTION_BRANCH = 2006;


    private Button mAddBtn;
    private EditText mFlowPathNameView;
    private TextView mFlowPathTypeView;
    private TextView mFlowPathEmployeeView;
    private ToggleButton mFlowPathisEnabledView;
    /**
     * Holder for the remit row, updated only through setRemitView.
     */
    private ViewHolder mAddRemitView;
    private Button mUpdateBtn;
    private ScrollView mScrollView;
    private SwipeRecyclerView mRv;
    /**
     * Swipe rows that onScrollStateChanged closes and drops when a touch scroll starts.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();

    /**
     * Flow name as loaded from the server; the save and back checks compare the name field against
     * it.
     */
    private String flowName;
    /**
     * Applicant ids sent with the update; filled from the loaded detail and replaced whenever the
     * applicant picker returns.
     */
    public List<String> workerIds = new ArrayList<>();//全局变量获取修改的ids
    /**
     * Applicant selection handed to MultiSelectApplyListActivity; at load time it holds Workers
     * that carry only an id.
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();
    /**
     * Reassigned by showList, so it always refers to the adapter currently attached to mRv.
     */
    FlowStepAdapter<GetAuthFlowDetailsRes.FlowSteps> mAdapter;
    /**
     * Step list that showList binds to the adapter; dragging swaps entries in it directly.
     */
    public ArrayList<GetAuthFlowDetailsRes.FlowSteps> list = new ArrayList<>();
    /**
     * List entry passed in the launch intent; only its id is used, for the detail and delete
     * requests.
     */
    private QueryAuthFlowListRes.AuthFlows mFlowPath;
    /**
     * Baseline copy of the loaded flow. Its list holds the same step objects that are added to
     * list, so an edit made inside one of those objects shows in both lists and equalList cannot
     * see it; isNeedSave is what marks such edits.
     */
    private GetAuthFlowDetailsRes mFlowPathDetail = new GetAuthFlowDetailsRes();
    /**
     * remitAuthFlowIdDetail keeps the remit flow id as loaded. remitAuthFlowId is the current
     * choice: it is cleared to an empty string or replaced by the remit picker, and updateAuthFlow
     * sends it for type "1".
     */
    private String remitAuthFlowIdDetail;
    private String remitAuthFlowId;
    /**
     * Set by any successful child result, by a finished drag or by switching advanced settings on;
     * it makes the save and back checks treat the flow as changed.
     */
    private boolean isNeedSave = false;
    /**
     * Enabled state as loaded, compared with the switch to detect a change.
     */
    private boolean status = false;
    private BackHeaderHelper helper;
    private PromptDialog mPromptDialog;
    /**
     * Full detail response; null until the first successful load, and onClick ignores every click
     * while it is null. flowCopy builds its request from this response, not from the edited
     * screen.
     */
    private GetAuthFlowDetailsRes mTempRes;
    private View mHighSetBtn;
    /**
     * Advanced-settings switch inside the high_set row; its checked state is sent as seniorFlow
     * for type "1".
     */
    private ToggleButton mToggleButton;
    /**
     * Created on first use and reused by showAddStepOrBranchDialog.
     */
    private ChooseDialog mChooseDialog;
    /**
     * mBrPosition is the branch index, inside the step at position, that a sub-branch edit
     * targets, or -1 to add a branch; onActivityResult reads both for
     * REQUEST_CODE_FLOW_SUB_BRANCH.
     */
    private int mBrPosition;
    private int position;

    /**
     * List screen that built the launch intent; flowCopy uses it to open the add screen after this
     * one has finished.
     */
    private static FlowPathManagedActivity lastActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_flow_path_detail);
        // initData starts the detail request, which reads mFlowPath.id, so this extra must be read
        // first.
        mFlowPath = (QueryAuthFlowListRes.AuthFlows) getIntent().getSerializableExtra(
                REQUEST_FLOW_PATH_DETAIL_MSG);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same page name, so MobclickAgent
        // can pair them.
        MobclickAgent.onPageStart("修改流程界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改流程界面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The right header button deletes; the copy button is added only after the detail loads.
        helper = BackHeaderHelper.init(this).setTitle("编辑流程").setRightButton("删除", this);

        mScrollView = (ScrollView) findViewById(R.id.inc_scrollView);

        // The name, applicant and enabled rows keep the normal title colour; only the type row
        // passes canChengge false and gets a grey title.
        mFlowPathNameView = (EditText) initItemView(R.id.inc_flow_path_name, "流程名" + ASTERISK_COLOR + ":",true);
        mFlowPathTypeView = (TextView) initItemView(R.id.inc_flow_path_type, "流程类型:", false);
        mFlowPathEmployeeView = (TextView) initItemView(R.id.inc_flow_path_employees, "可申请人:",true);
        mFlowPathisEnabledView = (ToggleButton) initItemView(R.id.inc_is_enabled, "关闭/开启:",true);
        // The remit row is wired separately because it has add, value and clear views instead of a
        // single value view.
        mAddRemitView = initItemRemitView(R.id.inc_flow_remit_add, "添加汇款流程(可选)");

        mRv = (SwipeRecyclerView) findViewById(R.id.listview);
        //初始化RecyclerView布局
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        //条目分隔线
        mRv.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mRv.setLongPressDragEnabled(true);//设置可拖拽
        //设置拖拽
        mRv.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 当Item被拖拽的时候。
                Collections.swap(list, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                // The swap above changes list, the list the adapter was built from, and this call
                // moves the row on screen; returning true accepts the move.
                mAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 未启用滑动删除，这里不做处理
            }
        });
        // When a drag ends, the whole list is rebound so each row's step number follows its new
        // position, and the flow is marked as changed even if the order ended up the same.
        mRv.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    isNeedSave = true;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        //条目监听
        mRv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Row taps go to handleItemClick, which opens either the branch list or the step
                // editor.
                handleItemClick(position);
            }
        });

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);
        mUpdateBtn = (Button) findViewById(R.id.btn_update);
        mUpdateBtn.setOnClickListener(this);
        findViewById(R.id.inc_flow_path_employees).setOnClickListener(this);

        mFlowPathNameView.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        mFlowPathEmployeeView.setTextColor(ContextCompat.getColor(this,R.color.text_black));

        // The name field gets CommonUtils checks with limit 15 and the two messages, plus an input
        // filter; onClick separately rejects names longer than 10 characters when saving.
        CommonUtils.editTextChangedListent2(mFlowPathNameView, 15, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mFlowPathNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("流程名")});

        mHighSetBtn = initItemView(R.id.high_set, "高级流程设置" + ASTERISK_COLOR +":",true);
        // The toggle takes no taps itself; its checked state changes only in the listener below or
        // through the ACTION_CLEAR_HIGH dialog.
        mToggleButton = (ToggleButton) findViewById(R.id.high_set).findViewById(R.id.btn_toggle);
        mToggleButton.setClickable(false);
        mHighSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching advanced settings on takes effect at once and sets approvalType "1" on
                // every existing step. Switching it off with steps present asks first, because
                // confirming clears the step list.
                boolean tempIsChecked = mToggleButton.isChecked();
                if(!tempIsChecked){
                    //打开
                    mToggleButton.setChecked(!tempIsChecked);
                    isNeedSave = true;
                    if(mAdapter.getList().size() > 0){
                        for(GetAuthFlowDetailsRes.FlowSteps flowSteps : mAdapter.getList()){
                            //将每一项修改成单独审批人
                            flowSteps.approvalType = "1";
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    //关闭
                    if(mAdapter.getList().size() > 0){
                        //弹框提示
                        showDoAddProcessDialog("您关闭高级流程设置，会清除步骤列表", ACTION_CLEAR_HIGH);
                    }else{
                        // With no steps there is nothing to clear, so it switches off without
                        // asking.
                        mToggleButton.setChecked(!tempIsChecked);
                    }
                }
            }
        });

    }
    /**
     * Steps that carry branches open BranchListActivity; plain steps open FlowPathStepActivity
     * with the step and its index. The type tag set in showFolwPathDetail chooses the mode
     * argument, and type "1" uses the overload with an extra false argument. A tag outside the
     * listed values opens nothing. Both routes return under REQUEST_CODE_FLOW_PATH_STEP.
     */
    private void handleItemClick(int position) {
        GetAuthFlowDetailsRes.FlowSteps flowSteps = mAdapter.getItem(position);

        if(flowSteps.branch.size() > 0){
            Intent intent = BranchListActivity.getLaunchIntent(this,flowSteps,position);
            startActivityForResult(intent,REQUEST_CODE_FLOW_PATH_STEP);
        }else{
            if("1".equals(mFlowPathTypeView.getTag().toString())){
                startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, REQUEST_CODE_FLOW_PATH_STEP,false), REQUEST_CODE_FLOW_PATH_STEP);
            }else if("2".equals(mFlowPathTypeView.getTag().toString())){
                startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, 1000), REQUEST_CODE_FLOW_PATH_STEP);
            }else if("8".equals(mFlowPathTypeView.getTag().toString())){
                startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, REQUEST_CODE_FLOW_PATH_STEP_REMIT), REQUEST_CODE_FLOW_PATH_STEP);
            }else if("6".equals(mFlowPathTypeView.getTag().toString())){
                startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, 1005), REQUEST_CODE_FLOW_PATH_STEP);
            }else if("7".equals(mFlowPathTypeView.getTag().toString())){
                startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, 1006), REQUEST_CODE_FLOW_PATH_STEP);
            }else if("9".equals(mFlowPathTypeView.getTag().toString())){
                startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, 1007), REQUEST_CODE_FLOW_PATH_STEP);
            }
        }
    }

    /**
     * The adapter built here over the still-empty list keeps mAdapter non-null until the detail
     * arrives, for example for the advanced-settings listener; showList later replaces it.
     */
    private void initData() {
        mAdapter = new FlowStepAdapter<>(list, FolwStepUpdateViewHolder.class, R.layout.item_new_flow_path_step, this);
        getAuthFlowDetails();
    }

    /**
     * Finds the row by resId, sets its title as HTML and returns its tv_value view, or tv_value1
     * when the row has no tv_value; callers cast the result to the widget type they expect.
     * canChengge false greys the title.
     */
    private View initItemView(int resId, String title, boolean canChengge) {
        View view = findViewById(resId);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(Html.fromHtml(title));
        if(!canChengge){
            textView.setTextColor(ContextCompat.getColor(this,R.color.text_gray));
        }
        if (view.findViewById(R.id.tv_value) != null) {
            return view.findViewById(R.id.tv_value);
        }
        return view.findViewById(R.id.tv_value1);
    }

    /**
     * Wraps the remit row. The add button, the value text and the clear button all report to
     * onClick, where their ids select the action.
     */
    private ViewHolder initItemRemitView(int resId, String title) {
        View view = findViewById(resId);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mValueView.setText(title);
        viewHolder.mBtnAddView.setOnClickListener(this);
        viewHolder.mValueView.setOnClickListener(this);
        viewHolder.mBtnClearView.setOnClickListener(this);

        return viewHolder;
    }

    /**
     * Copies a loaded detail into the views, the baseline fields and the step list, then binds the
     * list. list and mFlowPathDetail.list are only appended to here, never cleared.
     */
    private void showFolwPathDetail(GetAuthFlowDetailsRes flowPathRes){
        flowName=flowPathRes.name;
        mFlowPathNameView.setText(flowPathRes.name);
        // Only type "1" shows the remit row and records the remit flow as both baseline and
        // current choice. Types "2", "6", "7", "8" and "9" hide the row, and type "3" only sets
        // the label.
        if("1".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("支出流程");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.VISIBLE);
            setRemitView(flowPathRes.remitAuthFlowName, flowPathRes.remitAuthFlowId, true);
            remitAuthFlowIdDetail = flowPathRes.remitAuthFlowId;
            remitAuthFlowId = flowPathRes.remitAuthFlowId;
        }else if("2".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("事务流程");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        }else if("3".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("汇款流程");
        }else if("8".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("合同流程");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        }else if("6".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("应付流程");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        }else if("7".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("应收流程");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        }else if("9".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("收入流程");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        }

        // Every later branch on flow type reads the raw type code kept here as the tag.
        mFlowPathTypeView.setTag(flowPathRes.flowType);

        // The applicant label is the count; for example, three ids give "3人".
        mFlowPathEmployeeView.setText(flowPathRes.workerIds.size() + "人");

        mFlowPathisEnabledView.setChecked("1".equals(flowPathRes.status));
        status = mFlowPathisEnabledView.isChecked();
        // seniorFlow is a Boolean, and Boolean.TRUE.equals treats null as off.
        mToggleButton.setChecked(Boolean.TRUE.equals(flowPathRes.seniorFlow));

        // Applicant ids feed two places: workerIds for the update request, and mWorkerListRes,
        // with id-only Workers, for the applicant picker.
        workerIds.clear();
        workerIds.addAll(flowPathRes.workerIds);
        mWorkerListRes.workers.clear();
        for (String wokerId:workerIds){
            QueryWorkerListRes.Workers workerItem = new QueryWorkerListRes.Workers();
            workerItem.id = wokerId;
            mWorkerListRes.workers.add(workerItem);
        }

        mFlowPathDetail.id = flowPathRes.id;
        mFlowPathDetail.name = flowPathRes.name;
        mFlowPathDetail.flowType = flowPathRes.flowType;
        mFlowPathDetail.status = flowPathRes.status;
        mFlowPathDetail.workerIds.addAll(flowPathRes.workerIds);
        // For privilege types the server's PrivilegeSteps become FlowSteps, so one adapter shows
        // every type. workerRoleName becomes a count label; for example, two privilegeIds give
        // "已选2项". Each new object goes into both list and the baseline list.
        if("1".equals(flowPathRes.flowType)){
            for(GetAuthFlowDetailsRes.PrivilegeSteps privilegeSteps : flowPathRes.privilegeSteps){
                GetAuthFlowDetailsRes.FlowSteps flowSteps = new GetAuthFlowDetailsRes.FlowSteps();
                flowSteps.id = privilegeSteps.id;
                flowSteps.name = privilegeSteps.name;
                flowSteps.workerId = privilegeSteps.workerId;
                flowSteps.workerName = privilegeSteps.workerName;
                flowSteps.workerRoleName = "已选" + privilegeSteps.privilegeIds.size() + "项";
                flowSteps.usable = privilegeSteps.usable;
                flowSteps.usableReason = privilegeSteps.usableReason;
                flowSteps.privilegeIds.addAll(privilegeSteps.privilegeIds);
                // Only type "1" copies branches, and the steps inside each branch get the same
                // count label.
                flowSteps.branch.addAll(privilegeSteps.branch);
                for(GetAuthFlowDetailsRes.BranchStep branchStep : privilegeSteps.branch){
                    for(GetAuthFlowDetailsRes.FlowSteps flowSteps1 : branchStep.flowSteps){
                        flowSteps1.workerRoleName = "已选" + flowSteps1.privilegeIds.size() + "项";
                    }
                }
                list.add(flowSteps);
                mFlowPathDetail.list.add(flowSteps);
            }
        }else if("2".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("事务流程");
            // Type "2" steps already arrive as FlowSteps and are used as they are.
            list.addAll(flowPathRes.list);
            mFlowPathDetail.list.addAll(flowPathRes.list);
        }else if("8".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("合同流程");
            for(GetAuthFlowDetailsRes.PrivilegeSteps privilegeSteps : flowPathRes.privilegeSteps){
                GetAuthFlowDetailsRes.FlowSteps flowSteps = new GetAuthFlowDetailsRes.FlowSteps();
                flowSteps.id = privilegeSteps.id;
                flowSteps.name = privilegeSteps.name;
                flowSteps.workerId = privilegeSteps.workerId;
                flowSteps.workerName = privilegeSteps.workerName;
                flowSteps.workerRoleName = "已选" + privilegeSteps.privilegeIds.size() + "项";
                flowSteps.usable = privilegeSteps.usable;
                flowSteps.usableReason = privilegeSteps.usableReason;
                flowSteps.privilegeIds.addAll(privilegeSteps.privilegeIds);
                list.add(flowSteps);
                mFlowPathDetail.list.add(flowSteps);
            }
        }else if("6".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("应付流程");
            for(GetAuthFlowDetailsRes.PrivilegeSteps privilegeSteps : flowPathRes.privilegeSteps){
                GetAuthFlowDetailsRes.FlowSteps flowSteps = new GetAuthFlowDetailsRes.FlowSteps();
                flowSteps.id = privilegeSteps.id;
                flowSteps.name = privilegeSteps.name;
                flowSteps.workerId = privilegeSteps.workerId;
                flowSteps.workerName = privilegeSteps.workerName;
                flowSteps.workerRoleName = "已选" + privilegeSteps.privilegeIds.size() + "项";
                flowSteps.usable = privilegeSteps.usable;
                flowSteps.usableReason = privilegeSteps.usableReason;
                flowSteps.privilegeIds.addAll(privilegeSteps.privilegeIds);
                list.add(flowSteps);
                mFlowPathDetail.list.add(flowSteps);
            }
        }else if("7".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("应收流程");
            for(GetAuthFlowDetailsRes.PrivilegeSteps privilegeSteps : flowPathRes.privilegeSteps){
                GetAuthFlowDetailsRes.FlowSteps flowSteps = new GetAuthFlowDetailsRes.FlowSteps();
                flowSteps.id = privilegeSteps.id;
                flowSteps.name = privilegeSteps.name;
                flowSteps.workerId = privilegeSteps.workerId;
                flowSteps.workerName = privilegeSteps.workerName;
                flowSteps.workerRoleName = "已选" + privilegeSteps.privilegeIds.size() + "项";
                flowSteps.usable = privilegeSteps.usable;
                flowSteps.usableReason = privilegeSteps.usableReason;
                flowSteps.privilegeIds.addAll(privilegeSteps.privilegeIds);
                list.add(flowSteps);
                mFlowPathDetail.list.add(flowSteps);
            }
        }else if("9".equals(flowPathRes.flowType)){
            mFlowPathTypeView.setText("收入流程");
            for(GetAuthFlowDetailsRes.PrivilegeSteps privilegeSteps : flowPathRes.privilegeSteps){
                GetAuthFlowDetailsRes.FlowSteps flowSteps = new GetAuthFlowDetailsRes.FlowSteps();
                flowSteps.id = privilegeSteps.id;
                flowSteps.name = privilegeSteps.name;
                flowSteps.workerId = privilegeSteps.workerId;
                flowSteps.workerName = privilegeSteps.workerName;
                flowSteps.workerRoleName = "已选" + privilegeSteps.privilegeIds.size() + "项";
                flowSteps.usable = privilegeSteps.usable;
                flowSteps.usableReason = privilegeSteps.usableReason;
                flowSteps.privilegeIds.addAll(privilegeSteps.privilegeIds);
                list.add(flowSteps);
                mFlowPathDetail.list.add(flowSteps);
            }
        }


        // Binds list through a fresh adapter, then clears CommonUtils.isTextChanged after the name
        // field was filled above.
        showList(list);
        CommonUtils.isTextChanged = false;
    }

    /**
     * Replaces mAdapter with a new adapter over the given list and attaches it to the recycler
     * view; later add, revise and remove calls go to this adapter.
     */
    private void showList(ArrayList<GetAuthFlowDetailsRes.FlowSteps> list) {
        FlowStepAdapter<GetAuthFlowDetailsRes.FlowSteps> adapter = mAdapter = new FlowStepAdapter<>(list, FolwStepUpdateViewHolder.class, R.layout.item_new_flow_path_step, this);
        mRv.setAdapter(adapter);
    }

    /**
     * Loads the flow by the id from the launch intent. On success it adds the copy button, keeps
     * the response in mTempRes and fills the screen. On failure it shows the server message, and
     * the no-permission message also triggers CommonUtils.doLogin.
     */
    private void getAuthFlowDetails(){
        showProgress2(R.string.waiting);
        GetAuthFlowDetailsReq req = new GetAuthFlowDetailsReq();
        req.id = mFlowPath.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetAuthFlowDetailsRes res = (GetAuthFlowDetailsRes)response;
                if (res.isSuccess()) {
                    //显示右边复制按钮
                    helper.setRightButton2("复制", FlowPathDetailActivity.this);
                    mTempRes = res;
                    showFolwPathDetail(res);
                }else{
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Builds the update from what the screen holds now: the current name, the type tag, the switch
     * as "1" or "0", the applicant ids and the adapter's steps. Type "2" sends flowSteps; type "1"
     * sends privilegeSteps plus the remit id and the advanced flag; types "6", "7", "8" and "9"
     * send privilegeSteps only; any other tag sends no steps. Success closes the screen with
     * RESULT_OK.
     */
    private void updateAuthFlow(){
        showProgress(R.string.waiting);
        UpdateAuthFlowReq req = new UpdateAuthFlowReq();
        req.id = mFlowPathDetail.id;
        req.name = mFlowPathNameView.getText().toString();
        req.flowType = mFlowPathTypeView.getTag().toString();
        req.status = mFlowPathisEnabledView.isChecked() ? "1" : "0";

        req.workerIds.clear();
        req.workerIds.addAll(workerIds);

        if ("2".equals(mFlowPathTypeView.getTag().toString())){
            req.flowSteps.addAll(getUpdateAuthFlowFlowStep(mAdapter.getList()));
        }else if("1".equals(mFlowPathTypeView.getTag().toString())){
            req.privilegeSteps.addAll(getUpdateAuthPrivilegeSteps(mAdapter.getList()));
            req.remitAuthFlowId = remitAuthFlowId;
            req.seniorFlow = mToggleButton.isChecked();
        }else if("9".equals(mFlowPathTypeView.getTag().toString()) || "8".equals(mFlowPathTypeView.getTag().toString())||
                "6".equals(mFlowPathTypeView.getTag().toString()) || "7".equals(mFlowPathTypeView.getTag().toString())){
            req.privilegeSteps.addAll(getUpdateAuthPrivilegeSteps(mAdapter.getList()));
        }

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateAuthFlowRes res = (UpdateAuthFlowRes)response;
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Deletes by the id from the launch intent rather than by the loaded detail id; success closes
     * with RESULT_OK.
     */
    private void deleteAuthFlow(){
        showProgress(R.string.waiting);
        DeleteAuthFlowReq req = new DeleteAuthFlowReq();
        req.id = mFlowPath.id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteAuthFlowRes res = (DeleteAuthFlowRes)response;
                if (res.isSuccess()) {
                    App.showToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    /**
     * Maps type "2" steps to request steps one to one, keeping id, name, worker, role id and role
     * type.
     */
    private List<UpdateAuthFlowReq.FlowSteps> getUpdateAuthFlowFlowStep(List<GetAuthFlowDetailsRes.FlowSteps> flowSteps){
        List<UpdateAuthFlowReq.FlowSteps> flowStepses = new ArrayList<>();
        for(GetAuthFlowDetailsRes.FlowSteps flowStep : flowSteps){
            UpdateAuthFlowReq.FlowSteps steps = new UpdateAuthFlowReq.FlowSteps();
            steps.id = flowStep.id;
            steps.name = flowStep.name;
            steps.workerId = flowStep.workerId;
            steps.workerRoleId = flowStep.workerRoleId;
            steps.roleType = flowStep.roleType;
            flowStepses.add(steps);
        }
        return flowStepses;
    }

    /**
     * Maps each step to a privilege step with its name, worker and privilege ids, and rebuilds
     * every branch with its steps and conditions. Inside branches, both approvalType and roleType
     * take the branch step's approvalType. The top step's approvalType is sent only while the
     * advanced-settings row is visible, and is null otherwise.
     */
    private List<UpdateAuthFlowReq.PrivilegeSteps> getUpdateAuthPrivilegeSteps(List<GetAuthFlowDetailsRes.FlowSteps> flowSteps){
        List<UpdateAuthFlowReq.PrivilegeSteps> privilegeSteps = new ArrayList<>();
        for(GetAuthFlowDetailsRes.FlowSteps flowStep : flowSteps){
            UpdateAuthFlowReq.PrivilegeSteps steps = new UpdateAuthFlowReq.PrivilegeSteps();
            steps.name = flowStep.name;
            steps.workerId = flowStep.workerId;
            steps.privilegeIds.addAll(flowStep.privilegeIds);
            for(GetAuthFlowDetailsRes.BranchStep branchStep : flowStep.branch){
                UpdateAuthFlowReq.BranchStep branchStep1 = new UpdateAuthFlowReq.BranchStep();
                //flowSteps
                for(GetAuthFlowDetailsRes.FlowSteps flowSteps1 : branchStep.flowSteps){
                    UpdateAuthFlowReq.FlowSteps flowSteps2 = new UpdateAuthFlowReq.FlowSteps();
                    flowSteps2.name = flowSteps1.name;
                    flowSteps2.approvalType = flowSteps1.approvalType;
                    flowSteps2.workerRoleId = flowSteps1.workerRoleId;
                    flowSteps2.workerId = flowSteps1.workerId;
                    flowSteps2.roleType = flowSteps1.approvalType;
                    flowSteps2.id = flowSteps1.id;
                    flowSteps2.privilegeIds.addAll(flowSteps1.privilegeIds);
                    branchStep1.flowSteps.add(flowSteps2);
                }
                //conditionsList
                for(GetAuthFlowDetailsRes.BranchConInfo branchConInfo : branchStep.conditionsList){
                    UpdateAuthFlowReq.BranchConInfo branchConInfo1 = new UpdateAuthFlowReq.BranchConInfo();
                    branchConInfo1.type = branchConInfo.type;
                    branchConInfo1.value = branchConInfo.value;
                    branchConInfo1.valueName = branchConInfo.valueName;
                    branchConInfo1.conditions = branchConInfo.conditions;
                    branchStep1.conditionsList.add(branchConInfo1);
                }
                steps.branch.add(branchStep1);
            }
            if(findViewById(R.id.high_set).getVisibility() == View.VISIBLE){
                //有操作权限
                steps.approvalType = flowStep.approvalType;
            }else{
                //没有操作权限就不塞入
                steps.approvalType = null;
            }
            privilegeSteps.add(steps);
        }

        return privilegeSteps;
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored until the detail has loaded, because several cases read mTempRes or
        // the type tag set together with it.
        if(mTempRes == null){
            return;
        }


        switch (v.getId()) {
            case R.id.header_right_button:
                showDoAddProcessDialog("请确认是否删除 " + flowName + " 流程？", ACTION_DELETE);
                break;
            // Save runs its checks in order and stops at the first failure: name present, at most
            // 10 characters, allowed characters, type and applicant labels present, at least one
            // step, and every step usable. The applicant label is empty when the picker returned
            // no one.
            case R.id.btn_update:
                if(TextUtils.isEmpty(mFlowPathNameView.getText())){
                    App.showToast("请先填写流程名");
                    return;
                }
                if(mFlowPathNameView.getText().toString().length() > 10){
                    App.showToast("请先输入1~10位字符的流程名");
                    return;
                }
                if(!CommonUtils.judgeString(mFlowPathNameView.getText().toString())){
                    App.showToast("流程名请输入数字、字母、汉字!");
                    return;
                }
                if(TextUtils.isEmpty(mFlowPathTypeView.getText())){
                    App.showToast("请先填写流程类型");
                    return;
                }
                if(TextUtils.isEmpty(mFlowPathEmployeeView.getText())){
                    App.showToast("请先填写可申请人");
                    return;
                }
                if(mAdapter.getList().size() < 1){
                    App.showToast("请添加至少一个步骤");
                    return;
                }
                if(!checkFlowPathStepUsable()){
                    return;
                }

                // There is nothing to save when isNeedSave is false and the name, remit choice,
                // step list and switch all match the loaded values; onBackPressed uses the same
                // test inverted.
                if(!isNeedSave &&
                        CommonUtils.checkEquals(flowName, mFlowPathNameView.getText().toString())
                        && CommonUtils.checkEquals(remitAuthFlowIdDetail, remitAuthFlowId)
                        && equalList(mFlowPathDetail.list, mAdapter.getList())
                        && status == mFlowPathisEnabledView.isChecked()
                        ){
                    App.showToast("当前流程信息未修改，无需保存");
                    return;
                }

                // A type "1" flow without a remit flow gets a different confirmation text; in
                // every case saving happens only through ACTION_ADD.
                if("1".equals(mFlowPathTypeView.getTag().toString()) && TextUtils.isEmpty(remitAuthFlowId)){
                    showDoAddProcessDialog("流程模板未设置汇款流程,请确认是否保存当前修改的流程信息？？", ACTION_ADD);
                    break;
                }
                showDoAddProcessDialog("请确认是否保存当前修改的流程信息？", ACTION_ADD);
                break;
            case R.id.btn_ok:
                if(TextUtils.isEmpty(mFlowPathTypeView.getText())){
                    App.showToast("请先选择流程类型");
                    return;
                }
                // With advanced settings on and their row visible, the user chooses between adding
                // a single-approver step and adding a branch; otherwise the step editor opens
                // directly.
                if(mToggleButton.isChecked() && findViewById(R.id.high_set).getVisibility() == View.VISIBLE){
                    List<DialogValueHolder> list = new ArrayList<>();
                    DialogValueHolder holder = new DialogValueHolder();
                    holder.id = ACTION_APPROVAL;
                    holder.name = "单独审批人";
                    list.add(holder);
                    holder = new DialogValueHolder();
                    holder.id = ACTION_BRANCH;
                    holder.name = "审批分支";
                    list.add(holder);
                    showAddStepOrBranchDialog(list);
                }else{
                    addStep();
                }
                break;
            // The remit value text and the add button open the same picker, whose result arrives
            // under REQUEST_CODE_FLOW_PATH_STEP_REMIT.
            case R.id.tv_title:
                startActivityForResult(SelectFlowPathRemitListActivity.getLaunchIntent(this, "选择汇款流程"), REQUEST_CODE_FLOW_PATH_STEP_REMIT);
                break;
            case R.id.btn_add:
                startActivityForResult(SelectFlowPathRemitListActivity.getLaunchIntent(this, "选择汇款流程"), REQUEST_CODE_FLOW_PATH_STEP_REMIT);
                break;
            // Clearing resets the row to its placeholder and empties the current remit id; if a
            // remit flow was loaded, the save and back checks then see a change.
            case R.id.btn_clear:
                setRemitView("", "", false);
                remitAuthFlowId = "";
                break;
            case R.id.inc_flow_path_employees:
                // The picker receives the current selection and the loaded flow type.
                startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(this, "选择可申请人", "没有可申请人", mWorkerListRes, false,mTempRes.flowType), REQUEST_CODE_FLOW_PATH_APPLY);
                break;
            case R.id.header_right_button2:
                showDoAddProcessDialog("请确认是否复制该流程？", ACTION_COPY);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one ChooseDialog. Each call replaces its list and callback, and the callback maps the
     * chosen item id to addStep or addBranch.
     */
    private void showAddStepOrBranchDialog(List<DialogValueHolder> list) {
        if(mChooseDialog == null){
            mChooseDialog = new ChooseDialog(this);
        }

        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String value, int id) {
                switch (id) {
                    case ACTION_APPROVAL:
                        addStep();
                        break;
                    case ACTION_BRANCH:
                        addBranch();
                        break;
                }
            }
        });
        mChooseDialog.show();
    }

    /**
     * Opens the branch editor with an empty branch; the result comes back under
     * REQUEST_CODE_FLOW_BRANCH and becomes a new step.
     */
    private void addBranch() {
        Intent intent = BranchUpOrAdActivity.getLaunchIntent(this, new GetAuthFlowDetailsRes.BranchStep());
        startActivityForResult(intent, REQUEST_CODE_FLOW_BRANCH);
    }

    /**
     * Opens FlowPathStepActivity with no step and index -1, which onActivityResult treats as an
     * add. Each type tag passes its own mode argument, and a tag that is not listed opens nothing.
     */
    private void addStep() {
        //跳转到步骤编辑及添加的界面
        if("1".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, REQUEST_CODE_FLOW_PATH_STEP), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("2".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, 1000), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("8".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, 1003), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("5".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, 1004), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("6".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, 1005), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("7".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, 1006), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("9".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "添加步骤", null, -1, 1007), REQUEST_CODE_FLOW_PATH_STEP);
        }
    }

    /**
     * Returns false at the first step whose usable is "0" and shows its 1-based number with
     * usableReason; for example, a bad second step gives "第2步：" followed by the reason. An empty
     * list passes.
     */
    private boolean checkFlowPathStepUsable() {
        List<GetAuthFlowDetailsRes.FlowSteps> datas = mAdapter.getList();
        int size = datas.size();
        for(int i = 0 ; i < size ; i++){
            GetAuthFlowDetailsRes.FlowSteps item = datas.get(i);
            if("0".equals(item.usable)){
                App.showToast("第" + (i+1) + "步：" + item.usableReason + ",请修改");
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the step editor for the tapped step with a mode argument chosen by the type tag,
     * without the branch check that handleItemClick makes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetAuthFlowDetailsRes.FlowSteps flowSteps = mAdapter.getItem(position);
        if("1".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, REQUEST_CODE_FLOW_PATH_STEP), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("2".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, 1000), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("4".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, REQUEST_CODE_FLOW_PATH_STEP_REMIT), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("5".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, REQUEST_CODE_FLOW_BRANCH), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("6".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, REQUEST_CODE_FLOW_SUB_BRANCH), REQUEST_CODE_FLOW_PATH_STEP);
        }else if("7".equals(mFlowPathTypeView.getTag().toString())){
            startActivityForResult(FlowPathStepActivity.getLaunchIntent(this, "修改步骤", flowSteps, position, 1006), REQUEST_CODE_FLOW_PATH_STEP);
        }

    }

    /**
     * While a finger moves on the list, the ScrollView is told not to intercept, so the list keeps
     * the gesture; any other action lets it intercept again. Returning false leaves the event to
     * the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.listview) {
            if(event.getAction()==MotionEvent.ACTION_MOVE){
                //滑动时禁止父控件拦截
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }else{
                //其他情况允许父控件拦截
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Asks before leaving when anything differs from the loaded state or isNeedSave is set; a null
     * name counts as an empty one.
     */
    @Override
    public void onBackPressed() {
        String flowPathName = (TextUtils.isEmpty(mFlowPathNameView.getText())) ? "" : mFlowPathNameView.getText().toString();
        if(isNeedSave
                || !CommonUtils.checkEquals(flowName, flowPathName)
                || !CommonUtils.checkEquals(remitAuthFlowIdDetail, remitAuthFlowId)
                || !equalList(mFlowPathDetail.list, mAdapter.getList())
                || (status != mFlowPathisEnabledView.isChecked())

                ){
            showDoAddProcessDialog("流程信息已修改，是否退出？", ACTION_BACK);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Reuses one PromptDialog. Its callback is replaced on each call, so the right button runs the
     * action of the latest call. ACTION_BACK finishes without saving, and ACTION_CLEAR_HIGH
     * empties the steps and switches advanced settings off.
     */
    private void showDoAddProcessDialog(String msg, final int actionType) {
        if(mPromptDialog == null){
            mPromptDialog = new PromptDialog(this);
        }

        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_ADD:
                        updateAuthFlow();
                        break;
                    case ACTION_DELETE:
                        deleteAuthFlow();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_COPY:
                        flowCopy();
                        break;
                    case ACTION_CLEAR_HIGH:
                        mAdapter.clear();
                        mToggleButton.setChecked(!mToggleButton.isChecked());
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
     * Builds an add request from mTempRes, the response as first loaded, so edits made on this
     * screen are not copied. Non-"2" types take their steps, branches and conditions from
     * privilegeSteps; type "2" takes its steps from list. The request is handed over through
     * CompanyManagerApi.setAddAuthFlowReq, and FlowPathAddActivity is started from lastActivity
     * because this screen finishes first; that requires the screen to have been opened through
     * getLaunchIntent.
     */
    private void flowCopy(){
        finish();
        AddAuthFlowReq req = new AddAuthFlowReq();
        req.seniorFlow = mTempRes.seniorFlow;
        req.name = mTempRes.name;
        req.flowType = mTempRes.flowType;
        req.workerIds.addAll(mTempRes.workerIds);
        if(!TextUtils.equals(mTempRes.flowType,"2")){
            for(GetAuthFlowDetailsRes.PrivilegeSteps flowSt : mTempRes.privilegeSteps){
                AddAuthFlowReq.FlowSteps flowSteps = new AddAuthFlowReq.FlowSteps();
                flowSteps.name = flowSt.name;
                flowSteps.workerId = flowSt.workerId;
                flowSteps.workerName = flowSt.workerName;
                // The count label is rebuilt for the copy; for example, four privilege ids give
                // "已选4项".
                flowSteps.workerRoleName = "已选" + flowSt.privilegeIds.size() + "项";
                flowSteps.privilegeIds.addAll(flowSt.privilegeIds);
                for(GetAuthFlowDetailsRes.BranchStep bs:flowSt.branch){
                    AddAuthFlowReq.BranchStep bs1 = new AddAuthFlowReq.BranchStep();
                    for(GetAuthFlowDetailsRes.FlowSteps fs:bs.flowSteps){
                        AddAuthFlowReq.FlowSteps fs1 = new AddAuthFlowReq.FlowSteps();
                        fs1.privilegeIds.addAll(fs.privilegeIds);
                        fs1.name = fs.name;
                        fs1.workerName = fs.workerName;
                        fs1.approvalType = fs.approvalType;
                        fs1.workerRoleId = fs.workerRoleId;
                        fs1.workerId = fs.workerId;
                        fs1.roleType = fs.approvalType;
                        fs1.workerRoleName = "已选" + fs.privilegeIds.size() + "项";
                        bs1.flowSteps.add(fs1);
                    }
                    for(GetAuthFlowDetailsRes.BranchConInfo bc:bs.conditionsList){
                            AddAuthFlowReq.BranchConInfo bcc = new AddAuthFlowReq.BranchConInfo();
                            bcc.type = bc.type;
                            bcc.value = bc.value;
                            bcc.valueName = bc.valueName;
                            bcc.conditions = bc.conditions;
                            bs1.conditionsList.add(bcc);
                    }
                    flowSteps.branch.add(bs1);
                }
                req.flowSteps.add(flowSteps);
            }
        }else{
            for(GetAuthFlowDetailsRes.FlowSteps flowSt : mTempRes.list){
                AddAuthFlowReq.FlowSteps flowSteps = new AddAuthFlowReq.FlowSteps();
                flowSteps.name = flowSt.name;
                flowSteps.workerId = flowSt.workerId;
                flowSteps.workerName = flowSt.workerName;
                flowSteps.workerRoleName = flowSt.workerRoleName;
                flowSteps.workerRoleId = flowSt.workerRoleId;
                flowSteps.privilegeIds.addAll(flowSt.privilegeIds);
                flowSteps.roleType = flowSt.roleType;
                req.flowSteps.add(flowSteps);
            }
        }
        // The remit name and id are copied as loaded, and isCopy marks the request as a copy.
        req.remitAuthFlowName = mTempRes.remitAuthFlowName;
        req.remitAuthFlowId = mTempRes.remitAuthFlowId;
        req.isCopy = true;
        CompanyManagerApi.setAddAuthFlowReq(req);
        lastActivity.startActivityForResult(FlowPathAddActivity.getLaunchIntent(lastActivity), REQUEST_CODE_FLOW_PATH_STEP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. Every RESULT_OK result marks the flow as needing a
        // save, whichever request it answers.
        if (resultCode == RESULT_OK) {
            isNeedSave = true;
            if (requestCode == REQUEST_CODE_FLOW_PATH_STEP) {
                FlowPathStepActivity.IntentResult res = (FlowPathStepActivity.IntentResult)
                        data.getSerializableExtra("result_data");

                // A negative position means the editor was opened to add, so the step is appended;
                // otherwise the step at that index is replaced. A delete applies only to an
                // existing index.
                if (!res.isDelete) {
                    if(res.position < 0){
                        mAdapter.addDataList(res.flowPathStep);
                    }else if(res.position >= 0){
                        mAdapter.reviseDataList(res.position, res.flowPathStep);
                    }
                } else {
                    if(res.position >= 0){
                        mAdapter.removeDataList(res.position);
                    }
                }
            } else if (requestCode == REQUEST_CODE_FLOW_PATH_APPLY) {
                // The picker's selection replaces both the picker state and workerIds. With zero
                // selected the label is emptied, and the save check then rejects it.
                QueryWorkerListRes res = (QueryWorkerListRes) data
                        .getSerializableExtra("result_data");
                mWorkerListRes.workers.clear();
                mWorkerListRes.workers.addAll(res.workers);
                if (res.workers.size() > 0)
                    mFlowPathEmployeeView.setText(res.workers.size() +"人");
                else
                    mFlowPathEmployeeView.setText("");
                workerIds.clear();
                for (QueryWorkerListRes.Workers w:res.workers){
                    workerIds.add(w.id);
                }
            } else if (requestCode == REQUEST_CODE_FLOW_PATH_STEP_REMIT) {
                SelectFlowPathRemitListActivity.IntentResult result = (SelectFlowPathRemitListActivity.IntentResult) data
                        .getSerializableExtra("result_data");
                // An empty description means no remit flow was chosen, and the row is reset;
                // otherwise amountType is kept as the remit flow id and shown through
                // setRemitView.
                if (TextUtils.isEmpty(result.amountDesc)) {
                    setRemitView("", "", false);
                    remitAuthFlowId = "";
                } else {
                    setRemitView(result.amountDesc, result.amountType, true);
                    remitAuthFlowId = result.amountType;
                }
            } else if(requestCode == REQUEST_CODE_FLOW_BRANCH){
                // A new branch becomes a new step holding only that branch, so the row binds in
                // the branch layout.
                Serializable branchStep = data.getSerializableExtra("branch_info");
                GetAuthFlowDetailsRes.FlowSteps flowStep = new GetAuthFlowDetailsRes.FlowSteps();
                flowStep.branch.add((GetAuthFlowDetailsRes.BranchStep) branchStep);
                mAdapter.addDataList(flowStep);
            }else if(requestCode == REQUEST_CODE_FLOW_SUB_BRANCH){
                // position and mBrPosition were set by the edit or add-branch click before the
                // editor opened. A null result removes the branch at mBrPosition, or the whole
                // step when that branch is the step's only one. mBrPosition -1 appends the result;
                // any other value replaces the branch at that index in place.
                Serializable branchStep = data.getSerializableExtra("branch_info");
                if(branchStep == null){
                    //删除一条分支
                    if(mAdapter.getItem(position).branch.size() == 1){
                        mAdapter.removeDataList(position);
                    }else{
                        mAdapter.getItem(position).branch.remove(mBrPosition);
                        mAdapter.notifyItemChanged(position);
                    }
                }else{
                    if(mBrPosition == -1){
                        //添加一条分支
                        mAdapter.getItem(position).branch.add((GetAuthFlowDetailsRes.BranchStep)branchStep);
                        mAdapter.notifyItemChanged(position);
                    }else{
                        //修改一条分支
                        mAdapter.getItem(position).branch.remove(mBrPosition);
                        mAdapter.getItem(position).branch.add(mBrPosition,(GetAuthFlowDetailsRes.BranchStep)branchStep);
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Compares two step lists index by index. Different sizes, an empty type label (with at least
     * one step), or any differing field give false. Type "2" compares workerRoleId and other types
     * compare privilegeIds; every type compares id, name, workerId and roleType. Two empty lists
     * are equal.
     */
    private boolean equalList(List<GetAuthFlowDetailsRes.FlowSteps> oldFlowSteps, List<GetAuthFlowDetailsRes.FlowSteps> newFlowSteps){
        boolean isConsistent = true;

        if(oldFlowSteps.size() != newFlowSteps.size()){
            return false;
        }else{
            for(int i = 0 ; i < oldFlowSteps.size() ; i++){
                GetAuthFlowDetailsRes.FlowSteps oldFlowSetp = oldFlowSteps.get(i);
                GetAuthFlowDetailsRes.FlowSteps newFlowSetp = newFlowSteps.get(i);
                if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                    return false;
                } else {
                    if(!"2".equals(mFlowPathTypeView.getTag().toString())){
                        if(!(CommonUtils.checkEquals(oldFlowSetp.id, newFlowSetp.id)
                                && CommonUtils.checkEquals(oldFlowSetp.name, newFlowSetp.name)
                                && CommonUtils.checkEquals(oldFlowSetp.workerId, newFlowSetp.workerId)
                                && CommonUtils.checkEqualsList(oldFlowSetp.privilegeIds, newFlowSetp.privilegeIds)
                                && CommonUtils.checkEquals(oldFlowSetp.roleType , newFlowSetp.roleType)
                                )){
                            return false;
                        }
                    }else{
                        if("2".equals(mFlowPathTypeView.getTag().toString())){
                            if(!(CommonUtils.checkEquals(oldFlowSetp.id, newFlowSetp.id)
                                    && CommonUtils.checkEquals(oldFlowSetp.name, newFlowSetp.name)
                                    && CommonUtils.checkEquals(oldFlowSetp.workerId, newFlowSetp.workerId)
                                    && CommonUtils.checkEquals(oldFlowSetp.workerRoleId, newFlowSetp.workerRoleId)
                                    && CommonUtils.checkEquals(oldFlowSetp.roleType , newFlowSetp.roleType)
                                    )){
                                return false;
                            }
                        }
                    }

                }

            }
        }

        return isConsistent;
    }

    /**
     * With isShow true and a non-empty description, shows the chosen remit flow, keeps its id as
     * the tag and shows the clear button; otherwise restores the placeholder text, an empty tag
     * and the add button.
     */
    private void setRemitView(String amountDesc, String amountType, boolean isShow) {
        if (isShow && !TextUtils.isEmpty(amountDesc)) {
            mAddRemitView.mValueView.setText(amountDesc);
            mAddRemitView.mValueView.setTag(amountType);

            mAddRemitView.mBtnAddView.setVisibility(View.GONE);
            mAddRemitView.mValueView.setVisibility(View.VISIBLE);
            mAddRemitView.mBtnClearView.setVisibility(View.VISIBLE);
        } else {
            mAddRemitView.mBtnAddView.setVisibility(View.VISIBLE);
            mAddRemitView.mValueView.setVisibility(View.VISIBLE);
            mAddRemitView.mValueView.setText("添加汇款流程(可选)");
            mAddRemitView.mValueView.setTag("");
            mAddRemitView.mBtnClearView.setVisibility(View.GONE);
        }
    }
    /**
     * Only the start of a touch scroll closes the menus; other scroll states leave them as they
     * are.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动的时候回收已经打开的侧滑菜单。
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {
            for (SwipeListLayout s : sets) {
                s.setStatus(SwipeListLayout.Status.Close, true);
                sets.remove(s);
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Besides building the intent, stores the caller in the static lastActivity, which flowCopy
     * needs to start the add screen.
     */
    public static Intent getLaunchIntent(FlowPathManagedActivity context, QueryAuthFlowListRes.AuthFlows item) {
        Intent intent = new Intent(context, FlowPathDetailActivity.class);
        lastActivity = context;
        intent.putExtra(REQUEST_FLOW_PATH_DETAIL_MSG, item);
        return intent;
    }

    /**
     * Views of the remit row. tv_title is the value text here, which is why onClick opens the
     * remit picker for R.id.tv_title.
     */
    class ViewHolder {
        public ImageButton mBtnAddView;
        public TextView mValueView;
        public ImageButton mBtnClearView;

        public ViewHolder(View view) {
            mBtnAddView = (ImageButton) view.findViewById(R.id.btn_add);
            mValueView = (TextView) view.findViewById(R.id.tv_title);
            mBtnClearView = (ImageButton) view.findViewById(R.id.btn_clear);
        }
    }

    /**
     * One of the three branch summary rows inside a step row. The step holder sets mStepPosition
     * before setData, so the edit click knows which step the row belongs to.
     */
    private class FolwStepAddBranchHolder {
        private View mSubBranchV;
        private TextView mBranchNameTv;
        private TextView mBranchInfoTv;
        private TextView mBranchEtBtn;
        private int mStepPosition;

        FolwStepAddBranchHolder(View view) {
            mSubBranchV = view;
            mBranchNameTv = (TextView) view.findViewById(R.id.tv_title);
            mBranchInfoTv = (TextView) view.findViewById(R.id.tv_value);
            mBranchEtBtn = (TextView) view.findViewById(R.id.edit_btn);
            CommonUtils.setTextMarquee(mBranchInfoTv);
        }

        /**
         * Labels the row with its 1-based branch number and lists the branch's worker names joined
         * by commas: names A and B build "A,B,", and the text up to the last comma gives "A,B". A
         * branch with no steps shows null text.
         */
        private void setData(final GetAuthFlowDetailsRes.BranchStep branch, final int position) {
            mBranchNameTv.setText("分支" + (position + 1) + ":");
            StringBuffer stringBuffer = new StringBuffer();
            for (GetAuthFlowDetailsRes.FlowSteps bs : branch.flowSteps) {
                stringBuffer.append(bs.workerName + ",");
            }
            String branchEmployeeName = !TextUtils.isEmpty(stringBuffer) ? stringBuffer.subSequence(0, stringBuffer
                    .lastIndexOf(",")).toString() : null;
            mBranchInfoTv.setText(branchEmployeeName);

            mBranchEtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which branch and which step the edit targets, because
                    // onActivityResult reads them back for REQUEST_CODE_FLOW_SUB_BRANCH.
                    mBrPosition = position;
                    FlowPathDetailActivity.this.position = mStepPosition;
                    Intent intent = BranchUpOrAdActivity.getLaunchIntent(FlowPathDetailActivity.this, branch);
                    startActivityForResult(intent, REQUEST_CODE_FLOW_SUB_BRANCH);
                }
            });

        }
    }

    /**
     * Step row holder with two layouts: a branch summary with up to three branch rows, or a single
     * approver line.
     */
    private class FolwStepUpdateViewHolder extends FlowStepAdapter.FlowStepViewHolder<GetAuthFlowDetailsRes.FlowSteps> {
        private ArrayList<FolwStepAddBranchHolder> mBranchHolders = new ArrayList<>();
        private View mApprovalMainV;
        private TextView mFlowPathStepNum;
        private TextView mFlowPathStepName;
        private TextView mFlowPathStepEmployee;
        private TextView mFlowReasonTv;

        private View mBranchMainV;
        private TextView mBranchNameTv;
        private TextView mBranchLoadMoreTv;
        private TextView mAddBranchTv;

        private TextView mBranchReasonTv;

        public FolwStepUpdateViewHolder(View view) {
            super(view);

            mApprovalMainV = view.findViewById(R.id.approval);
            mFlowPathStepNum = (TextView) view.findViewById(R.id.tv_flow_path_step_num);
            mFlowPathStepName = (TextView) view.findViewById(R.id.tv_flow_path_step_name);
            mFlowPathStepEmployee = (TextView) view.findViewById(R.id.tv_flow_path_step_employee_name);
            mFlowReasonTv = (TextView) view.findViewById(R.id.tv_flow_path_step_usable_reason);

            CommonUtils.setTextMarquee(mFlowPathStepEmployee);
            CommonUtils.setTextMarquee(mFlowReasonTv);

            mBranchMainV = view.findViewById(R.id.branch);
            mBranchNameTv = (TextView) view.findViewById(R.id.branch_name);
            // Exactly three branch rows exist, matching the limit of three in setData.
            mBranchHolders.add(new FolwStepAddBranchHolder(view.findViewById(R.id.step1)));
            mBranchHolders.add(new FolwStepAddBranchHolder(view.findViewById(R.id.step2)));
            mBranchHolders.add(new FolwStepAddBranchHolder(view.findViewById(R.id.step3)));
            mBranchLoadMoreTv = (TextView) view.findViewById(R.id.more);
            mAddBranchTv = (TextView) view.findViewById(R.id.add_btn);

            mBranchReasonTv =(TextView) view.findViewById(R.id.branch_reason);
        }

        @Override
        void setData(GetAuthFlowDetailsRes.FlowSteps item, int position) {
            int tempPosition = position + 1;
            // A step with branches uses the branch layout. Binding it also overwrites the
            // activity's position field, which is why the add and edit clicks set position again
            // just before opening the editor.
            if(item.branch.size() != 0){
                //审批分支
                FlowPathDetailActivity.this.position = position;
                if (TextUtils.equals("0", item.usable)) {
                    mBranchReasonTv.setVisibility(View.VISIBLE);
                    mBranchReasonTv.setText(item.usableReason);
                } else {
                    mBranchReasonTv.setVisibility(View.GONE);
                }
                mApprovalMainV.setVisibility(View.GONE);
                mBranchMainV.setVisibility(View.VISIBLE);
                // The header shows the step number and the branch count; for example, index 0 with
                // four branches gives "第1步：(分支总数4)". The first three branches fill the rows, and a
                // fourth shows the load-more label and stops the loop.
                mBranchNameTv.setText("第" + tempPosition + "步：" + "(分支总数" + item.branch.size() + ")");
                for(int i = 0 ; i < item.branch.size() ; i++) {
                    if(i < 3){
                        FolwStepAddBranchHolder folwStepAddBranchHolder = mBranchHolders.get(i);
                        folwStepAddBranchHolder.mSubBranchV.setVisibility(View.VISIBLE);
                        folwStepAddBranchHolder.mStepPosition = position;
                        folwStepAddBranchHolder.setData(item.branch.get(i),i);
                    }else{//超过3个,需要提示mBranchLoadMoreTv
                        mBranchLoadMoreTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                // With fewer than three branches, the unused rows and the load-more label are
                // hidden.
                if(item.branch.size() < 3){
                    for(int i = item.branch.size() ; i < 3 ; i++){
                        FolwStepAddBranchHolder folwStepAddBranchHolder = mBranchHolders.get(i);
                        folwStepAddBranchHolder.mSubBranchV.setVisibility(View.GONE);
                    }
                    mBranchLoadMoreTv.setVisibility(View.GONE);
                }

                // Adding a branch targets this step with mBrPosition -1, which onActivityResult
                // reads back.
                mAddBranchTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBrPosition = -1;
                        FlowPathDetailActivity.this.position = position;
                        Intent intent = BranchUpOrAdActivity.getLaunchIntent(FlowPathDetailActivity.this, new GetAuthFlowDetailsRes.BranchStep());
                        startActivityForResult(intent, REQUEST_CODE_FLOW_SUB_BRANCH);
                    }
                });

                // isShowReason becomes true at the first branch step whose usable is "0" and then
                // stays true, so the warning appears when any branch has such a step. This check
                // sets the final state of mBranchReasonTv, replacing the step's own reason set
                // above.
                boolean isShowReason = false;
                for(GetAuthFlowDetailsRes.BranchStep branchStep : item.branch){
                    for(GetAuthFlowDetailsRes.FlowSteps flowSteps : branchStep.flowSteps){
                        if(isShowReason || TextUtils.equals("0", flowSteps.usable)){
                            isShowReason = true;
                        }else{
                            isShowReason = false;
                        }

                        if(isShowReason){
                            break;
                        }
                    }
                }

                if(isShowReason){
                    mBranchReasonTv.setVisibility(View.VISIBLE);
                    mBranchReasonTv.setText("这笔分支存在问题");
                } else{
                    mBranchReasonTv.setVisibility(View.GONE);
                }
            }else{
                mApprovalMainV.setVisibility(View.VISIBLE);
                mBranchMainV.setVisibility(View.GONE);
                mFlowPathStepNum.setText("第" + tempPosition + "步：");
                mFlowPathStepName.setText(item.name);
                // An approvalType of "1" or empty shows the worker with the role or count label,
                // for example "name(已选2项)"; any other value shows the worker name alone.
                if(TextUtils.equals(item.approvalType, "1") || TextUtils.isEmpty(item.approvalType)){
                    mFlowPathStepEmployee.setText(item.workerName + "(" + item.workerRoleName + ")");
                }else{
                    mFlowPathStepEmployee.setText(item.workerName);
                }

                // Unusable steps show their reason under the row, and checkFlowPathStepUsable
                // blocks saving while any remain.
                if (TextUtils.equals("0", item.usable)) {
                    mFlowReasonTv.setVisibility(View.VISIBLE);
                    mFlowReasonTv.setText(item.usableReason);
                } else {
                    mFlowReasonTv.setVisibility(View.GONE);
                }
            }

        }
    }

}
