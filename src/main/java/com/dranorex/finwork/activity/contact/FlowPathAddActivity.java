/*
 * Hosts the screen for building a new approval flow from a name, a flow type, a set of applicants,
 * an optional remittance flow and an ordered list of steps. The type code kept in the type view's
 * tag decides which step editor mode is used, which fields are compared and which step shape is
 * sent. Steps are added, edited and removed in child screens started with startActivityForResult,
 * and onActivityResult applies their results to the adapter. Branch edits rely on the shared
 * fields position and mBrPosition, which the row listeners set just before launching. On back,
 * unsaved input is kept as a draft in CompanyManagerApi, and showSaveData restores it on the next
 * open when the type matches. Saving asks for confirmation and then sends an AddAuthFlowReq
 * through NetworkTool.
 */
package com.dranorex.finwork.activity.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.AddAuthFlowRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.FlowPathTypeAdapter;
import com.dranorex.finwork.widget.FlowPathTypeDialog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 添加一个流程
 */
public class FlowPathAddActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * 必填项的红色星号
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    /**
     * Swipe rows that onScrollStateChanged closes and removes when the user starts a touch scroll.
     */
    private Set<SwipeListLayout> sets = new HashSet();

    /**
     * Flow name input; its text is checked before saving and compared with flowName on back.
     */
    private EditText mFlowPathNameView;
    /**
     * Shows the chosen type's label, while its tag holds the type code string that every branch on
     * type reads.
     */
    private TextView mFlowPathTypeView;
    /**
     * Anchor view below which the type picker dialog is shown.
     */
    private View mFlowPathTypeLineView;

    /**
     * Holder for the remittance row's add button, label and clear button.
     */
    private ViewHolder mAddRemitView;
    /**
     * Shows the applicant count, such as "3人", or stays empty when there are no applicants.
     */
    private TextView mFlowPathEmployeeView;
    /**
     * Button that adds a step, handled in onClick under R.id.btn_ok.
     */
    private Button mAddBtn;

    /**
     * Intent extra key for the type code passed to getLaunchIntent(Context, String).
     */
    private static final String FLOW_TYPE = "flow_type";

    private FlowPathTypeDialog mFlowPathTypeDialog;

    /**
     * Applicant ids sent with the request, kept in step with mWorkerListRes and cleared whenever
     * the type changes.
     */
    public List<String> workerIds = new ArrayList<>();
    /**
     * Applicants passed to the picker as the current selection; after a draft restore, its entries
     * carry only ids.
     */
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();

    /**
     * Request code shared by every step edit and by the branch list screen, so each of their
     * results is read as a FlowPathStepAddActivity.IntentResult.
     */
    private static final int REQUEST_CODE_FLOW_PATH_STEP = 1001;
    /**
     * Request code for the applicant picker.
     */
    private static final int REQUEST_CODE_FLOW_PATH_APPLY = 1002;
    /**
     * Request code for the remittance flow picker; also passed as the mode value when type "8"
     * opens the step editor.
     */
    private static final int REQUEST_CODE_FLOW_PATH_STEP_REMIT = 1003;
    /**
     * Request code for adding a whole new branch step.
     */
    private static final int REQUEST_CODE_FLOW_BRANCH = 1004;
    /**
     * Request code for adding, editing or deleting one branch inside an existing branch step; also
     * passed as the mode value for type "6".
     */
    private static final int REQUEST_CODE_FLOW_SUB_BRANCH = 1005;

    /**
     * Recreated by each showList call; getList() is the step list that is saved, validated and
     * sent.
     */
    private FlowStepAdapter<AddAuthFlowReq.FlowSteps> mAdapter;
    /**
     * Swipe list that shows the steps and supports long-press drag reordering.
     */
    private SwipeRecyclerView mRv;

    /**
     * Action codes: ADD, UPDATE and CLEAR_HIGH select the PromptDialog confirm action, while
     * APPROVAL and BRANCH are the ids of the ChooseDialog entries.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_UPDATE = 2001;
    private static final int ACTION_APPROVAL = 2002;
    private static final int ACTION_BRANCH = 2003;
    private static final int ACTION_CLEAR_HIGH = 2004;

    /**
     * Written when a branch add or edit button is tapped, so it holds the adapter position of the
     * branch step that was tapped.
     * REQUEST_CODE_FLOW_SUB_BRANCH results are applied to the step at this position.
     */
    private int position;
    /**
     * Remittance id as restored from the draft, used on back as the baseline for detecting a
     * changed remittance choice.
     */
    private String remitAuthFlowIdDetail;
    /**
     * Current remittance flow id; set to "" when cleared, and sent only for type "1".
     */
    private String remitAuthFlowId;

    /**
     * List handed to the adapter; the drag callback swaps items in this list directly.
     */
    private ArrayList<AddAuthFlowReq.FlowSteps> mList = new ArrayList<>();
    /**
     * Name restored from the draft, or "" when there is none; on back it is compared with the
     * current name.
     */
    private String flowName = "";

    /**
     * Starts as the intent extra and is overwritten by a restored draft and by every applied type
     * pick. A pick awaiting confirmation is held in pendingFlowTypeId.
     */
    private String flowTypeId;
    private String pendingFlowTypeId;
    /**
     * Label of the most recently picked type, shown once an ACTION_UPDATE change is confirmed.
     */
    private String flowTypeName;

    /**
     * Set by any OK result, by the end of a drag and by a type change; when true, back always
     * stores a draft.
     */
    private boolean isNeedSave = false;

    /**
     * Taken from the draft; when true, back discards the draft rather than saving it.
     */
    private boolean isCopy;

    /**
     * Created on first use and reused by later calls.
     */
    private ChooseDialog mChooseDialog;
    /**
     * Value view of the advanced-settings row, used as its click target.
     */
    private View mHighSetBtn;
    /**
     * Advanced-settings toggle; its state becomes seniorFlow and picks whether btn_ok offers the
     * branch option.
     */
    private ToggleButton mToggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData because showSaveData writes to the views and the toggle,
        // and flowTypeId must be read first because showSaveData compares the draft against it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_add_flow_path);
        flowTypeId = getIntent().getStringExtra(FLOW_TYPE);
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are reported in pairs, in onResume and onPause.
        MobclickAgent.onPageStart("增加流程界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("增加流程界面");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The right header button reaches onClick as R.id.header_right_button, which is the save
        // path.
        BackHeaderHelper.init(this)
                .setTitle("新增流程")
                .setRightButton("保存", this);
        // The red asterisk markup is rendered by Html.fromHtml inside initItemView.
        mFlowPathNameView = (EditText) initItemView(R.id.inc_flow_path_name, "流程名称" + ASTERISK_COLOR + ":");
        mFlowPathTypeView = (TextView) initItemView(R.id.inc_flow_path_type, "流程类型" + ASTERISK_COLOR + ":");
        mFlowPathTypeLineView = findViewById(R.id.line_flow_path_type);
        mFlowPathEmployeeView = (TextView) initItemView(R.id.inc_flow_path_employees, "可申请人:");
        mAddRemitView = initItemRemitView(R.id.inc_flow_remit_add, "添加汇款流程(可选)");
        mAddBtn = findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);
        findViewById(R.id.inc_flow_path_type).setOnClickListener(this);
        findViewById(R.id.inc_flow_path_employees).setOnClickListener(this);
        // Passes a length limit of 15 and the messages for too-long and invalid input to the
        // shared helper.
        CommonUtils.editTextChangedListent2(mFlowPathNameView, 15, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mFlowPathNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("流程名")});

        mHighSetBtn = initItemView(R.id.high_set, "高级流程设置" + ASTERISK_COLOR + ":");
        // The toggle is looked up inside the high_set row rather than taken from initItemView's
        // result.
        mToggleButton = (ToggleButton) findViewById(R.id.high_set).findViewById(R.id.btn_toggle);
        // Made non-clickable so every tap goes through the row handler below, which can ask for
        // confirmation before clearing steps.
        mToggleButton.setClickable(false);

        // Off to on switches at once and sets approvalType "1" on every step. On to off with steps
        // present asks via ACTION_CLEAR_HIGH, whose confirm clears all steps and then flips the
        // toggle. With no steps it flips at once.
        mHighSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前 的状态
                boolean lastStatus = mToggleButton.isChecked();

                if (!lastStatus) {

                    // 从 关闭 转为 开启
                    mToggleButton.setChecked(!lastStatus);

                    // 需要修改 数据
                    if (mAdapter.getList().size() > 0) {
                        for (AddAuthFlowReq.FlowSteps step : mAdapter.getList()) {
                            // 开启 高级流程
                            step.approvalType = "1";
                        }
                        // A full rebind is needed because every row's worker text depends on
                        // approvalType.
                        mAdapter.notifyDataSetChanged();
                    }


                } else {
                    // 从 开启 转为 关闭，需要弹出提醒
                    if (mAdapter.getList().size() > 0) {
                        showDoAddProcessDialog("您关闭高级流程设置，会清除步骤列表", ACTION_CLEAR_HIGH);
                    } else {
                        mToggleButton.setChecked(!lastStatus);
                    }

                }
            }
        });

        mRv = (SwipeRecyclerView) findViewById(R.id.listview);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Long press starts a drag and reorders rows through the move listener below.
        mRv.setLongPressDragEnabled(true);// 拖拽排序 长按
        mRv.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Swaps the two items in mList and moves the rows; for example, dragging row 0
                // over row 1 swaps mList[0] and mList[1], and a longer drag repeats this one place
                // at a time.
                Collections.swap(mList, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                mAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });

        mRv.setOnItemStateChangedListener(new OnItemStateChangedListener() {

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // When the drag ends, the data is marked dirty and every row is rebound, because
                // each "第n步" label is built from the row's position in setData.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    isNeedSave = true;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mRv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                handleItemClick(adapterPosition);
            }
        });

    }

    /**
     * 点击事件
     *
     * @param itemPosition
     */
    private void handleItemClick(int itemPosition) {

        // Steps that have branches open the branch list; other steps open the step editor in a
        // mode chosen by the type tag. Both return under REQUEST_CODE_FLOW_PATH_STEP with the
        // step's position, so the result replaces or removes that step. A tag matching none of the
        // six codes opens nothing.
        AddAuthFlowReq.FlowSteps step = mAdapter.getItem(itemPosition);
        if (step.branch.size() > 0) {
            Intent intent = BranchListActivity.getLaunchIntent(this, step, itemPosition);
            startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);
        } else {
            // A type must be chosen first, because the editor mode depends on it.
            if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                App.showToast("请先选择流程类型");
                return;
            }
            if ("1".equals(mFlowPathTypeView.getTag().toString())) {
                // Only type "1" uses the overload with the trailing boolean.
                Intent intent = FlowPathStepAddActivity.getLaunchIntent(this, "修改步骤", step, itemPosition, REQUEST_CODE_FLOW_PATH_STEP, false);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);
            } else if ("2".equals(mFlowPathTypeView.getTag().toString())) {

                Intent intent = FlowPathStepAddActivity.getLaunchIntent(this, "修改步骤", step, itemPosition, 1000);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);

            } else if ("8".equals(mFlowPathTypeView.getTag().toString())) {

                Intent intent = FlowPathStepAddActivity.getLaunchIntent(this, "修改步骤", step, itemPosition, REQUEST_CODE_FLOW_PATH_STEP_REMIT);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);

            } else if ("6".equals(mFlowPathTypeView.getTag().toString())) {
                Intent intent = FlowPathStepAddActivity.getLaunchIntent(this, "修改步骤", step, itemPosition, REQUEST_CODE_FLOW_SUB_BRANCH);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);
            } else if ("7".equals(mFlowPathTypeView.getTag().toString())) {
                Intent intent = FlowPathStepAddActivity.getLaunchIntent(this, "修改步骤", step, itemPosition, 1006);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);
            } else if ("9".equals(mFlowPathTypeView.getTag().toString())) {
                Intent intent = FlowPathStepAddActivity.getLaunchIntent(this, "修改步骤", step, itemPosition, 1007);
                startActivityForResult(intent, REQUEST_CODE_FLOW_PATH_STEP);
            }
        }
    }

    /**
     * showList runs first so the adapter exists even when no draft is restored; showSaveData then
     * appends draft steps and builds a new adapter.
     */
    private void initData() {
        showList(mList);
        showSaveData();
    }

    @SuppressLint("SetTextI18n")
    private void showSaveData() {
        // Because && binds tighter than ||, the draft is used when it exists and either no type
        // extra was given or its flowType equals the extra. For example, extra "2" with a draft of
        // type "1" ignores the draft and shows an empty type-2 form.
        if (CompanyManagerApi.getAddAuthFlowReq() != null && TextUtils.isEmpty(flowTypeId)
                || (CompanyManagerApi.getAddAuthFlowReq() != null && TextUtils.equals(CompanyManagerApi.getAddAuthFlowReq().flowType, flowTypeId))) {
            AddAuthFlowReq model = CompanyManagerApi.getAddAuthFlowReq();

            mFlowPathNameView.setText(model.name);
            if ("1".equals(model.flowType)) {
                mFlowPathTypeView.setText("支出流程");
                mFlowPathTypeView.setTag("1");
                // Both fields take the draft id, so on back an untouched remittance choice does
                // not count as a change.
                remitAuthFlowIdDetail = model.remitAuthFlowId;
                remitAuthFlowId = model.remitAuthFlowId;
                findViewById(R.id.inc_flow_remit_add).setVisibility(View.VISIBLE);
                // Called with isShow true; setRemitView still shows the placeholder if the draft
                // has no remittance name.
                setRemitView(model.remitAuthFlowName, model.remitAuthFlowId, true);
            } else if ("2".equals(model.flowType)) {
                mFlowPathTypeView.setText("事务流程");
                mFlowPathTypeView.setTag("2");
                findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
            } else if ("8".equals(model.flowType)) {
                mFlowPathTypeView.setText("合同流程");
                mFlowPathTypeView.setTag("8");
                findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
            } else if ("6".equals(model.flowType)) {
                mFlowPathTypeView.setText("应付流程");
                mFlowPathTypeView.setTag("6");
                findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
            } else if ("7".equals(model.flowType)) {
                mFlowPathTypeView.setText("应收流程");
                mFlowPathTypeView.setTag("7");
                findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
            } else if ("9".equals(model.flowType)) {
                mFlowPathTypeView.setText("收入流程");
                mFlowPathTypeView.setTag("9");
                findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
            } else {
                mFlowPathTypeView.setText("");
                mFlowPathTypeView.setTag("");
            }

            workerIds.clear();
            // The draft's applicant ids replace whatever was held.
            workerIds.addAll(model.workerIds);

            mFlowPathEmployeeView.setText(model.workerIds.size() + "人");
            // Draft steps are appended to mList, and showList rebuilds the adapter so they are
            // shown.
            mList.addAll(model.flowSteps);
            showList(mList);

            flowName = model.name;
            // Only ids are restored into the picker selection; no other applicant field is filled
            // here.
            for (String id : model.workerIds) {
                QueryWorkerListRes.Workers workers = new QueryWorkerListRes.Workers();
                workers.id = id;
                mWorkerListRes.workers.add(workers);
            }

            // Adopts the draft's type even when the activity was opened without a type extra.
            flowTypeId = model.flowType;
            isCopy = model.isCopy;
            // Restores the advanced toggle from the draft's seniorFlow.
            mToggleButton.setChecked(model.seniorFlow);

        } else if ("1".equals(flowTypeId)) {
            mFlowPathTypeView.setText("支出流程");
            mFlowPathTypeView.setTag("1");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.VISIBLE);
        } else if ("2".equals(flowTypeId)) {
            mFlowPathTypeView.setText("事务流程");
            mFlowPathTypeView.setTag("2");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        } else if ("8".equals(flowTypeId)) {
            mFlowPathTypeView.setText("合同流程");
            mFlowPathTypeView.setTag("8");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        } else if ("6".equals(flowTypeId)) {
            mFlowPathTypeView.setText("应付流程");
            mFlowPathTypeView.setTag("6");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        } else if ("7".equals(flowTypeId)) {
            mFlowPathTypeView.setText("应收流程");
            mFlowPathTypeView.setTag("7");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        } else if ("9".equals(flowTypeId)) {
            mFlowPathTypeView.setText("收入流程");
            mFlowPathTypeView.setTag("9");
            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
        } else {
            mFlowPathTypeView.setText("");
            mFlowPathTypeView.setTag("");
        }
    }

    /**
     * Sets the row title as HTML and returns the row's tv_value, or tv_value1 for layouts without
     * tv_value.
     */
    private View initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value) != null ? view.findViewById(R.id.tv_value) : view.findViewById(R.id.tv_value1);
    }

    /**
     * All three views of the remittance row route to this activity's onClick: btn_add and tv_title
     * open the remittance picker, and btn_clear clears the choice.
     */
    private ViewHolder initItemRemitView(int parentid, String title) {
        View view = findViewById(parentid);

        ViewHolder holder = new ViewHolder(view);
        holder.mValueView.setText(title);
        holder.mBtnAddView.setOnClickListener(this);
        holder.mValueView.setOnClickListener(this);
        holder.mBtnClearView.setOnClickListener(this);
        return holder;
    }

    /**
     * Builds a new adapter each time it is called, binding every row with FolwStepAddViewHolder
     * and the step item layout.
     */
    private void showList(ArrayList<AddAuthFlowReq.FlowSteps> list) {
        mAdapter = new FlowStepAdapter<>(list, FolwStepAddViewHolder.class, R.layout.item_new_flow_path_step,
                FlowPathAddActivity.this);
        mRv.setAdapter(mAdapter);
    }

    /**
     * 添加一个流程
     */
    private void addAuthFlow() {
        // Builds the request from the current inputs. Type "2" sends trimmed flowSteps; types "1",
        // "8", "6", "7" and "9" send privilegeSteps, and only type "1" adds the remittance id and
        // seniorFlow.
        showProgress2(R.string.waiting);
        AddAuthFlowReq req = new AddAuthFlowReq();
        req.name = mFlowPathNameView.getText().toString();
        req.flowType = mFlowPathTypeView.getTag().toString();
        req.workerIds.addAll(workerIds);
        if ("2".equals(mFlowPathTypeView.getTag().toString())) {
            req.flowSteps.addAll(getFlowSteps());
        } else if ("1".equals(mFlowPathTypeView.getTag().toString())) {
            req.privilegeSteps.addAll(getPrivilegeSteps());
            req.remitAuthFlowId = remitAuthFlowId;
            req.seniorFlow = mToggleButton.isChecked();
        } else if ("8".equals(mFlowPathTypeView.getTag().toString())) {
            req.privilegeSteps.addAll(getPrivilegeSteps());
        } else if ("6".equals(mFlowPathTypeView.getTag().toString())) {
            req.privilegeSteps.addAll(getPrivilegeSteps());
        } else if ("7".equals(mFlowPathTypeView.getTag().toString())) {
            req.privilegeSteps.addAll(getPrivilegeSteps());
        } else if ("9".equals(mFlowPathTypeView.getTag().toString())) {
            req.privilegeSteps.addAll(getPrivilegeSteps());
        }

        // On success the draft is cleared, RESULT_OK is set and the screen closes. On failure the
        // server message is shown, and one specific permission message also triggers doLogin.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddAuthFlowRes res = (AddAuthFlowRes) response;
                if (res.isSuccess()) {
                    CompanyManagerApi.clearAddAuthFlowReq();
                    App.showToast("添加成功");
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
     * Copies only name, worker, worker role and role type into new step objects, so privileges,
     * branches and approvalType are not sent for type "2".
     */
    private List<AddAuthFlowReq.FlowSteps> getFlowSteps() {
        List<AddAuthFlowReq.FlowSteps> list = new ArrayList<>();
        mAdapter.getList();

        for (AddAuthFlowReq.FlowSteps item : mAdapter.getList()) {
            AddAuthFlowReq.FlowSteps step = new AddAuthFlowReq.FlowSteps();
            step.name = item.name;
            step.workerId = item.workerId;
            step.workerRoleId = item.workerRoleId;
            step.roleType = item.roleType;
            list.add(step);
        }
        return list;
    }

    /**
     * Copies name, worker, privilege ids and branches of each step in list order.
     */
    private List<AddAuthFlowReq.PrivilegeSteps> getPrivilegeSteps() {
        List<AddAuthFlowReq.PrivilegeSteps> list = new ArrayList<>();
        mAdapter.getList();
        for (AddAuthFlowReq.FlowSteps item : mAdapter.getList()) {
            AddAuthFlowReq.PrivilegeSteps step = new AddAuthFlowReq.PrivilegeSteps();
            step.name = item.name;
            step.workerId = item.workerId;
            step.privilegeIds.addAll(item.privilegeIds);
            step.branch.addAll(item.branch);
            // approvalType is sent only while the advanced-settings row is visible; otherwise it
            // is set to null.
            step.approvalType = findViewById(R.id.high_set).getVisibility() == View.VISIBLE ? item.approvalType : null;

            list.add(step);
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
            case R.id.tv_title:
                // Only the remittance row's tv_title has this listener, so both its add button and
                // its label open the remittance picker.
                startActivityForResult(SelectFlowPathRemitListActivity.getLaunchIntent(FlowPathAddActivity.this, "选择汇款流程"), REQUEST_CODE_FLOW_PATH_STEP_REMIT);
                break;
            case R.id.btn_ok:
                if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                    App.showToast("请先选择流程类型");
                    return;
                }

                // With the advanced toggle on and its row visible, a chooser offers a single
                // approver step or an approval branch; otherwise a plain step is added directly.
                if (mToggleButton.isChecked() && findViewById(R.id.high_set).getVisibility() == View.VISIBLE) {
                    List<DialogValueHolder> builders = new ArrayList<>();

                    DialogValueHolder holder = new DialogValueHolder();
                    holder.id = ACTION_APPROVAL;
                    holder.name = "单独审批人";
                    builders.add(holder);

                    DialogValueHolder holderBranch = new DialogValueHolder();
                    holderBranch.id = ACTION_BRANCH;
                    holderBranch.name = "审批分支";
                    builders.add(holderBranch);

                    showAddStepOrBranchDialog(builders);
                } else {
                    addStep();
                }
                break;
            // Resets the remittance row to its placeholder and drops the id, so saving a type-"1"
            // flow will show the missing-remittance warning.
            case R.id.btn_clear:
                setRemitView("", "", false);
                remitAuthFlowId = "";
                break;
            case R.id.header_right_button:
                // Validation order: name, then type, then at least one step. For type "1" without
                // a remittance flow a warning is shown instead of the plain prompt; both prompts
                // lead to ACTION_ADD.
                if (TextUtils.isEmpty(mFlowPathNameView.getText())) {
                    App.showToast("请先填写流程名");
                    return;
                }
                if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                    App.showToast("请先选择流程类型");
                    return;
                }
                if (mAdapter.getList().size() < 1) {
                    App.showToast("请添加至少一个步骤");
                    return;
                }
                if ("1".equals(mFlowPathTypeView.getTag().toString()) && TextUtils.isEmpty(remitAuthFlowId)) {
                    showDoAddProcessDialog("当前流程未设置汇款流程,请确认是否添加当前流程？", ACTION_ADD);
                    return;
                }
                showDoAddProcessDialog("请确认是否添加当前的流程？", ACTION_ADD);
                break;
            case R.id.inc_flow_path_employees:
                if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                    App.showToast("请选择流程类型");
                    return;
                }
                // Passes the current selection and the type code to the applicant picker; the
                // result replaces both mWorkerListRes and workerIds.
                startActivityForResult(MultiSelectApplyListActivity.getLaunchIntent(FlowPathAddActivity.this, "选择可申请人", "没有可申请人", mWorkerListRes, false, flowTypeId), REQUEST_CODE_FLOW_PATH_APPLY);
                break;
            case R.id.inc_flow_path_type:
                showFlowPathTypeDialog();
                break;
            default:
                break;

        }
    }

    /**
     * The same dialog is reused, and its list and callback are replaced on each call.
     */
    private void showAddStepOrBranchDialog(List<DialogValueHolder> builders) {
        if (mChooseDialog == null) {
            mChooseDialog = new ChooseDialog(this);
        }
        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(builders);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override
            public void onItemClick(String text, int position) {
                // The value reported by the callback is matched against the ids given to the
                // holders, ACTION_APPROVAL and ACTION_BRANCH.
                switch (position) {
                    case ACTION_APPROVAL: {
                        // 单独审批人
                        addStep();
                    }
                    break;
                    case ACTION_BRANCH: {
                        // 审批分支
                        addBranch();
                    }
                    break;
                }
            }
        });
        mChooseDialog.show();
    }

    /**
     * A null step with position -1 starts a new step, so onActivityResult appends the result
     * through addDataList. The mode values are chosen per type code as in handleItemClick.
     */
    private void addStep() {

        if ("1".equals(mFlowPathTypeView.getTag().toString())) {
            startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(this, "添加步骤", null, -1, REQUEST_CODE_FLOW_PATH_STEP, false), REQUEST_CODE_FLOW_PATH_STEP);
        } else if ("2".equals(mFlowPathTypeView.getTag().toString())) {
            startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(this, "添加步骤", null, -1, 1000), REQUEST_CODE_FLOW_PATH_STEP);
        } else if ("8".equals(mFlowPathTypeView.getTag().toString())) {
            startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(this, "添加步骤", null, -1, REQUEST_CODE_FLOW_PATH_STEP_REMIT), REQUEST_CODE_FLOW_PATH_STEP);
        } else if ("6".equals(mFlowPathTypeView.getTag().toString())) {
            startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(this, "添加步骤", null, -1, REQUEST_CODE_FLOW_SUB_BRANCH), REQUEST_CODE_FLOW_PATH_STEP);
        } else if ("7".equals(mFlowPathTypeView.getTag().toString())) {
            startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(this, "添加步骤", null, -1, 1006), REQUEST_CODE_FLOW_PATH_STEP);
        } else if ("9".equals(mFlowPathTypeView.getTag().toString())) {
            startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(this, "添加步骤", null, -1, 1007), REQUEST_CODE_FLOW_PATH_STEP);
        }
    }

    /**
     * Starts the branch editor with an empty BranchStep; a REQUEST_CODE_FLOW_BRANCH result becomes
     * a new step holding that single branch.
     */
    private void addBranch() {
        Intent intent = BranchUpOrAdActivity.getLaunchIntent(FlowPathAddActivity.this, new AddAuthFlowReq.BranchStep());
        startActivityForResult(intent, REQUEST_CODE_FLOW_BRANCH);
    }

    @Override
    public void onBackPressed() {
        // A copied flow never leaves a draft: back clears it and leaves.
        if (isCopy) {
            CompanyManagerApi.clearAddAuthFlowReq();
            super.onBackPressed();
            return;
        }

        String name = TextUtils.isEmpty(mFlowPathNameView.getText()) ? "" : mFlowPathNameView.getText().toString();
        // A form with no name, type, remittance, applicants or steps also clears the draft.
        if (TextUtils.isEmpty(mFlowPathNameView.getText())
                && TextUtils.isEmpty(mFlowPathTypeView.getText())
                && TextUtils.isEmpty(remitAuthFlowId)
                && workerIds.size() < 1
                && mAdapter.getList().size() < 1) {
            CompanyManagerApi.clearAddAuthFlowReq();
            super.onBackPressed();
            return;

        }
        // A draft is stored when the dirty flag is set or when the name, remittance id or steps
        // differ from their baselines. For example, typing a name into a new form differs from
        // flowName "" and so stores a draft. When none of these hold, the earlier draft is left as
        // it was.
        if (isNeedSave || !(CommonUtils.checkEquals(flowName, name)
                && CommonUtils.checkEquals(remitAuthFlowIdDetail, remitAuthFlowId)
                && equalList(mList, mAdapter.getList()))) {

            AddAuthFlowReq req = new AddAuthFlowReq();
            req.name = mFlowPathNameView.getText().toString();
            // Stores "" when no type is shown.
            req.flowType = TextUtils.isEmpty(mFlowPathTypeView.getText()) ? "" : mFlowPathTypeView.getTag().toString();
            req.workerIds.addAll(workerIds);
            // Stores the full step objects, not the trimmed copies, so a restore brings back
            // branches and privileges.
            req.flowSteps.addAll(mAdapter.getList());
            // The label is taken only when a remittance id is set; otherwise "" is stored.
            req.remitAuthFlowName = TextUtils.isEmpty(remitAuthFlowId) ? "" : mAddRemitView.mValueView.getText().toString();
            req.remitAuthFlowId = remitAuthFlowId;
            // seniorFlow is stored as false whenever the advanced row is hidden.
            req.seniorFlow = findViewById(R.id.high_set).getVisibility() == View.VISIBLE ? mToggleButton.isChecked() : false;
            CompanyManagerApi.setAddAuthFlowReq(req);
            App.showToast("流程信息已保存");
        }
        super.onBackPressed();
    }

    /**
     * Shared by every confirm prompt; showDoAddProcessDialog replaces its callback each time, so
     * the latest actionType is the one that runs.
     */
    private PromptDialog mPromptDialog;

    /**
     * 新增或修改对话框
     *
     * @param actionType
     */
    private void showDoAddProcessDialog(String message, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        addAuthFlow();
                        break;
                    // Applies the pending type picked in the dialog and drops all existing steps
                    // and applicants.
                    case ACTION_UPDATE:
                        isNeedSave = true;
                        flowTypeId = pendingFlowTypeId;
                        mWorkerListRes.workers.clear();
                        mFlowPathEmployeeView.setText(null);
                        workerIds.clear();
                        mFlowPathTypeView.setTag(flowTypeId);
                        mFlowPathTypeView.setText(flowTypeName);
                        mAdapter.clear();
                        if ("1".equals(flowTypeId)) {
                            findViewById(R.id.inc_flow_remit_add).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
                        }
                        break;

                    // Reached only when the toggle is on and steps exist, so the flip turns the
                    // toggle off after the steps are cleared.
                    case ACTION_CLEAR_HIGH:
                        mAdapter.clear();
                        mToggleButton.setChecked(!mToggleButton.isChecked());
                        break;

                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * 流程类型
     */
    private void showFlowPathTypeDialog() {
        if (mFlowPathTypeDialog == null) {
            mFlowPathTypeDialog = new FlowPathTypeDialog(this);
            mFlowPathTypeDialog.setShowAsBelow(mFlowPathTypeLineView);
            mFlowPathTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            mFlowPathTypeDialog.setCallback(new FlowPathTypeDialog.Callback() {
                @Override
                public void onItemClick(FlowPathTypeAdapter.Item item, int position) {
                    // When steps exist and the pick differs from the shown type, or no type is
                    // shown, it asks via ACTION_UPDATE and returns. Otherwise it applies the pick
                    // at once, clearing the applicants, turning the toggle off for any type but
                    // "1" and marking the form dirty. A repeat pick of the same type also falls
                    // through, so isNeedSave ends true.
                    mFlowPathTypeDialog.dismiss();
                    // Held as pending so that ACTION_UPDATE can apply the picked type if the user
                    // confirms.
                    pendingFlowTypeId = item.request;
                    flowTypeName = item.text;
                    if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                        if (mAdapter.getCount() > 0) {
                            showDoAddProcessDialog("修改流程类型将清除已添加的流程步骤，请确认是否修改？", ACTION_UPDATE);
                            return;
                        }
                    } else if (!item.text.equals(mFlowPathTypeView.getText().toString())) {
                        if (mAdapter.getCount() > 0) {
                            showDoAddProcessDialog("修改流程类型将清除已添加的流程步骤，请确认是否修改？", ACTION_UPDATE);
                            return;
                        }
                    } else {
                        isNeedSave = false;
                    }
                    flowTypeId = item.request;
                    mWorkerListRes.workers.clear();
                    mFlowPathEmployeeView.setText(null);
                    workerIds.clear();
                    if ("1".equals(item.request)) {
                        findViewById(R.id.inc_flow_remit_add).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.inc_flow_remit_add).setVisibility(View.GONE);
                        mToggleButton.setChecked(false);
                    }
                    isNeedSave = true;
                    mFlowPathTypeView.setTag(item.request);
                    mFlowPathTypeView.setText(item.text);
                }
            });
        }

        // Marks the currently shown type in the picker.
        mFlowPathTypeDialog.setSelectionText(mFlowPathTypeView.getText().toString());
        mFlowPathTypeDialog.show();
    }

    /**
     * Compares the two lists by position. Different sizes, or any pair while no type is shown,
     * give false; two empty lists give true. Type "1" compares name, worker, privilege ids and
     * role type, and type "2" compares name, worker, worker role and role type. For other types
     * only the sizes count, so two lists of size 2 under type "8" are equal.
     */
    private boolean equalList(List<AddAuthFlowReq.FlowSteps> sList, List<AddAuthFlowReq.FlowSteps> list) {
        if (sList.size() == list.size()) {
            int count = sList.size();
            for (int i = 0; i < count; i++) {
                AddAuthFlowReq.FlowSteps stepA = sList.get(i);
                AddAuthFlowReq.FlowSteps stepB = list.get(i);
                if (TextUtils.isEmpty(mFlowPathTypeView.getText())) {
                    return false;
                } else if ("1".equals(mFlowPathTypeView.getTag().toString())) {
                    if (!CommonUtils.checkEquals(stepA.name, stepB.name)
                            || !CommonUtils.checkEquals(stepA.workerId, stepB.workerId)
                            || !CommonUtils.checkEqualsList(stepA.privilegeIds, stepB.privilegeIds)
                            || !CommonUtils.checkEquals(stepA.roleType, stepB.roleType)
                            ) {
                        return false;
                    }
                } else if ("2".equals(mFlowPathTypeView.getTag().toString())) {
                    if (!CommonUtils.checkEquals(stepA.name, stepB.name)
                            || !CommonUtils.checkEquals(stepA.workerId, stepB.workerId)
                            || !CommonUtils.checkEquals(stepA.workerRoleId, stepB.workerRoleId)
                            || !CommonUtils.checkEquals(stepA.roleType, stepB.roleType)) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing; every OK result first marks the form dirty.
        if (resultCode == RESULT_OK) {

            isNeedSave = true;

            if (requestCode == REQUEST_CODE_FLOW_PATH_STEP) {
                FlowPathStepAddActivity.IntentResult result = (FlowPathStepAddActivity.IntentResult) data.getSerializableExtra("result_data");
                // A delete with position ≥ 0 removes that step. A non-delete result appends when
                // position is below 0, as with new steps started by addStep, and replaces the step
                // at that position otherwise.
                if (!result.isDelete) {
                    if (result.position < 0) {
                        mAdapter.addDataList(result.flowPathStep);
                    } else {
                        mAdapter.reviseDataList(result.position, result.flowPathStep);
                    }
                } else {
                    if (result.position >= 0) {
                        mAdapter.removeDataList(result.position);
                    }
                }
            } else if (requestCode == REQUEST_CODE_FLOW_PATH_APPLY) {
                QueryWorkerListRes res = (QueryWorkerListRes) data.getSerializableExtra("result_data");
                // The picker's result fully replaces the selection, and workerIds is rebuilt from
                // it in the same order.
                mWorkerListRes.workers.clear();
                mWorkerListRes.workers.addAll(res.workers);
                if (res.workers.size() > 0) {
                    mFlowPathEmployeeView.setText(res.workers.size() + "人");
                } else {
                    mFlowPathEmployeeView.setText("");
                }
                workerIds.clear();
                for (QueryWorkerListRes.Workers worker : res.workers) {
                    workerIds.add(worker.id);
                }
            } else if (requestCode == REQUEST_CODE_FLOW_PATH_STEP_REMIT) {
                SelectFlowPathRemitListActivity.IntentResult result = (SelectFlowPathRemitListActivity.IntentResult) data.getSerializableExtra("result_data");
                // An empty description clears the remittance choice; otherwise amountType becomes
                // the remittance id and amountDesc its label.
                if (TextUtils.isEmpty(result.amountDesc)) {
                    setRemitView("", "", false);
                    remitAuthFlowId = "";
                } else {
                    setRemitView(result.amountDesc, result.amountType, true);
                    remitAuthFlowId = result.amountType;
                }
            } else if (requestCode == REQUEST_CODE_FLOW_BRANCH) {
                Serializable serializableExtra = data.getSerializableExtra("branch_info");

                AddAuthFlowReq.FlowSteps step = new AddAuthFlowReq.FlowSteps();
                // Wraps the returned branch as the only branch of a new step appended at the end.
                step.branch.add((AddAuthFlowReq.BranchStep) serializableExtra);

                mAdapter.addDataList(step);
            } else if (requestCode == REQUEST_CODE_FLOW_SUB_BRANCH) {
                // position and mBrPosition were set by the row listener that launched this editor.
                // A null extra means delete: a step with one branch is removed whole, otherwise
                // only branch mBrPosition is dropped.
                Serializable serializable = data.getSerializableExtra("branch_info");

                if (serializable == null) {
                    if (mAdapter.getItem(position).branch.size() == 1) {
                        //  删除
                        mAdapter.removeDataList(position);
                    } else {
                        //  删除指定position
                        mAdapter.getItem(position).branch.remove(mBrPosition);
                        mAdapter.notifyItemChanged(position);
                    }
                    return;
                }

                // mBrPosition -1 appends the new branch; otherwise the branch is replaced in
                // place. For example, branches [A, B, C] with mBrPosition 1 and result B' become
                // [A, B', C].
                if (mBrPosition == -1) {
                    mAdapter.getItem(position).branch.add((AddAuthFlowReq.BranchStep) serializable);
                    mAdapter.notifyItemChanged(position);
                } else {
                    mAdapter.getItem(position).branch.remove(mBrPosition);
                    mAdapter.getItem(position).branch.add(mBrPosition, (AddAuthFlowReq.BranchStep) serializable);
                    mAdapter.notifyItemChanged(position);
                }
            }

        }
    }

    /**
     * 设置汇款流程
     *
     * @param text
     * @param isShow
     */
    private void setRemitView(String text, String type, boolean isShow) {
        if (isShow && !TextUtils.isEmpty(text)) {
            mAddRemitView.mValueView.setText(text);
            mAddRemitView.mValueView.setTag(type);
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
     * Looks up the add, label and clear views of the remittance row by id.
     */
    class ViewHolder {
        public ImageButton mBtnAddView;
        public TextView mValueView;
        public ImageButton mBtnClearView;

        public ViewHolder(View convertView) {
            this.mBtnAddView = (ImageButton) convertView.findViewById(R.id.btn_add);
            this.mValueView = (TextView) convertView.findViewById(R.id.tv_title);
            this.mBtnClearView = (ImageButton) convertView.findViewById(R.id.btn_clear);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户手指触摸屏幕滚动时，关闭所有已展开的侧滑项
        if (scrollState == 1) {
            if (sets.size() > 0) {
                for (SwipeListLayout l : sets) {
                    l.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(l);
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * 流程步骤ViewHolder
     */
    private class FolwStepAddViewHolder extends FlowStepAdapter.FlowStepViewHolder<AddAuthFlowReq.FlowSteps> {

        private View mApprovalMainV;
        private TextView mFlowPathStepNum;
        private TextView mFlowPathStepName;
        private TextView mFlowPathStepEmployee;

        private View mBranchMainV;
        private TextView mBranchNameTv;

        private ArrayList<FolwStepAddBranchHolder> mBranchHolders = new ArrayList<>();
        /**
         * Shown when a step has more than three branches.
         */
        private TextView mBranchLoadMoreTv;      // 加载更多

        /**
         * Starts a new branch inside this row's step.
         */
        private TextView mAddBranchTv;  // 添加分支


        public FolwStepAddViewHolder(View convertView) {
            super(convertView);

            //审批
            mApprovalMainV = convertView.findViewById(R.id.approval);
            mFlowPathStepNum = (TextView) convertView.findViewById(R.id.tv_flow_path_step_num);
            mFlowPathStepName = (TextView) convertView.findViewById(R.id.tv_flow_path_step_name);
            mFlowPathStepEmployee = (TextView) convertView.findViewById(R.id.tv_flow_path_step_employee_name);

            CommonUtils.setTextMarquee(mFlowPathStepName);
            CommonUtils.setTextMarquee(mFlowPathStepEmployee);

            //分支
            mBranchMainV = convertView.findViewById(R.id.branch);
            mBranchNameTv = (TextView) convertView.findViewById(R.id.branch_name);

            mBranchHolders.add(new FolwStepAddBranchHolder(convertView.findViewById(R.id.step1)));
            mBranchHolders.add(new FolwStepAddBranchHolder(convertView.findViewById(R.id.step2)));
            mBranchHolders.add(new FolwStepAddBranchHolder(convertView.findViewById(R.id.step3)));

            mBranchLoadMoreTv = (TextView) convertView.findViewById(R.id.more);

            mAddBranchTv = convertView.findViewById(R.id.add_btn);

        }

        /**
         * Binds the approval layout for a step with no branches and the branch layout otherwise;
         * the number comes from the adapter position, so position 0 shows step 1.
         */
        @Override
        void setData(AddAuthFlowReq.FlowSteps entity, int position) {

            if (entity.branch.size() == 0) {
                // 非 分支

                // 第几步
                String step = "第" + (position + 1) + "步：";

                // 显示 审批布局
                mApprovalMainV.setVisibility(View.VISIBLE);
                mBranchMainV.setVisibility(View.GONE);

                mFlowPathStepNum.setText(step);
                mFlowPathStepName.setText(entity.name);
                // The role name is appended in brackets when approvalType is "1" or empty; any
                // other value shows only the worker name.
                if (TextUtils.equals(entity.approvalType, "1") || TextUtils.isEmpty(entity.approvalType)) {
                    mFlowPathStepEmployee.setText(entity.workerName + "(" + entity.workerRoleName + ")");
                } else {
                    mFlowPathStepEmployee.setText(entity.workerName);
                }
            } else {

                // Captured so the click listeners can store this step's position in the activity
                // field.
                final int stepPosition = position;

                // 分支 布局
                mApprovalMainV.setVisibility(View.GONE);
                mBranchMainV.setVisibility(View.VISIBLE);

                // 第几步
                String step = "第" + (position + 1) + "步：(分支总数" + entity.branch.size() + ")";
                mBranchNameTv.setText(step);

                // Fills at most three slots; on a fourth branch it shows the "more" label and
                // stops. For example, five branches fill slots 0 to 2 and show "more".
                for (int i = 0; i < entity.branch.size(); i++) {
                    if (i >= 3) {
                        mBranchLoadMoreTv.setVisibility(View.VISIBLE);
                        break;
                    }

                    final FolwStepAddBranchHolder holder = mBranchHolders.get(i);
                    holder.mStepPosition = stepPosition;

                    holder.mSubBranchV.setVisibility(View.VISIBLE);
                    holder.setData(entity.branch.get(i), i);

                }
                // With fewer than three branches, the unused slots and the "more" label are
                // hidden.
                if (entity.branch.size() < 3) {
                    for (int i = entity.branch.size(); i < 3; i++) {
                        mBranchHolders.get(i).mSubBranchV.setVisibility(View.GONE);
                    }
                    mBranchLoadMoreTv.setVisibility(View.GONE);
                }

                // Sets mBrPosition to -1 for an add and records this step's position, so the
                // REQUEST_CODE_FLOW_SUB_BRANCH result appends to this step.
                mAddBranchTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mBrPosition = -1;
                        FlowPathAddActivity.this.position = stepPosition;

                        Intent intent = BranchUpOrAdActivity.getLaunchIntent(FlowPathAddActivity.this, new AddAuthFlowReq.BranchStep());
                        startActivityForResult(intent, REQUEST_CODE_FLOW_SUB_BRANCH);
                    }
                });

            }


        }

    }

    /**
     * Index of the branch being edited within the step at position, or -1 when adding; read in
     * onActivityResult.
     */
    private int mBrPosition;

    /**
     * Binds one branch slot inside a branch step row and starts editing that branch when its edit
     * button is tapped.
     */
    private class FolwStepAddBranchHolder {
        private View mSubBranchV;
        private TextView mBranchNameTv;
        private TextView mBranchInfoTv;
        private TextView mBranchEtBtn;
        /**
         * Position of the owning step, set by the parent holder before setData.
         */
        private int mStepPosition;

        FolwStepAddBranchHolder(View parentV) {
            mSubBranchV = parentV;

            mBranchNameTv = (TextView) parentV.findViewById(R.id.tv_title);
            mBranchInfoTv = (TextView) parentV.findViewById(R.id.tv_value);
            mBranchEtBtn = (TextView) parentV.findViewById(R.id.edit_btn);

            CommonUtils.setTextMarquee(mBranchInfoTv);
        }

        /**
         * Labels the slot as branch position+1 and lists the workers of the branch's sub-steps.
         * For example, workers X and Y build "X,Y," and the cut at the last comma leaves "X,Y";
         * with no sub-steps the text is null.
         */
        private void setData(final AddAuthFlowReq.BranchStep step, final int position) {
            mBranchNameTv.setText("分支" + (position + 1) + ":");

            StringBuffer sb = new StringBuffer();
            for (AddAuthFlowReq.FlowSteps subStep : step.flowSteps) {
                sb.append(subStep.workerName + ",");
            }
            String workerNames = null;
            if (!TextUtils.isEmpty(sb)) {
                workerNames = sb.subSequence(0, sb.lastIndexOf(",")).toString();
            }

            mBranchInfoTv.setText(workerNames);

            mBranchEtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores which branch and which step are being edited before launching, so the
                    // result replaces or deletes that exact branch.
                    mBrPosition = position;
                    FlowPathAddActivity.this.position = mStepPosition;

                    Intent intent = BranchUpOrAdActivity.getLaunchIntent(FlowPathAddActivity.this, step);
                    startActivityForResult(intent, REQUEST_CODE_FLOW_SUB_BRANCH);
                }
            });
        }
    }


    /**
     * Without a type extra, showSaveData restores any stored draft whatever its type.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, FlowPathAddActivity.class);
        return intent;
    }

    /**
     * With a type extra, a stored draft is restored only if its type matches; otherwise the form
     * opens with this type.
     */
    public static Intent getLaunchIntent(Context context, String flowType) {
        Intent intent = new Intent(context, FlowPathAddActivity.class);
        intent.putExtra(FLOW_TYPE, flowType);
        return intent;
    }
}
