/*
 * Lets the user add or edit one approval branch, made of an ordered list of conditions and an
 * ordered list of flow steps. The branch object passed in under BRANCH_INFO is either an
 * AddAuthFlowReq.BranchStep or a GetAuthFlowDetailsRes.BranchStep, and its runtime class decides
 * three things: which model classes are cast, which step editor is launched, and how rows are
 * drawn. Conditions are edited in ApConActivity and steps in FlowPathStepAddActivity or
 * FlowPathStepActivity. Each returns through onActivityResult, which updates mConInfos or
 * mStepInfos and sets isNeedSave. Confirming in the shared PromptDialog finishes the screen. For
 * add or update it returns a freshly built branch of the same class. For delete it returns an
 * empty result intent.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Works on copies of the incoming branch's two lists rather than on the branch itself. The result
 * is only assembled when the user confirms in showDialog.
 */
public class BranchUpOrAdActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mAddBtn, mDeleteBtn;
    private BackHeaderHelper mHelper;
    private ListView mAddConLv;
    private SwipeRecyclerView mStepRv;
    private Button mAddConBtn, mAddStepBtn;

    /**
     * Holds condition objects of the incoming branch's own model family. The list is read directly
     * by AddConAdapter, so every change must be followed by mConAdapter.notifyDataSetChanged().
     */
    private ArrayList<Serializable> mConInfos = new ArrayList<>();
    /**
     * Holds step objects in display order. It is handed to mStepAdapter, and drag reordering swaps
     * entries here.
     */
    private ArrayList<Serializable> mStepInfos = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell a returned step apart from a returned
     * condition.
     */
    private static final int REQUEST_CODE_FLOW_PATH_STEP = 1000;
    private static final int REQUEST_CODE_CON = 1001;
    /**
     * Dialog action types. They are passed to showDialog, and the confirm button switches on them.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_UPDATE = 2001;
    private static final int ACTION_DELETE = 2002;
    private static final int ACTION_BACK = 2003;
    private static final String BRANCH_INFO = "branch_info";
    private AddConAdapter mConAdapter;
    private FlowStepAdapter<Serializable> mStepAdapter;
    /**
     * The branch received from the caller. Its class (AddAuthFlowReq or GetAuthFlowDetailsRes) is
     * checked with getClass() throughout, so subclasses of either would not match.
     */
    private Serializable mStep;
    /**
     * Index of the condition being edited, or -1 when a new condition is being added. It tells
     * onActivityResult whether to replace, insert or remove.
     */
    private int mConPosition;
    private PromptDialog mPromptDialog;
    /**
     * Becomes true after any accepted condition or step result, or after a drag reorder. It gates
     * the update confirmation and the unsaved-changes prompt on back press.
     */
    private boolean isNeedSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_upad);
        // Initialises mStep from the extra before initView runs, because initView reads mStep's
        // class and its step count immediately.
        Serializable step = getIntent().getSerializableExtra(BRANCH_INFO);
        if (step != null) {
            mStep = step;
        }
        initView();
        initData();
    }

    private void initView() {
        mAddBtn = findViewById(R.id.add_btn);
        mDeleteBtn = findViewById(R.id.btn_delete);
        // An empty flowSteps list means a new branch: the screen shows the add title and the add
        // button text, and hides delete. A branch that already has steps gets the edit title, the
        // save text and a visible delete button.
        if (mStep.getClass() == AddAuthFlowReq.BranchStep.class) {
            if (((AddAuthFlowReq.BranchStep) mStep).flowSteps.size() == 0) {
                mHelper = BackHeaderHelper.init(this).setTitle("添加分支");
                mAddBtn.setText("添加");
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mHelper = BackHeaderHelper.init(this).setTitle("编辑分支");
                mAddBtn.setText("保存");
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (((GetAuthFlowDetailsRes.BranchStep) mStep).flowSteps.size() == 0) {
                mHelper = BackHeaderHelper.init(this).setTitle("添加分支");
                mAddBtn.setText("添加");
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mHelper = BackHeaderHelper.init(this).setTitle("编辑分支");
                mAddBtn.setText("保存");
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
        }
        mAddConBtn = findViewById(R.id.add_con);
        mAddStepBtn = findViewById(R.id.add_step);
        mAddConLv = findViewById(R.id.lv_con);
        mStepRv = findViewById(R.id.lv_step);

        mAddConBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAddStepBtn.setOnClickListener(this);
        mAddConLv.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mStepRv.setLayoutManager(linearLayoutManager);
        mStepRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Long-press dragging is enabled so the user can reorder steps. The listeners below keep
        // mStepInfos in line with what is shown on screen.
        mStepRv.setLongPressDragEnabled(true);
        mStepRv.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Swaps the data first and then notifies the move, so the backing list matches the
                // visual order. Example: dragging row 0 onto row 1 swaps mStepInfos[0] and [1].
                Collections.swap(mStepInfos, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                isNeedSave = true;
                mStepAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        // The step labels are computed from position + 1 in StepViewHolder.setData. After a drag,
        // rows that were only moved would otherwise keep their old labels until a full rebind.
        mStepRv.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // refresh the step numbers once dragging ends
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    mStepAdapter.notifyDataSetChanged();
                }
            }
        });
        mStepRv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // Tapping a step opens the editor that matches the branch's model family. It
                // passes the tapped position so the result can replace that row.
                if (mStep.getClass() == AddAuthFlowReq.BranchStep.class) {
                    AddAuthFlowReq.FlowSteps flowSteps = (AddAuthFlowReq.FlowSteps) mStepAdapter.getItem(adapterPosition);
                    startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(BranchUpOrAdActivity.this, "修改步骤", flowSteps, adapterPosition, REQUEST_CODE_CON, true), REQUEST_CODE_FLOW_PATH_STEP);
                } else {
                    GetAuthFlowDetailsRes.FlowSteps flowSteps = (GetAuthFlowDetailsRes.FlowSteps) mStepAdapter.getItem(adapterPosition);
                    startActivityForResult(FlowPathStepActivity.getLaunchIntent(BranchUpOrAdActivity.this, "修改步骤", flowSteps, adapterPosition, REQUEST_CODE_CON, true), REQUEST_CODE_FLOW_PATH_STEP);
                }
            }
        });
    }

    /**
     * Copies the incoming branch's conditions and steps into the local lists, so structural edits
     * such as add, remove or swap do not touch the caller's lists.
     */
    private void initData() {
        if (mStep != null) {
            if (mStep.getClass() == GetAuthFlowDetailsRes.BranchStep.class) {
                GetAuthFlowDetailsRes.BranchStep branchStep = (GetAuthFlowDetailsRes.BranchStep) mStep;
                mConInfos.addAll(branchStep.conditionsList);
                mStepInfos.addAll(branchStep.flowSteps);
            } else {
                AddAuthFlowReq.BranchStep branchStep = (AddAuthFlowReq.BranchStep) mStep;
                mConInfos.addAll(branchStep.conditionsList);
                mStepInfos.addAll(branchStep.flowSteps);
            }


        }
        // Both adapters are created only after the lists are filled, so the first layout already
        // shows the existing conditions and steps.
        mConAdapter = new AddConAdapter();
        mAddConLv.setAdapter(mConAdapter);

        mStepAdapter = new FlowStepAdapter<Serializable>(mStepInfos, StepViewHolder.class, R.layout.item_branch_step, this);
        mStepRv.setAdapter(mStepAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                // Saving requires at least one condition and at least one step. Otherwise a toast
                // is shown and no dialog opens.
                if (mConInfos.size() == 0) {
                    App.showToast("判断条件列表不能为空");
                    return;
                }
                if (mStepInfos.size() == 0) {
                    App.showToast("步骤列表不能为空");
                    return;
                }
                // When a branch was passed in, the update confirmation only appears if isNeedSave
                // is set. Otherwise a toast reports that nothing changed.
                if (mStep == null) {
                    showDialog("您确定要添加审批条件?", ACTION_ADD);
                } else {
                    // In edit mode, isNeedSave is set by a returned condition or step result, or by a step reorder.
                    if (isNeedSave) {
                        showDialog("您确定要修改审批条件?", ACTION_UPDATE);
                    } else {
                        App.showToast("无需修改，还是原来的");
                        return;
                    }
                }
                break;
            case R.id.add_con:
                // -1 marks the pending condition result as an append rather than a replacement.
                mConPosition = -1;
                // Opens the condition editor with an empty condition of the same model family as
                // mStep, so the returned object casts correctly when the branch is built.
                startActivityForResult(ApConActivity.getLaunchIntent(BranchUpOrAdActivity.this, mStep.getClass() == AddAuthFlowReq.BranchStep.class ? new AddAuthFlowReq.BranchConInfo() : new GetAuthFlowDetailsRes.BranchConInfo()), REQUEST_CODE_CON);
                break;
            case R.id.add_step:
                // A position of -1 and a null step tell the step editor this is a new step.
                // onActivityResult then appends it, because the returned position is below 0.
                if (mStep.getClass() == AddAuthFlowReq.BranchStep.class) {
                    startActivityForResult(FlowPathStepAddActivity.getLaunchIntent(BranchUpOrAdActivity.this, "修改步骤", null, -1, REQUEST_CODE_CON, true), REQUEST_CODE_FLOW_PATH_STEP);
                } else {
                    startActivityForResult(FlowPathStepActivity.getLaunchIntent(BranchUpOrAdActivity.this, "修改步骤", null, -1, REQUEST_CODE_CON, true), REQUEST_CODE_FLOW_PATH_STEP);
                }
                break;
            // Delete returns RESULT_OK with an empty intent and no BRANCH_INFO extra.
            case R.id.btn_delete:
                showDialog("您确定要删除审批条件?", ACTION_DELETE);
                break;
        }
    }

    /**
     * Reuses one PromptDialog instance. Each call replaces its callback, so the confirm button
     * always acts on the actionType of the latest call.
     */
    private void showDialog(final String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        // The left button has no action. Only the right button carries out the chosen action.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_DELETE:
                        // The result intent carries no extras, so the caller receives RESULT_OK
                        // with no BRANCH_INFO.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        break;
                    // Finishes without calling setResult, so the caller gets Android's default
                    // RESULT_CANCELED and the edits are discarded.
                    case ACTION_BACK:
                        finish();
                        break;
                    case ACTION_UPDATE:
                    case ACTION_ADD:
                        // Builds a new branch of the same class as mStep. Conditions and steps are
                        // copied in their current list order, so drag reordering is kept. Each
                        // element is cast to that family's condition or step type.
                        Serializable step;
                        if (mStep.getClass() == GetAuthFlowDetailsRes.BranchStep.class) {
                            step = new GetAuthFlowDetailsRes.BranchStep();
                            for (Serializable param : mConInfos) {
                                ((GetAuthFlowDetailsRes.BranchStep) step).conditionsList.add((GetAuthFlowDetailsRes.BranchConInfo) param);
                            }
                            for (Serializable param : mStepInfos) {
                                ((GetAuthFlowDetailsRes.BranchStep) step).flowSteps.add((GetAuthFlowDetailsRes.FlowSteps) param);
                            }
                        } else {
                            step = new AddAuthFlowReq.BranchStep();
                            for (Serializable param : mConInfos) {
                                ((AddAuthFlowReq.BranchStep) step).conditionsList.add((AddAuthFlowReq.BranchConInfo) param);
                            }
                            for (Serializable param : mStepInfos) {
                                ((AddAuthFlowReq.BranchStep) step).flowSteps.add((AddAuthFlowReq.FlowSteps) param);
                            }
                        }

                        // The rebuilt branch goes back under the same BRANCH_INFO key that
                        // getLaunchIntent uses for input.
                        Intent data = new Intent();
                        data.putExtra(BRANCH_INFO, step);
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the tapped row so the returned condition replaces it, or removes it when the
        // editor returns no condition.
        mConPosition = position;
        startActivityForResult(ApConActivity.getLaunchIntent(BranchUpOrAdActivity.this, mConAdapter.getItem(position)), REQUEST_CODE_CON);
    }

    /**
     * Results are applied only when resultCode is RESULT_OK, so a cancelled editor leaves both
     * lists and isNeedSave unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CON:
                    Serializable param = data.getSerializableExtra("approval_con");
                    isNeedSave = true;
                    // A missing "approval_con" extra means the condition was deleted in the
                    // editor, so the remembered row is removed.
                    if (param == null) {
                        mConInfos.remove(mConPosition);
                        mConAdapter.notifyDataSetChanged();
                    } else if (mConPosition == -1) {
                        mConInfos.add(param);
                        mConAdapter.notifyDataSetChanged();
                    } else {
                        // Replaces in place by removing and re-inserting at the same index, which
                        // keeps the order of the other conditions.
                        mConInfos.remove(mConPosition);
                        mConInfos.add(mConPosition, param);
                        mConAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_FLOW_PATH_STEP:
                    isNeedSave = true;
                    // The step result type depends on which editor was launched, and that again
                    // follows mStep's class.
                    if (mStep.getClass() == AddAuthFlowReq.BranchStep.class) {
                        FlowPathStepAddActivity.IntentResult result = (FlowPathStepAddActivity.IntentResult) data.getSerializableExtra("result_data");
                        if (!result.isDelete) {
                            // A non-negative position revises that existing row. A new step comes
                            // back with a negative position and is appended.
                            if (result.position >= 0) {
                                mStepAdapter.reviseDataList(result.position, result.flowPathStep);
                            } else {
                                mStepAdapter.addDataList(result.flowPathStep);
                            }
                        } else {
                            // A delete for a step that was never added (negative position) changes
                            // no rows, though isNeedSave has already been set.
                            if (result.position >= 0) {
                                mStepAdapter.removeDataList(result.position);
                            }
                        }
                    } else if (mStep.getClass() == GetAuthFlowDetailsRes.BranchStep.class) {
                        FlowPathStepActivity.IntentResult result = (FlowPathStepActivity.IntentResult) data.getSerializableExtra("result_data");
                        if (!result.isDelete) {
                            if (result.position >= 0) {
                                mStepAdapter.reviseDataList(result.position, result.flowPathStep);
                            } else {
                                mStepAdapter.addDataList(result.flowPathStep);
                            }
                        } else {
                            if (result.position >= 0) {
                                mStepAdapter.removeDataList(result.position);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, back press asks for confirmation through ACTION_BACK instead of
        // leaving right away.
        if (isNeedSave) {
            showDialog("您已经修改编辑了分支，是否要退出", ACTION_BACK);
            return;
        }
        super.onBackPressed();

    }

    /**
     * Presents mConInfos in the list view. Each row shows its 1-based number, condition type,
     * comparison and value name.
     */
    private class AddConAdapter extends BaseAdapter {
        /**
         * Labels indexed by the condition's type string minus one.
         */
        String[] TYPES = {"申请人部门", "申请人职位", "费用总金额"};

        @Override
        public int getCount() {
            return mConInfos.size();
        }

        @Override
        public Serializable getItem(int position) {
            return mConInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is available, and caches the ViewHolder in
            // the view's tag for later reuse.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_branch_con, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (mStep.getClass() == AddAuthFlowReq.BranchStep.class) {
                AddAuthFlowReq.BranchConInfo info = (AddAuthFlowReq.BranchConInfo) getItem(position);
                // Maps type to a label. An empty type uses TYPES[0], and "3" uses TYPES[2].
                // Integer.parseInt requires a numeric type string.
                holder.mName1Tv.setText(TYPES[TextUtils.isEmpty(info.type) ? 0 : Integer.parseInt(info.type) - 1]);
                holder.mConTv.setText(info.conditions);
                holder.mName2Tv.setText(info.valueName);
                holder.mNumTv.setText("" + (position + 1));
            } else {
                GetAuthFlowDetailsRes.BranchConInfo info = (GetAuthFlowDetailsRes.BranchConInfo) getItem(position);
                holder.mName1Tv.setText(TYPES[TextUtils.isEmpty(info.type) ? 0 : Integer.parseInt(info.type) - 1]);
                holder.mConTv.setText(info.conditions);
                holder.mName2Tv.setText(info.valueName);
                holder.mNumTv.setText("" + (position + 1));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView mNumTv, mName1Tv, mName2Tv, mConTv;


            ViewHolder(View convertView) {
                mNumTv = convertView.findViewById(R.id.num);
                mName1Tv = convertView.findViewById(R.id.name1);
                mConTv = convertView.findViewById(R.id.con);
                mName2Tv = convertView.findViewById(R.id.name2);
                CommonUtils.setTextMarquee(mName1Tv);
                CommonUtils.setTextMarquee(mName2Tv);
            }
        }
    }

    /**
     * Binds one flow-step row for either model family. It chooses by the runtime class of each
     * item, not by mStep.
     */
    private class StepViewHolder extends FlowStepAdapter.FlowStepViewHolder<Serializable> {
        private TextView mFlowPathStepNum;
        private TextView mFlowPathStepName;
        private TextView mFlowPathStepEmployee;
        private TextView mReasonTv;

        public StepViewHolder(View view) {
            super(view);
            mFlowPathStepNum = (TextView) view.findViewById(R.id.tv_flow_path_step_num);
            mFlowPathStepName = (TextView) view.findViewById(R.id.tv_flow_path_step_name);
            mFlowPathStepEmployee = (TextView) view.findViewById(R.id.tv_flow_path_step_employee_name);
            mReasonTv = view.findViewById(R.id.reason);
            CommonUtils.setTextMarquee(mReasonTv);
            CommonUtils.setTextMarquee(mFlowPathStepEmployee);
        }

        /**
         * Step numbers come from the adapter position, which is why the list is rebound after a
         * drag.
         */
        @Override
        void setData(Serializable param, int position) {
            if (param.getClass() == AddAuthFlowReq.FlowSteps.class) {
                AddAuthFlowReq.FlowSteps step = (AddAuthFlowReq.FlowSteps) param;
                mFlowPathStepNum.setText("第" + (position + 1) + "步：");
                mFlowPathStepName.setText(step.name);
                // For AddAuthFlowReq steps, the worker's role name is shown in parentheses only
                // when approvalType is "1".
                if (TextUtils.equals(step.approvalType, "1")) {
                    mFlowPathStepEmployee.setText(step.workerName + "(" + step.workerRoleName + ")");
                } else {
                    mFlowPathStepEmployee.setText(step.workerName);
                }
            } else {
                GetAuthFlowDetailsRes.FlowSteps step = (GetAuthFlowDetailsRes.FlowSteps) param;
                mFlowPathStepNum.setText("第" + (position + 1) + "步：");
                mFlowPathStepName.setText(step.name);
                // For GetAuthFlowDetailsRes steps, an empty approvalType is treated the same as
                // "1", so the role name is shown.
                if (TextUtils.equals(step.approvalType, "1") || TextUtils.isEmpty(step.approvalType)) {
                    mFlowPathStepEmployee.setText(step.workerName + "(" + step.workerRoleName + ")");
                } else {
                    mFlowPathStepEmployee.setText(step.workerName);
                }
                // A usable flag of "0" shows usableReason under the step. Any other value hides
                // the reason view, which also clears it on recycled rows.
                if (TextUtils.equals("0", step.usable)) {
                    mReasonTv.setText(step.usableReason);
                    mReasonTv.setVisibility(View.VISIBLE);
                } else {
                    mReasonTv.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * The class of the branchStep passed here picks the model family for the whole screen. An
     * empty step list opens it in add mode.
     */
    public static Intent getLaunchIntent(Context context, Serializable branchStep) {
        Intent intent = new Intent(context, BranchUpOrAdActivity.class);
        intent.putExtra(BRANCH_INFO, branchStep);
        return intent;
    }

}
