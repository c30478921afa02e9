/*
 * Edits the branch list of one step of an approval flow. The step arrives as a Serializable of one
 * of two FlowSteps types, and its exact class decides which BranchStep type is created, cast and
 * shown, and which result type goes back to the caller. Branches live in mSteps and BranchAdapter
 * displays them. Adding or tapping a branch opens BranchUpOrAdActivity, and the position field
 * tells onActivityResult whether to append, replace or remove. Save, delete and back each go
 * through a confirm dialog, whose right button sets a "result_data" result or just finishes.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
* 分支列表
* */
public class BranchListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for BranchUpOrAdActivity, used both for adding and for editing a branch.
     */
    private static final int REQUEST_BRANCH_ADD = 1000;
    /**
     * Action codes handed to showDialog; the dialog's right-button handler switches on them.
     */
    private static final int ACTION_BRANCH_SAVE = 1001;
    private static final int ACTION_BRANCH_DELETE = 1002;
    private static final int ACTION_BRANCH_BACK = 1003;
    /**
     * Extra keys shared by getLaunchIntent and onCreate.
     */
    private static final String REQUEST_BRANCH_INFO = "request_branch_info";
    private static final String REQUEST_POSITION = "request_position";
    private ListView mLv;
    private BranchAdapter mAdapter;
    /**
     * Index of the branch being edited, or -1 when adding. It is set before each editor launch and
     * read in onActivityResult.
     */
    private int position;
    /**
     * Every entry has the BranchStep type that matches the class of step.
     */
    private ArrayList<Serializable> mSteps = new ArrayList<>();
    /**
     * The incoming step, set only when the extra is present. Later code reads its class without a
     * null check.
     */
    private Serializable step;
    /**
     * The step's index in the caller's flow, -1 when the extra is absent.
     */
    private int mTempPosition;
    private BackHeaderHelper mHelper;
    private PromptDialog mPromptDialog;
    /**
     * Becomes true after any OK result from the editor, and is never reset in this class.
     */
    private boolean isNeedSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_list);
        mTempPosition = getIntent().getIntExtra(REQUEST_POSITION, -1);
        Serializable serializable = getIntent().getSerializableExtra(REQUEST_BRANCH_INFO);
        if (serializable != null) {
            step = serializable;
            Class<? extends Serializable> aClass = step.getClass();
            // An exact class comparison, not instanceof, so any other class takes the
            // GetAuthFlowDetailsRes branch and its cast.
            if (AddAuthFlowReq.FlowSteps.class == aClass) {
                AddAuthFlowReq.FlowSteps step1 = (AddAuthFlowReq.FlowSteps) step;
                // Copies the branch references into mSteps, so adding, removing or replacing
                // branches here leaves the step's own list unchanged.
                mSteps.addAll(step1.branch);
            } else {
                GetAuthFlowDetailsRes.FlowSteps step1 = (GetAuthFlowDetailsRes.FlowSteps) step;
                mSteps.addAll(step1.branch);
            }

        }
        initView();
        initData();
    }

    private void initView() {
        // The title reads "step N branch list" with N = index + 1; index 0 shows step 1.
        mHelper = BackHeaderHelper.init(this).setTitle("第" + (mTempPosition + 1) + "步分支列表");
        mLv = findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void initData() {
        mAdapter = new BranchAdapter();
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // -1 marks add mode for onActivityResult.
            position = -1;
            Class<? extends Serializable> aClass = step.getClass();
            Serializable branchStep;
            if (AddAuthFlowReq.FlowSteps.class == aClass) {
                // A new empty branch of the matching type is handed to the editor.
                branchStep = new AddAuthFlowReq.BranchStep();
            } else {
                branchStep = new GetAuthFlowDetailsRes.BranchStep();
            }
            startActivityForResult(BranchUpOrAdActivity.getLaunchIntent(this, branchStep), REQUEST_BRANCH_ADD);
        } else if (id == R.id.save_btn) {
            // Unmodified lists only get the toast "no need to save, nothing changed". A modified
            // but empty list asks whether to delete the branch list instead of saving it.
            if (isNeedSave) {
                if (mSteps.size() == 0) {
                    showDialog("您确定要删除当前分支列表吗", ACTION_BRANCH_DELETE);
                } else {
                    showDialog("您确定要保存当前分支列表吗?", ACTION_BRANCH_SAVE);
                }
            } else {
                App.showToast("无需保存，未修改");
            }
        } else if (id == R.id.btn_delete) {
            // Delete always asks for confirmation, whether or not anything changed.
            showDialog("您确定要删除当前分支列表吗", ACTION_BRANCH_DELETE);
        }
    }

    /**
     * The dialog is created once and reused, but its callback is replaced on every call, so the
     * right button acts on the latest action. The left button takes no action here.
     */
    private void showDialog(String hint, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_BRANCH_BACK:
                        // Finishing without setResult gives the caller RESULT_CANCELED, so the
                        // edits are dropped.
                        finish();
                        break;
                    case ACTION_BRANCH_DELETE:
                        Class<? extends Serializable> aClass = step.getClass();
                        if (AddAuthFlowReq.FlowSteps.class == aClass) {
                            // The delete result carries only the step index and no branch data.
                            FlowPathStepAddActivity.IntentResult intentResult = new FlowPathStepAddActivity.IntentResult(mTempPosition);
                            Intent intent = new Intent();
                            intent.putExtra("result_data", intentResult);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            FlowPathStepActivity.IntentResult intentResult = new FlowPathStepActivity.IntentResult(mTempPosition);
                            Intent intent = new Intent();
                            intent.putExtra("result_data", intentResult);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case ACTION_BRANCH_SAVE:
                        Serializable object = null;
                        Class<? extends Serializable> aClass1 = step.getClass();
                        if (AddAuthFlowReq.FlowSteps.class == aClass1) {
                            // Save builds a new FlowSteps that holds only the branch list, with
                            // each entry cast to the BranchStep type that matches step, and pairs
                            // it with the step index.
                            FlowPathStepAddActivity.IntentResult intentResult = new FlowPathStepAddActivity.IntentResult();
                            intentResult.position = mTempPosition;
                            AddAuthFlowReq.FlowSteps flowSteps = new AddAuthFlowReq.FlowSteps();
                            for (Serializable serializable : mSteps) {
                                flowSteps.branch.add((AddAuthFlowReq.BranchStep) serializable);
                            }
                            intentResult.flowPathStep = flowSteps;
                            object = intentResult;
                        } else {
                            FlowPathStepActivity.IntentResult intentResult = new FlowPathStepActivity.IntentResult();
                            intentResult.position = mTempPosition;
                            GetAuthFlowDetailsRes.FlowSteps flowSteps = new GetAuthFlowDetailsRes.FlowSteps();
                            for (Serializable serializable : mSteps) {
                                flowSteps.branch.add((GetAuthFlowDetailsRes.BranchStep) serializable);
                            }
                            intentResult.flowPathStep = flowSteps;
                            object = intentResult;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("result_data", object);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }

            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(hint);
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled editor leaves the list unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_BRANCH_ADD) {
                // Marked as modified on any OK result, even when the returned branch equals the
                // old one.
                isNeedSave = true;
                // A branch in "branch_info" is added or replaced, and a missing one means the
                // branch at position is removed.
                Serializable serializable = data.getSerializableExtra("branch_info");
                if (serializable != null) {
                    // -1 appends; otherwise the old entry is swapped at the same index, so editing
                    // index 1 of three branches keeps their order.
                    if (position == -1) {
                        mSteps.add(serializable);
                    } else {
                        mSteps.remove(position);
                        mSteps.add(position, serializable);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mSteps.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records which branch is open, so the editor's result replaces or removes that one.
        this.position = position;
        Serializable info = mSteps.get(position);
        startActivityForResult(BranchUpOrAdActivity.getLaunchIntent(this, info), REQUEST_BRANCH_ADD);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back asks before leaving; otherwise it behaves normally.
        if (isNeedSave) {
            showDialog("您已经修改了当前的分支列表，是否要退出", ACTION_BRANCH_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 用于开启BranchListActivity的方法
     */
    public static Intent getLaunchIntent(Context context, Serializable info, int position) {
        // Here position is the step's index in the caller's flow, not a branch index.
        Intent intent = new Intent(context, BranchListActivity.class);
        intent.putExtra(REQUEST_POSITION, position);
        intent.putExtra(REQUEST_BRANCH_INFO, info);
        return intent;
    }

    /**
     * Reads mSteps directly, so every change to mSteps is followed by notifyDataSetChanged.
     */
    private class BranchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSteps.size();
        }

        @Override
        public Serializable getItem(int position) {
            return mSteps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and the holder travels in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.include_flow_step, null);
                convertView.setTag(new BranchHolder(convertView));
            }
            BranchHolder branchHolder = (BranchHolder) convertView.getTag();
            branchHolder.setData(getItem(position), position);
            return convertView;
        }

        private class BranchHolder {

            private TextView mBranchNameTv;
            private TextView mBranchInfoTv;
            private TextView mBranchEtBtn;

            BranchHolder(View parentV) {
                mBranchNameTv = (TextView) parentV.findViewById(R.id.tv_title);
                mBranchInfoTv = (TextView) parentV.findViewById(R.id.tv_value);
                mBranchEtBtn = parentV.findViewById(R.id.edit_btn);
                CommonUtils.setTextMarquee(mBranchInfoTv);
                // The edit button's text is cleared.
                mBranchEtBtn.setText(null);
            }

            /**
             * Shows "branch N:" and the branch's worker names joined by commas. Workers A and B
             * build "A,B," and the trailing comma is cut, giving "A,B". With no steps, stepName
             * stays null and the value view shows empty text.
             */
            private void setData(Serializable info, int position) {
                String stepName = null;
                // The cast follows the class of the outer step, not the class of info.
                Class<? extends Serializable> aClass = step.getClass();
                if (AddAuthFlowReq.FlowSteps.class == aClass) {
                    AddAuthFlowReq.BranchStep branchStep = (AddAuthFlowReq.BranchStep) info;
                    mBranchNameTv.setText("分支" + (position + 1) + ":");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (AddAuthFlowReq.FlowSteps step : branchStep.flowSteps) {
                        stringBuffer.append(step.workerName + ",");
                    }
                    if (!TextUtils.isEmpty(stringBuffer)) {
                        stepName = stringBuffer.subSequence(0, stringBuffer.lastIndexOf(",")).toString();
                    }
                } else {
                    GetAuthFlowDetailsRes.BranchStep branchStep = (GetAuthFlowDetailsRes.BranchStep) info;
                    mBranchNameTv.setText("分支" + (position + 1) + ":");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (GetAuthFlowDetailsRes.FlowSteps step : branchStep.flowSteps) {
                        stringBuffer.append(step.workerName + ",");
                    }
                    if (!TextUtils.isEmpty(stringBuffer)) {
                        stepName = stringBuffer.subSequence(0, stringBuffer.lastIndexOf(",")).toString();
                    }
                }
                mBranchInfoTv.setText(stepName);
            }
        }
    }
}
