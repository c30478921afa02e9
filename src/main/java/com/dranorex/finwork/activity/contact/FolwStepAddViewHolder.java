/*
 * Row holder for one step in the add-approval-flow list. The constructor looks up the views for
 * the step's number, name and worker, plus a branch area with three fixed sub-rows, a load-more
 * text and an add button. setData fills only the three step texts, from an
 * AddAuthFlowReq.FlowSteps and the row position. The branch views are looked up but not written to
 * in this class.
 */
package com.dranorex.finwork.activity.contact;

import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

/**
 * 审批流程 添加 环节的holder
 */
public class FolwStepAddViewHolder extends FlowStepAdapter.FlowStepViewHolder<AddAuthFlowReq.FlowSteps> {

    private View mApprovalMainV;
    private TextView mFlowPathStepNum; //环节 步骤
    private TextView mFlowPathStepName; //环节 名字
    private TextView mFlowPathStepEmployee; //环节 负责人

    private View mBranchMainV;
    private TextView mBranchNameTv;
    private TextView mBranchLoadMoreTv;
    private TextView mAddBranchTv;

    /**
     * Sub-row holders kept in the same order as the step1, step2 and step3 ids.
     */
    private ArrayList<FolwStepAddBranchHolder> mBranchHolders = new ArrayList<>();

    public FolwStepAddViewHolder(View convertView) {
        super(convertView);
        mApprovalMainV = convertView.findViewById(R.id.approval);
        mFlowPathStepNum = (TextView) convertView.findViewById(R.id.tv_flow_path_step_num); //环节 步骤
        mFlowPathStepName = (TextView) convertView.findViewById(R.id.tv_flow_path_step_name); //环节 名字
        mFlowPathStepEmployee = (TextView) convertView.findViewById(R.id.tv_flow_path_step_employee_name); //环节 负责人

        // Name and worker texts go through CommonUtils.setTextMarquee, as does the title of each
        // sub-row.
        CommonUtils.setTextMarquee(mFlowPathStepName);
        CommonUtils.setTextMarquee(mFlowPathStepEmployee);

        mBranchMainV = convertView.findViewById(R.id.branch);
        mBranchNameTv = (TextView) convertView.findViewById(R.id.branch_name);

        // The three sub-rows come from the fixed ids step1, step2 and step3 inside this row's
        // view.
        mBranchHolders.add(new FolwStepAddBranchHolder(convertView.findViewById(R.id.step1)));
        mBranchHolders.add(new FolwStepAddBranchHolder(convertView.findViewById(R.id.step2)));
        mBranchHolders.add(new FolwStepAddBranchHolder(convertView.findViewById(R.id.step3)));

        mBranchLoadMoreTv = (TextView) convertView.findViewById(R.id.more);
        mAddBranchTv = (TextView) convertView.findViewById(R.id.add_btn);
    }

    @Override
    void setData(AddAuthFlowReq.FlowSteps data, int position) {
        //环节 步骤
        mFlowPathStepNum.setText("第" + (position + 1) + "步：");
        //环节 名字
        mFlowPathStepName.setText(data.name);
        //环节 负责人
        mFlowPathStepEmployee.setText(data.workerName + "(" + data.workerRoleName + ")");
    }


    /**
     * 审批流程 - 环节 holder
     */
    private class FolwStepAddBranchHolder {
        private View mSubBranchV;
        private TextView mBranchNameTv;
        private TextView mBranchInfoTv;
        private TextView mBranchEtBtn;

        /**
         * Wraps one sub-row view and finds its title, value and edit-button views inside it.
         */
        FolwStepAddBranchHolder(View parentV) {
            mSubBranchV = parentV;
            mBranchNameTv = (TextView) parentV.findViewById(R.id.tv_title);
            mBranchInfoTv = (TextView) parentV.findViewById(R.id.tv_value);
            mBranchEtBtn = (TextView) parentV.findViewById(R.id.edit_btn);
            CommonUtils.setTextMarquee(mBranchNameTv);
        }
    }
}
