/*
 * Shows the contract-management menu: six rows built from included layouts, each opening another
 * screen when tapped. The approval row's label also shows how many contracts await approval,
 * fetched by getApprovalContractCount at start and on each pull-to-refresh. initData decides which
 * rows are made visible, and whether pull-to-refresh stays on, from authority codes in the session
 * user's authtype. It runs after initView, so the rows and the scroll view already exist.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ContractListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractApprovalListReq;
import com.dranorex.finwork.model.net.ContractApprovalListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ContractActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderHelper mHelper;
    private PullToRefreshScrollView mSv;
    /**
     * Kept because the approval row's label is rewritten each time the pending count arrives.
     */
    private ViewHolder mApprovalHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        initView();
        initData();

    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("合同管理");

        mSv = (PullToRefreshScrollView) findViewById(R.id.scrollView);

        // Each call fills the icon and label of an included row and makes the row clickable; only
        // the approval row's holder is kept.
        initRowView(R.id.apply_contract, R.mipmap.contract_add, "合同起草");
        mApprovalHolder = initRowView(R.id.approval_contract, R.mipmap.contract_approval, "审批合同");
        initRowView(R.id.update_invoice, R.mipmap.contract_update, "修改开票情况");
        initRowView(R.id.update_pay, R.mipmap.contract_update, "查看打款情况");
        initRowView(R.id.update_income, R.mipmap.contract_update, "查看回款情况");
        initRowView(R.id.contract_node, R.mipmap.contract_node, "合同结项");

        // Pulling down only re-fetches the pending approval count; nothing else on the screen is
        // reloaded.
        mSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getApprovalContractCount();
            }
        });

    }

    private void initData() {
        // CommonUtils.hasAuthtype checks this authtype string for a given code.
        String role = App.getInstance().mSession.userPO.authtype;


        // Code "583" makes the draft row and its divider visible; nothing here hides them
        // otherwise.
        if (CommonUtils.hasAuthtype(role, "583")) {
            findViewById(R.id.apply_contract).setVisibility(View.VISIBLE);
            findViewById(R.id.line_apply_contract).setVisibility(View.VISIBLE);
        }

        // Code "584" shows the approval row and its divider and is the only case that fetches the
        // pending count at start.
        if (CommonUtils.hasAuthtype(role, "584")) {
            findViewById(R.id.approval_contract).setVisibility(View.VISIBLE);
            findViewById(R.id.line_approval_contract).setVisibility(View.VISIBLE);

            //获取审批合同需要审批的数量
            getApprovalContractCount();
        } else {
            // Without approval rights there is no count to reload, so pull-to-refresh is turned
            // off.
            mSv.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }

    private void getApprovalContractCount() {
        ContractApprovalListReq request = new ContractApprovalListReq();
        // Asks for approval items with onlyCount set to "1"; the reply is read only for
        // mData.count.
        request.way = "APPROVE";
        request.onlyCount = "1";

        // Uses NetworkTool's generalServe60s with mModel rather than ServerApi.general with
        // mHttpClient.
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Ends the refresh animation before the result is checked, so it stops on success
                // and on failure.
                mSv.onRefreshComplete();

                ContractApprovalListRes res = (ContractApprovalListRes) response;

                if (res.isSuccess()) {
                    // A count of 3 makes the label read "审批合同（3份合同待审批）"; zero or less shows the
                    // no-pending text.
                    if (res.mData.count > 0) {
                        mApprovalHolder.labelView.setText("审批合同（" + res.mData.count + "份合同待审批）");
                    } else {
                        mApprovalHolder.labelView.setText("审批合同（暂无待审批合同）");
                    }
                } else {
                    // Here the error toast is shown before the permission check, so a
                    // permission-denied reply both shows its message and triggers re-login.
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

    /**
     * Looks up the included row by its id, fills its icon and label, and makes the whole row
     * clickable, returning the holder for later updates.
     */
    private ViewHolder initRowView(int includeViewId, int imgId, String labelText) {
        View includeView = findViewById(includeViewId);
        ViewHolder holder = new ViewHolder(includeView);
        holder.iconView.setImageResource(imgId);
        holder.labelView.setText(labelText);
        includeView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The included row's id picks the target: ContractApprovalListActivity gets 0 for approval
        // and 1 for closing contracts; ContractListActivity gets 1 for invoices, 2 for payments
        // and 3 for receipts.
        switch (id) {
            case R.id.apply_contract:  //合同起草
                startActivity(ContractCreateActivity.getLaunchIntent(this));
                break;
            case R.id.approval_contract: //审批合同
                startActivity(ContractApprovalListActivity.getLaunchIntent(this, 0));
                break;
            case R.id.contract_node:
                startActivity(ContractApprovalListActivity.getLaunchIntent(this, 1));
                break;
            case R.id.update_income:
                startActivity(ContractListActivity.getLaunchIntent(this, 3));
                break;
            case R.id.update_invoice:
                startActivity(ContractListActivity.getLaunchIntent(this, 1));
                break;
            case R.id.update_pay:
                startActivity(ContractListActivity.getLaunchIntent(this, 2));
                break;
            default:
                break;
        }

    }

    /**
     * Holds the icon, label and tip views of one included row, found by their fixed ids inside
     * that row.
     */
    class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            labelView = (TextView) view.findViewById(R.id.label);
            tipView = (TextView) view.findViewById(R.id.tip);
        }
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ContractActivity.class);
        return intent;
    }
}
