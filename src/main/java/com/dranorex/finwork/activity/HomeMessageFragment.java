/*
 * Builds the home tab: a fixed list of entry rows that open other screens, and rows that show
 * counts of items waiting for the current user. onCreateView wires every row through initRowView
 * into a ViewHolder and then calls onVisible. onVisible hides the permission-dependent rows, lets
 * showNeedView reveal the ones the session's authtype allows, and runs initData to send the count
 * requests. Each response callback rewrites its own row's title, description and red tip, adds its
 * count to the session badge total through handleBadge, raises isDisplayTip and asks the hosting
 * HomeActivity to refresh its tab tip. Pushes and network changes arrive through the public
 * doNewIntent methods, and a permission-restore broadcast reloads authtype and re-runs
 * showNeedView.
 */
package com.dranorex.finwork.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.NetUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AMBPayShareActivity;
import com.dranorex.finwork.activity.app.AMBVirtualIncomeDistrutionActivity;
import com.dranorex.finwork.activity.app.AddShouldPayActivity;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.IncomeBudgetWarnActivity;
import com.dranorex.finwork.activity.app.MyApplyIncomeActivity;
import com.dranorex.finwork.activity.app.MyApplyShouldPayListActivity;
import com.dranorex.finwork.activity.app.NeedMyApproveIncomeActivity;
import com.dranorex.finwork.activity.app.ProcessAddActivity;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.activity.app.SendIcomeConfirmActivity;
import com.dranorex.finwork.activity.app.ShouldPayApprovalActivity;
import com.dranorex.finwork.activity.app.WagesAddActivity;
import com.dranorex.finwork.activity.app.WorkListByMyActivity;
import com.dranorex.finwork.activity.message.AMBICLIActivity;
import com.dranorex.finwork.activity.message.AMBInTraLIActivity;
import com.dranorex.finwork.activity.message.AMBPALIActivity;
import com.dranorex.finwork.activity.message.AddNewIncomeActivity;
import com.dranorex.finwork.activity.message.AddShouldIncomeActivity;
import com.dranorex.finwork.activity.message.AmbICAPLiActivity;
import com.dranorex.finwork.activity.message.AmbInTraAPLiActivity;
import com.dranorex.finwork.activity.message.AmbPAAPLiActivity;
import com.dranorex.finwork.activity.message.AssistantActivity;
import com.dranorex.finwork.activity.message.ContractActivity;
import com.dranorex.finwork.activity.message.MyApplyShouldIncomeActivity;
import com.dranorex.finwork.activity.message.MyNewIncomeActivity;
import com.dranorex.finwork.activity.message.ShouldIncomeApprovalActivity;
import com.dranorex.finwork.activity.message.TradeActivity;
import com.dranorex.finwork.activity.message.WorkAddActivity;
import com.dranorex.finwork.activity.message.WorkListByUnhandledActivity;
import com.dranorex.finwork.activity.settings.CompanyActivity;
import com.dranorex.finwork.activity.settings.ZJBByGenerateQRCodeActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseFragment;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetBudgetOverWarnReq;
import com.dranorex.finwork.model.net.GetBudgetOverWarnRes;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.InTraToReq;
import com.dranorex.finwork.model.net.InTraToRes;
import com.dranorex.finwork.model.net.IncomeBudgetWarnReq;
import com.dranorex.finwork.model.net.IncomeBudgetWarnRes;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.PayFenToReq;
import com.dranorex.finwork.model.net.PayFenToRes;
import com.dranorex.finwork.model.net.QueryAssistantListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalListReq;
import com.dranorex.finwork.model.net.ShouldPayApprovalListRes;
import com.dranorex.finwork.model.net.VirIncToReq;
import com.dranorex.finwork.model.net.VirIncToRes;
import com.dranorex.finwork.model.push.AssistantPushBean;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.widget.EntranceDialog;

import java.util.List;

/**
 * The fragment is the click listener for every row and for the network banner, so onClick tells
 * them apart only by the clicked view's id.
 */
public class HomeMessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it and other classes can read it. onVisible sets it false
     * before a refresh, and any count callback that sees a positive count sets it true just before
     * calling setTabTip on HomeActivity.
     */
    public static boolean isDisplayTip;
    /**
     * Static flag, set true at the end of initData and false in onInvisible. It stays true from
     * the moment the requests are issued until the fragment is hidden.
     */
    public static boolean sVisible = false;

    /**
     * Created the first time showEntranceDialog runs and reused after that, so later calls only
     * replace its data and callback.
     */
    private EntranceDialog mEntranceDialog;

    private ViewHolder mApplyIncomeViewHolder;

    private ViewHolder mApplyShouldIncomeViewHolder;
    private ViewHolder mApplyNewIncomeViewHolder;
    private ViewHolder mMyApplyShouldIncomeViewHolder;
    private ViewHolder mMyApplyShouldPayViewHolder;
    private ViewHolder mMyApplyNewIncomeViewHolder;
    private ViewHolder myApplyWorkOfficeViewHolder;
    private ViewHolder myAplyWorkProcesssViewHolder;
    /**
     * Count callbacks reach their row only through holder fields like this one. Each field must be
     * assigned in onCreateView before onVisible sends any request, or the callback that writes to
     * it would dereference null.
     */
    private ViewHolder mUnhandleShouldIncomeViewHolder;
    private ViewHolder mUnhandleShouldPayViewHolder;
    private ViewHolder mUnhandledWorkOfficeViewHolder;
    private ViewHolder mUnhandledWorkProcesssViewHolder;
    private ViewHolder mUnhandledWorkIncomeViewHolder;
    private ViewHolder mUnhandledPayContractViewHolder;
    private ViewHolder mMyApplyIncomeViewHolder;
    private ViewHolder mAssistantViewHolder;
    private ViewHolder mUnhandleVirIncViewHolder;
    private ViewHolder mUnhandlePayFenViewHolder;
    private ViewHolder mUnhandleInViewHolder;
    private ViewHolder mBudgetOverWarnHolder;
    private ViewHolder mIncomeBudgetOverWarnHolder;
    private ViewHolder mMyApplyPayContractViewHolder;
    /**
     * Root of the inflated layout. onVisible and showNeedView look up rows and divider lines on it
     * by id every time they run.
     */
    private View mView;
    /**
     * Banner shown while no network is available. setNetworkAvailable toggles it, and tapping it
     * opens the system network settings.
     */
    private View mNetworkUnavailableView;

    /**
     * The expense count callback writes this, and the assistant count callback reads it. initData
     * resets it to 0 at each refresh.
     */
    private int totalAffair;
    /**
     * The expense count response fills this in, and the assistant count response, when the user
     * may see the assistant, fills it in again. setUnhandledProcess uses it as it stands in the
     * description text.
     */
    private String totalAmount;
    
    /**
     * Copy of the session's authtype string, taken by showNeedView. initData tests its codes, so
     * showNeedView has to run first, and onVisible calls them in that order.
     */
    private String authtype;
    /**
     * Created along with the fragment, so the same receiver object is registered in onCreateView
     * and unregistered in onDestroy.
     */
    private RestoreBudgetBrodcast brodcast = new RestoreBudgetBrodcast();
    
    /**
     * Inflates the layout, sets up every row, registers the permission-restore receiver and ends
     * with onVisible(true). The order matters: onVisible and the requests it starts write to the
     * ViewHolder fields and to mView, so every initRowView call has to come before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasHeader(true);
        mView = inflater.inflate(R.layout.fragment_home_message, container, false);
        ((ImageView) mView.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_message);
        ((TextView) mView.findViewById(R.id.header_title)).setText("首页");

        mNetworkUnavailableView = mView.findViewById(R.id.lyt_network_unavailable);

        // For rows that no later code rewrites, the returned holder is dropped. These rows still
        // get this fragment as their click listener through initRowView.
        initRowView(mView, R.id.inc_apply_wages, R.mipmap.ic_process_handle_not, "导入工资", "批量导入工资入口");
        initRowView(mView, R.id.inc_apply_process, R.mipmap.ic_process_handle_not, "申请费用", "申请费用入口");
        initRowView(mView, R.id.inc_apply_office, R.mipmap.ic_process_handle_not, "申请事务", "申请事务入口");
        initRowView(mView, R.id.inc_apply_contract, R.mipmap.ic_process_handle_not, "合同管理", "合同管理入口");
        initRowView(mView, R.id.inc_apply_should_pay, R.mipmap.ic_process_handle_not, "申请应付", "申请应付入口");
        initRowView(mView, R.id.inc_apply_should_income, R.mipmap.ic_process_handle_not, "申请应收", "申请应收入口");
        initRowView(mView, R.id.inc_apply_new_income, R.mipmap.ic_process_handle_not, "申请收入", "申请收入入口");

        mApplyIncomeViewHolder = initRowView(mView, R.id.inc_apply_message_income, R.mipmap.ic_process_handle_not, "合同管理", "合同管理入口");
        initRowView(mView, R.id.inc_apply_process2, R.mipmap.ic_process_handle_not, "补录费用", "补录费用入口");
        initRowView(mView, R.id.apply, R.mipmap.ic_process_handle_not, "阿米巴虚拟结算发起", "阿米巴虚拟结算发起入口");

        // 待我处理
        mUnhandledWorkProcesssViewHolder = initRowView(mView, R.id.inc_unhandled_work_process, R.mipmap.ic_message_unhandled, "需要我审批的费用", "真棒，都处理完了");
        mUnhandledWorkOfficeViewHolder = initRowView(mView, R.id.inc_unhandled_work_office, R.mipmap.ic_message_unhandled, "需要我审批的事务", "真棒，都处理完了");
        mUnhandledWorkIncomeViewHolder = initRowView(mView, R.id.inc_unhandled_work_income, R.mipmap.ic_message_unhandled, "需要我确认的收入合同管理", "真棒，都处理完了");
        mUnhandledPayContractViewHolder = initRowView(mView, R.id.inc_unhandled_work_pay_cntract, R.mipmap.ic_message_unhandled, "需要我确认的支出合同管理", "真棒，都处理完了");
        mUnhandleShouldPayViewHolder = initRowView(mView, R.id.inc_unhandled_should_pay_cntract, R.mipmap.ic_message_unhandled, "需要我审批的应付", "真棒，都处理完了");
        mUnhandleShouldIncomeViewHolder = initRowView(mView, R.id.inc_unhandled_should_income_cntract, R.mipmap.ic_message_unhandled, "需要我审批的应收", "真棒，都处理完了");
        mUnhandleVirIncViewHolder = initRowView(mView, R.id.my_need_inc, R.mipmap.ic_message_unhandled, "需要我确认的阿米巴收入分配", "真棒，都处理完了");
        mUnhandlePayFenViewHolder = initRowView(mView, R.id.my_need_pay, R.mipmap.ic_message_unhandled, "需要我确认的阿米巴费用分摊", "真棒，都处理完了");
        mUnhandleInViewHolder = initRowView(mView, R.id.my_need_in, R.mipmap.ic_message_unhandled, "需要我确认的阿米巴内部交易", "真棒，都处理完了");

        // 我申请的
        initRowView(mView, R.id.inc_myapply_work_process, R.mipmap.inc_myapply_work, "我申请的费用", "所有发起的费用申请");
       
        mMyApplyShouldPayViewHolder = initRowView(mView, R.id.inc_myapply_should_pay, R.mipmap.inc_myapply_work, "我申请的应付", "所有发起的应付的申请");
        mMyApplyShouldIncomeViewHolder = initRowView(mView, R.id.inc_myapply_should_income, R.mipmap.inc_myapply_work, "我申请的应收", "所有发起的应收的申请");
        mMyApplyNewIncomeViewHolder = initRowView(mView, R.id.inc_myapply_new_income, R.mipmap.inc_myapply_work, "我发起的收入", "所有发起的收入的申请");
        myApplyWorkOfficeViewHolder = initRowView(mView, R.id.inc_myapply_work_office, R.mipmap.inc_myapply_work, "我申请的事务", "所有发起的事务申请");
        mMyApplyIncomeViewHolder = initRowView(mView, R.id.inc_myapply_work_income, R.mipmap.inc_myapply_work, "我发起的收入合同管理", "所有发起的收入合同管理");
        mMyApplyPayContractViewHolder = initRowView(mView, R.id.inc_myapply_work_pay_contract, R.mipmap.inc_myapply_work, "我发起的支出合同管理", "所有发起的支出合同管理");

        initRowView(mView, R.id.my_inc, R.mipmap.inc_myapply_work, "我发起的阿米巴收入分配", "所有发起的阿米巴收入分配");
        initRowView(mView, R.id.my_pay, R.mipmap.inc_myapply_work, "我发起的阿米巴费用分摊", "所有发起的阿米巴费用分摊");
        initRowView(mView, R.id.my_in, R.mipmap.inc_myapply_work, "我发起的阿米巴内部交易", "所有发起的阿米巴内部交易");

        initRowView(mView, R.id.amb_payment_share, R.mipmap.ic_process_handle_not, "阿米巴费用分摊", "阿米巴费用分摊入口");
        initRowView(mView, R.id.amb_virtual_income_distribution, R.mipmap.ic_process_handle_not, "阿米巴虚拟收入分配", "阿米巴虚拟收入分配入口");

        // 加入企业与小助理
        initRowView(mView, R.id.inc_company, R.mipmap.ic_message_assistant, "加入企业", "企业信息与企业二维码");
        // The company row is set up like the others but is hidden at once together with its
        // divider. Nothing in this class makes it visible again.
        mView.findViewById(R.id.inc_company).setVisibility(View.GONE);
        mView.findViewById(R.id.line_company).setVisibility(View.GONE);

        mAssistantViewHolder = initRowView(mView, R.id.inc_assistant, R.mipmap.ic_message_assistant, "小助理", "今天没有新的消息");
        
        // 产品二维码

        initRowView(mView, R.id.inc_zjb_qr_code, R.mipmap.ic_message_assistant, "产品二维码", "资金保下载二维码");
        // The product QR code row is handled the same way: it is built, then hidden with its
        // divider line.
        mView.findViewById(R.id.inc_zjb_qr_code).setVisibility(View.GONE);
        mView.findViewById(R.id.line_zjb_qr_code).setVisibility(View.GONE);
        
        // Both warning rows start out showing their hint. Their request methods rewrite the title
        // once a response is handled, and doQueryAmbBudgetWarn replaces it with different wording.
        mBudgetOverWarnHolder = initRowView(mView, R.id.inc_buget_warn, R.mipmap.ic_message_assistant, "阿米巴预算超标预警", "暂无阿米巴预算超标预警");
        mIncomeBudgetOverWarnHolder = initRowView(mView, R.id.inc_income_buget_warn, R.mipmap.ic_message_assistant, "合同应收账款到期预警", "暂无应收款到期预警");
        
        // 权限恢复广播，收到后重新获取权限
        IntentFilter filter = new IntentFilter();
        // The action string must match the one the sender broadcasts. The receiver is registered
        // on the host activity rather than the fragment, which is why onDestroy unregisters it
        // through getActivity().
        filter.addAction("budget.restore.permisson");
        getActivity().registerReceiver(brodcast, filter);

        // The banner shares onClick with the rows. Its case opens the network settings.
        mNetworkUnavailableView.setOnClickListener(this);
        setmHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        setmButtomHeight(getResources().getDimensionPixelSize(R.dimen.activity_buttom_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // Runs the first refresh right away with firstInit true, so rows are filtered and counts
        // are requested as soon as the view exists.
        onVisible(true);
        return mView;
    }

    /**
     * Binds one included row layout: it builds a ViewHolder from the row's child views, sets the
     * icon and title, and registers this fragment as the row's click listener. itemViewId must
     * exist under rootView, or findViewById returns null and the ViewHolder constructor throws
     * when it reads that view's children.
     */
    private ViewHolder initRowView(View rootView, int itemViewId, int iconId, String title, String descHint) {
        View itemView = rootView.findViewById(itemViewId);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.iconView.setImageResource(iconId);
        viewHolder.titleView.setText(title);
        // Set as a hint rather than text. Whenever a callback sets the description to null or an
        // empty string, this wording shows again.
        viewHolder.descView.setHint(descHint);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Runs on each refresh. It first hides every permission-dependent row and its divider line,
     * then showNeedView turns back on the ones allowed now. Hiding first matters because
     * showNeedView only ever sets VISIBLE, so a row allowed under an earlier authtype would
     * otherwise stay on screen.
     */
    @Override
    public void onVisible(boolean firstInit) {
        super.onVisible(firstInit);
        mView.findViewById(R.id.inc_apply_wages).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_wages).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_apply_process).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_process).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_apply_office).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_office).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_apply_contract).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_contract).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_unhandled_work_process).setVisibility(View.GONE);
        mView.findViewById(R.id.line_unhandled_work_process).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_unhandled_work_office).setVisibility(View.GONE);
        mView.findViewById(R.id.line_unhandled_work_office).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_myapply_work_process).setVisibility(View.GONE);
        mView.findViewById(R.id.line_myapply_work_process).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_myapply_work_office).setVisibility(View.GONE);
        mView.findViewById(R.id.line_myapply_work_office).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_assistant).setVisibility(View.GONE);
        mView.findViewById(R.id.line_assistant).setVisibility(View.GONE);
        mView.findViewById(R.id.amb_payment_share).setVisibility(View.GONE);
        mView.findViewById(R.id.line_amb_payment_share).setVisibility(View.GONE);
        mView.findViewById(R.id.amb_virtual_income_distribution).setVisibility(View.GONE);
        mView.findViewById(R.id.line_amb_virtual_income_distribution).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_apply_process2).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_process2).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_buget_warn).setVisibility(View.GONE);
        mView.findViewById(R.id.line_inc_buget_warn).setVisibility(View.GONE);
        
        mView.findViewById(R.id.inc_apply_should_pay).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_should_pay).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_myapply_should_pay).setVisibility(View.GONE);
        mView.findViewById(R.id.line_myapply_should_pay).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_unhandled_should_pay_cntract).setVisibility(View.GONE);
        mView.findViewById(R.id.line_unhandled_should_pay_contract).setVisibility(View.GONE);
        
        mView.findViewById(R.id.inc_myapply_should_income).setVisibility(View.GONE);
        mView.findViewById(R.id.line_myapply_should_income).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_apply_should_income).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_should_income).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_unhandled_should_income_cntract).setVisibility(View.GONE);
        mView.findViewById(R.id.line_unhandled_should_income_contract).setVisibility(View.GONE);
        
        mView.findViewById(R.id.inc_apply_new_income).setVisibility(View.GONE);
        mView.findViewById(R.id.line_apply_new_income).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_myapply_new_income).setVisibility(View.GONE);
        mView.findViewById(R.id.line_myapply_new_income).setVisibility(View.GONE);
        
        // These two container views are hidden as whole blocks, and showNeedView never sets them
        // back to visible.
        mView.findViewById(R.id.amb_vir_main).setVisibility(View.GONE);
        mView.findViewById(R.id.apply_main).setVisibility(View.GONE);
        
        // Must run before initData, because it refreshes the authtype field that initData tests.
        showNeedView();
        
        // Cleared before the new requests go out, so only counts from this round can raise it
        // again.
        isDisplayTip = false;
        initData();
        // Clears the badge total that handleBadge adds every count onto. It comes after initData
        // has issued its requests; their counts reach the total only as each callback runs.
        App.getInstance().mSession.unHandleTotalNum = 0;
    }
    
	/**
	 * Reads authtype from the session user and, for each code it tests, sets the matching rows and
	 * divider lines to VISIBLE. It never hides anything, so it depends on onVisible having reset
	 * the rows first. For example, an authtype containing "13" but not "147" shows the
	 * apply-expense and apply-affair rows, while the my-expense row stays hidden as onVisible left
	 * it.
	 */
	private void showNeedView() {
    	
        // Kept in the field so initData can test the same string without reading the session
        // again.
        authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtype(authtype, "156")) {
            mView.findViewById(R.id.inc_apply_wages).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_apply_wages).setVisibility(View.VISIBLE);
        }

        // Either code "13" or "146" is enough, and both rows appear together with their lines.
        if (CommonUtils.hasAuthtype(authtype, "13") || CommonUtils.hasAuthtype(authtype, "146")) {
            mView.findViewById(R.id.inc_apply_process).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_apply_process).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.inc_apply_office).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_apply_office).setVisibility(View.VISIBLE);
        }
        
        // Either "02" or "141" shows both approval rows. initData, however, requests the expense
        // count only under "02" and the affair count only under "141".
        if (CommonUtils.hasAuthtype(authtype, "02") || CommonUtils.hasAuthtype(authtype, "141")) {
            mView.findViewById(R.id.inc_unhandled_work_process).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_unhandled_work_process).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.inc_unhandled_work_office).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_unhandled_work_office).setVisibility(View.VISIBLE);
        }
        
        if (CommonUtils.hasAuthtype(authtype, "147")) {
            mView.findViewById(R.id.inc_myapply_work_process).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_myapply_work_process).setVisibility(View.VISIBLE);
        }
        
        if (CommonUtils.hasAuthtype(authtype, "148")) {
            mView.findViewById(R.id.inc_myapply_work_office).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_myapply_work_office).setVisibility(View.VISIBLE);
        }

        if (CommonUtils.hasAuthtype(authtype, "11")) {
            mView.findViewById(R.id.inc_assistant).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_assistant).setVisibility(View.VISIBLE);
        }
        
        CommonUtils.hasAuthtype(authtype, "510");
        CommonUtils.hasAuthtype(authtype, "-1315");
        CommonUtils.hasAuthtype(authtype, "523");
        CommonUtils.hasAuthtype(authtype, "522");
        CommonUtils.hasAuthtype(authtype, "531");
        CommonUtils.hasAuthtype(authtype, "530");
        
        // Code "541" reveals the apply-income row here and, in the next block, the my-income row.
        if (CommonUtils.hasAuthtype(authtype, "541")) {
            mView.findViewById(R.id.inc_apply_new_income).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_apply_new_income).setVisibility(View.VISIBLE);
        }
        
        if (CommonUtils.hasAuthtype(authtype, "541")) {
            mView.findViewById(R.id.inc_myapply_new_income).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.line_myapply_new_income).setVisibility(View.VISIBLE);
        }
        
        CommonUtils.hasAuthtype(authtype, "353");
        CommonUtils.hasAuthtype(authtype, "350");
        CommonUtils.hasAuthtype(authtype, "586");
    }


    /**
     * Only clears sVisible. Rows and counts keep their last values until the next onVisible.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        sVisible = false;
    }

    /**
     * Sends the count requests that the current authtype allows and updates the network banner.
     * The responses come back through separate callbacks in no fixed order, and each one rewrites
     * its own row and adds to the badge total. The method reads the authtype field, so it expects
     * showNeedView to have run just before.
     */
    private void initData() {
        totalAffair = 0;
        // The banner is updated before any request is sent, whatever those requests later return.
        setNetworkAvailable();
        
        // 初始化小助理个数
        if (CommonUtils.hasAuthtype(authtype, "11")) {
            doCountAssistantByUnreaded();
        }
        
        // 初始化待审批费用个数
        if (CommonUtils.hasAuthtype(authtype, "02")) {
            doCountProcessByUnhandled();
        }
        
        // 初始化待审批事务个数
        if (CommonUtils.hasAuthtype(authtype, "141")) {
            doQueryWorkList();
        }
        
        CommonUtils.hasAuthtype(authtype, "501");
        CommonUtils.hasAuthtype(authtype, "507");
        CommonUtils.hasAuthtype(authtype, "-1315");
        CommonUtils.hasAuthtype(authtype, "-1318");
        CommonUtils.hasAuthtype(authtype, "522");
        CommonUtils.hasAuthtype(authtype, "530");
        CommonUtils.hasAuthtype(authtype, "350");
        
        // Set once the requests have been issued, not when their responses arrive.
        sVisible = true;
    }
    
    /**
     * Asks the server only for the number and total amount of payables awaiting this user's
     * approval (onlyCount "1", confirmed "0", status "0") and writes them into the unhandled
     * payables row. The receivables, VirInc, PayFen and InTra query methods below follow the same
     * steps: parse, render the zero or non-zero state, add to the badge, raise isDisplayTip, and
     * refresh the tab tip.
     */
    private void doQueryShouldPay() {
        ShouldPayApprovalListReq req = new ShouldPayApprovalListReq();
        req.confirmed = "0";
        req.onlyCount = "1";
        req.status = "0";
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ShouldPayApprovalListRes res = (ShouldPayApprovalListRes) response;
                if (res.isSuccess()) {
                    int num = 0;
                    double amount = 0;
                    // Count and amount arrive as strings. Both parses and the res.data access sit
                    // in one try block. A null data object or an unparsable count leaves num and
                    // amount at 0. If count parses but amount does not, the row shows the count
                    // with an amount of 0.
                    try {
                        num = Integer.parseInt(res.data.count);
                        amount = Double.parseDouble(res.data.amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Zero state: the plain title, a hidden tip, and an empty description so the
                    // row's hint shows.
                    if(num == 0) {
                        mUnhandleShouldPayViewHolder.titleView.setText("需要我审批的应付");
                        mUnhandleShouldPayViewHolder.tipView.setVisibility(View.INVISIBLE);
                        mUnhandleShouldPayViewHolder.descView.setText("");
                    }else {
                        // Example: count "3" and amount "250.5" give num 3 and amount 250.5. The
                        // title ends in "(3)", and the description lists 3 items with 250.5
                        // formatted by FormatUtils.saveTwoDecimalPlaces.
                        mUnhandleShouldPayViewHolder.titleView.setText("需要我审批的应付(" + num + ")");
                        mUnhandleShouldPayViewHolder.tipView.setVisibility(View.VISIBLE);
                        mUnhandleShouldPayViewHolder.descView.setText("有" + num + "笔应付(总金额:" + FormatUtils.saveTwoDecimalPlaces(amount) + "元)");
                    }

                    // Added to the session badge total even when num is 0. The total is then
                    // unchanged, but displayBadge still runs.
                    handleBadge(num);
                    if (num > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    // getActivity() returns null once the fragment is detached, and the tab
                    // refresh is skipped in that case. The cast assumes the host is a
                    // HomeActivity.
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    // An exact match on the no-permission message sends the user to login. Any
                    // other error text is only shown as a toast, and the row keeps its previous
                    // state.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }
    
    /**
     * Same count-only query as doQueryShouldPay, for receivables awaiting approval. It also sets
     * the request's type to 1.
     */
    private void doQueryShouldIncome() {
        ShouldIncomeListReq req = new ShouldIncomeListReq();
        req.confirmed = "0";
        req.onlyCount = "1";
        req.status = "0";
        req.type = 1;
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ShouldIncomeListRes res = (ShouldIncomeListRes) response;
                if (res.isSuccess()) {
                    int num = 0;
                    double amount = 0;
                    // Same parse rule as for payables: any exception, including one from a null
                    // data object, leaves the values at 0.
                    try {
                        num = Integer.parseInt(res.data.count);
                        amount = Double.parseDouble(res.data.amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(num == 0) {
                        mUnhandleShouldIncomeViewHolder.titleView.setText("需要我审批的应收");
                        mUnhandleShouldIncomeViewHolder.tipView.setVisibility(View.INVISIBLE);
                        mUnhandleShouldIncomeViewHolder.descView.setText("");
                    }else {
                        mUnhandleShouldIncomeViewHolder.titleView.setText("需要我审批的应收(" + num + ")");
                        mUnhandleShouldIncomeViewHolder.tipView.setVisibility(View.VISIBLE);
                        mUnhandleShouldIncomeViewHolder.descView.setText("有" + num + "笔应收(总金额:" + FormatUtils.saveTwoDecimalPlaces(amount) + "元)");
                    }

                    handleBadge(num);
                    if (num > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }
    
    /**
     * Sends a VirIncToReq with no fields set. It renders the returned count and amount into
     * mUnhandleVirIncViewHolder's row with the same zero and non-zero branches as the payables
     * query.
     */
    private void doQueryVirInc() {
        VirIncToReq req = new VirIncToReq();
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                VirIncToRes res = (VirIncToRes) response;
                if (res.isSuccess()) {
                    
                    int num = 0;
                    double amount = 0;
                    try {
                        // As above, a failed parse or a missing data object leaves num 0, which
                        // selects the zero-state branch.
                        num = Integer.parseInt(res.data.count);
                        amount = Double.parseDouble(res.data.amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(num == 0) {
                        mUnhandleVirIncViewHolder.titleView.setText("需要我确认的阿米巴收入分配");
                        mUnhandleVirIncViewHolder.tipView.setVisibility(View.INVISIBLE);
                        mUnhandleVirIncViewHolder.descView.setText("");
                    }else {
                        mUnhandleVirIncViewHolder.titleView.setText("需要我确认的阿米巴收入分配(" + num + ")");
                        mUnhandleVirIncViewHolder.tipView.setVisibility(View.VISIBLE);
                        mUnhandleVirIncViewHolder.descView.setText("有" + num + "笔阿米巴收入分配(总金额:" + FormatUtils.saveTwoDecimalPlaces(amount) + "元)");
                    }

                    handleBadge(num);
                    if (num > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }
    
    /**
     * Sends a PayFenToReq with no fields set and renders the result into
     * mUnhandlePayFenViewHolder's row. The parse rule and badge handling match doQueryVirInc.
     */
    private void doQueryPayFen() {
        PayFenToReq req = new PayFenToReq();
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                PayFenToRes res = (PayFenToRes) response;
                if (res.isSuccess()) {
                    
                    int num = 0;
                    double amount = 0;
                    try {
                        num = Integer.parseInt(res.data.count);
                        amount = Double.parseDouble(res.data.amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(num == 0) {
                        mUnhandlePayFenViewHolder.titleView.setText("需要我确认的阿米巴费用分摊");
                        mUnhandlePayFenViewHolder.tipView.setVisibility(View.INVISIBLE);
                        mUnhandlePayFenViewHolder.descView.setText("");
                    }else {
                        mUnhandlePayFenViewHolder.titleView.setText("需要我确认的阿米巴费用分摊(" + num + ")");
                        mUnhandlePayFenViewHolder.tipView.setVisibility(View.VISIBLE);
                        // Example: num 2 and amount 99 give a title ending in "(2)" and a
                        // description with 2 items and the formatted amount.
                        mUnhandlePayFenViewHolder.descView.setText("有" + num + "笔阿米巴费用分摊(总金额:" + FormatUtils.saveTwoDecimalPlaces(amount) + "元)");
                    }

                    handleBadge(num);
                    if (num > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }
    
    /**
     * Sends an InTraToReq with no fields set and renders the result into mUnhandleInViewHolder's
     * row. The parse rule and badge handling are the same as the two methods above.
     */
    private void doQueryInTra() {
        InTraToReq req = new InTraToReq();
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                InTraToRes res = (InTraToRes) response;
                if (res.isSuccess()) {
                    
                    int num = 0;
                    double amount = 0;
                    try {
                        num = Integer.parseInt(res.data.count);
                        amount = Double.parseDouble(res.data.amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(num == 0) {
                        mUnhandleInViewHolder.titleView.setText("需要我确认的阿米巴内部交易");
                        mUnhandleInViewHolder.tipView.setVisibility(View.INVISIBLE);
                        mUnhandleInViewHolder.descView.setText("");
                    }else {
                        mUnhandleInViewHolder.titleView.setText("需要我确认的阿米巴内部交易(" + num + ")");
                        mUnhandleInViewHolder.tipView.setVisibility(View.VISIBLE);
                        mUnhandleInViewHolder.descView.setText("有" + num + "笔阿米巴内部交易(总金额:" + FormatUtils.saveTwoDecimalPlaces(amount) + "元)");
                    }

                    handleBadge(num);
                    if (num > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }
    
    /**
     * Fetches receivable due-date warnings and counts them by the size of incomeList, not by a
     * count field. On success it also overwrites the session's unhandleProcessNum with that size.
     */
    private void doQueryIncomeBudgetWarn() {
        IncomeBudgetWarnReq incomeBudgetWarnReq = new IncomeBudgetWarnReq();
        ServerApi.getIncomeBudgetWarnData(mHttpClient, incomeBudgetWarnReq, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                IncomeBudgetWarnRes res = (IncomeBudgetWarnRes) response;
                if (res.isSuccess()) {
                    int total = 0;
                    // There is no try block here: total is the list size itself. Example: three
                    // entries give a title ending in "(3)" and the description "共有3个预警".
                    total = res.data.incomeList.size();
                    if(total == 0) {
                        mIncomeBudgetOverWarnHolder.titleView.setText("合同应收账款到期预警");
                        mIncomeBudgetOverWarnHolder.tipView.setVisibility(View.INVISIBLE);
                        mIncomeBudgetOverWarnHolder.descView.setText("");
                    }else {
                        mIncomeBudgetOverWarnHolder.titleView.setText("合同应收账款到期预警(" + total + ")");
                        mIncomeBudgetOverWarnHolder.tipView.setVisibility(View.VISIBLE);
                        mIncomeBudgetOverWarnHolder.descView.setText("共有" + total + "个预警");
                    }
                    
                    handleBadge(total);
                    // Session.unhandleProcessNum is also written by the expense, affair, contract
                    // and project-warning paths. Whichever response is handled last leaves its
                    // number there.
                    App.getInstance().mSession.unhandleProcessNum = total;
                    if (total > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    // An error message that contains this phrase is treated as having nothing to
                    // warn about. The row is reset with a shorter title and no toast is shown.
                    if (res.getErrMsg().contains("应收账款到期预警")) {
                        mIncomeBudgetOverWarnHolder.titleView.setText("应收账款到期预警");
                        mIncomeBudgetOverWarnHolder.tipView.setVisibility(View.INVISIBLE);
                        mIncomeBudgetOverWarnHolder.descView.setText("");
                    } else if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            
            }
        });
    }
    
    /**
     * 查询阿米巴预算是否超标
     */
    private void doQueryAmbBudgetWarn() {
        // Counts project budget overrun warnings by the size of projectList and writes them into
        // mBudgetOverWarnHolder. Both the success path and the matching-error path replace the row
        // title set in onCreateView with the project wording.
        GetBudgetOverWarnReq req = new GetBudgetOverWarnReq();
        ServerApi.getBudgetOverWarnData(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetBudgetOverWarnRes res = (GetBudgetOverWarnRes)response;
                if (res.isSuccess()) {
                    int total = 0;
                    total = res.data.projectList.size();
                    if(total == 0) {
                        mBudgetOverWarnHolder.titleView.setText("项目预算超标预警");
                        mBudgetOverWarnHolder.tipView.setVisibility(View.INVISIBLE);
                        mBudgetOverWarnHolder.descView.setText("");
                    }else {
                        mBudgetOverWarnHolder.titleView.setText("项目预算超标预警(" + total + ")");
                        mBudgetOverWarnHolder.tipView.setVisibility(View.VISIBLE);
                        mBudgetOverWarnHolder.descView.setText("共有" + total + "个预警");
                    }
                    
                    handleBadge(total);
                    // Same shared-session write as in doQueryIncomeBudgetWarn: the last handled
                    // response decides unhandleProcessNum.
                    App.getInstance().mSession.unhandleProcessNum = total;
                    if (total > 0 && !isDisplayTip) {
                        isDisplayTip = true;
                    }
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a != null) {
                        a.setTabTip();
                    }
                } else {
                    // An error message that mentions budget overrun warnings resets the row
                    // without a toast, the same way the receivable warning path handles its own
                    // phrase.
                    if (res.getErrMsg().contains("预算超标预警")) {
                        mBudgetOverWarnHolder.titleView.setText("项目预算超标预警");
                        mBudgetOverWarnHolder.tipView.setVisibility(View.INVISIBLE);
                        mBudgetOverWarnHolder.descView.setText("");
                    } else if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }
    
    /**
     * Asks for the count of payment contracts awaiting this user's confirmation (type 1, onlyCount
     * "1", confirmed "0", status "0"). The response is read as a QueryProcessPageListRes and, on
     * success, rendered by showNumAndTotalPayContract.
     */
    private void searchPayContractDetailContext() {


        PayContractReq payContractReq = new PayContractReq();
        payContractReq.type = 1;
        payContractReq.onlyCount = "1";
        payContractReq.confirmed = "0";
        payContractReq.status = "0";
        ServerApi.getPayContractList(mHttpClient, payContractReq, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryProcessPageListRes allocationRes = (QueryProcessPageListRes) response;
                if (allocationRes.isSuccess()) {
                    showNumAndTotalPayContract(allocationRes);
                } else {
                    if (TextUtils.equals(allocationRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(allocationRes.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * The banner is visible only when NetUtils reports no network. It is re-evaluated on every
     * initData and on each network push.
     */
    private void setNetworkAvailable() {
        boolean networkAvailable = NetUtils.isNetworkAvailable(getActivity());
        mNetworkUnavailableView.setVisibility(networkAvailable ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles taps on every row registered in initRowView and on the network banner. Most cases
     * only start the screen the row names. Some reuse one activity with an extra argument:
     * NeedMyApproveIncomeActivity with and without 1, and MyApplyIncomeActivity with 1 and with 5.
     * A click whose id has no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply: {
                startActivity(TradeActivity.getLaunchIntent(getActivity()));
            }
            break;

            case R.id.inc_apply_contract: {
                startActivity(ContractActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_apply_wages: {
                startActivity(WagesAddActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_apply_process: {//申请费用
                startActivity(ProcessAddActivity.getLaunchIntent(getActivity(), "申请"));
            }
            break;
            case R.id.inc_apply_office: {//申请事务
                startActivity(WorkAddActivity.getLaunchIntent(getActivity(), "申请"));
            }
            break;
            case R.id.inc_apply_message_income: {// 合同管理
                startActivity(SendIcomeConfirmActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_unhandled_work_process: {// 需要我审批的费用
                startActivity(ProcessListByUnhandledActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_unhandled_work_office: { // 需要我审批的事务
                startActivity(WorkListByUnhandledActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_unhandled_work_income: { // 需要我确认的收入合同管理
                startActivity(NeedMyApproveIncomeActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_unhandled_work_pay_cntract: { // 需要我确认的支出合同管理
                startActivity(NeedMyApproveIncomeActivity.getLaunchIntent(getActivity(), 1));
            }
            break;
            case R.id.inc_myapply_work_process: {// 我申请的费用
                startActivity(ProcessListByMyActivity.getLaunchIntent(getActivity()));
            }
            break;

            case R.id.inc_myapply_work_office: { // 我申请的事务
                startActivity(WorkListByMyActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_myapply_work_income: { // 我发起的收入合同管理
                startActivity(MyApplyIncomeActivity.getLaunchIntent(getActivity(), 1));
            }
            break;
            case R.id.inc_myapply_work_pay_contract: { // 我发起的支出合同管理
            	startActivity(MyApplyIncomeActivity.getLaunchIntent(getActivity(), 5));
            }
            break;
            case R.id.inc_assistant: { // 进入小助理
                startActivity(AssistantActivity.getLaunchIntent(getActivity()));
                // The unread marker is cleared only when the tip was showing:
                // doUpdateAssistantForReaded refreshes the tab tip, then tipNum and the tip view
                // are reset. Session.unhandleAssistantNum is not changed here, so it keeps the
                // last value setAssitant stored.
                if (mAssistantViewHolder.tipView.getVisibility() == View.VISIBLE) {
                    doUpdateAssistantForReaded();
                    mAssistantViewHolder.tipNum = 0;
                    mAssistantViewHolder.tipView.setVisibility(View.INVISIBLE);
                }
            }
            break;    
            case R.id.inc_zjb_qr_code: { // 产品下载二维码
                startActivity(ZJBByGenerateQRCodeActivity.getLaunchIntent(getActivity()));
            }
            break;    
            case R.id.inc_company: { // 加入企业
                startActivity(CompanyActivity.getLaunchIntent(getActivity()));
            }
            break;

            // Opens the system network settings. The banner itself changes only when
            // setNetworkAvailable runs again, through initData or doNewIntent4Network.
            case R.id.lyt_network_unavailable:
                ProgramUtils.gotoNetworkSettings(getActivity());
                break;

            case R.id.amb_payment_share: {
                startActivity(AMBPayShareActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.amb_virtual_income_distribution: {
                startActivity(AMBVirtualIncomeDistrutionActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_apply_process2: { // 补录费用
                // Same activity as the apply-expense row, with an extra argument of 1.
                startActivity(ProcessAddActivity.getLaunchIntent(getActivity(), "申请", 1));
            }
            break;
            case R.id.inc_buget_warn: { // 阿米巴预算超标预警
            	// Passes 1 to BudgetOverWarnActivity. The income warning row below opens
            	// IncomeBudgetWarnActivity with no argument.
            	startActivity(BudgetOverWarnActivity.getLaunchIntent(getActivity(), 1));
            }
            break;
            case R.id.inc_income_buget_warn: { //合同应收账款到期预警
                startActivity(IncomeBudgetWarnActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_apply_should_pay: {
                startActivity(AddShouldPayActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_myapply_should_pay: {
                startActivity(MyApplyShouldPayListActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_unhandled_should_pay_cntract: { // 需要我审批的应付
                startActivity(ShouldPayApprovalActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_apply_should_income: {
               startActivity(AddShouldIncomeActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_myapply_should_income: {
                startActivity(MyApplyShouldIncomeActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_unhandled_should_income_cntract: { // 需要我审批的应收
                startActivity(ShouldIncomeApprovalActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_apply_new_income: {
                startActivity(AddNewIncomeActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.inc_myapply_new_income: {
                startActivity(MyNewIncomeActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.my_inc: {//我发起的阿米巴收入分配
                startActivity(AMBICLIActivity.getLaunchIntent(getActivity(), 1));
            }
            break;
            case R.id.my_pay: {//我发起的阿米巴费用分摊
                startActivity(AMBPALIActivity.getLaunchIntent(getActivity(), 1));
            }
            break;
            case R.id.my_in: {//我发起的阿米巴内部交易
                startActivity(AMBInTraLIActivity.getLaunchIntent(getActivity(), 1));
            }
            break;
            case R.id.my_need_inc: { // 需要我确认的阿米巴收入分配
                startActivity(AmbICAPLiActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.my_need_pay: { // 需要我确认的阿米巴费用分摊
                startActivity(AmbPAAPLiActivity.getLaunchIntent(getActivity()));
            }
            break;
            case R.id.my_need_in: { // 需要我确认的阿米巴内部交易
                startActivity(AmbInTraAPLiActivity.getLaunchIntent(getActivity()));
            }
            break;
        }
    }

    /**
     * 查询待办工作个数
     */
    private void doCountProcessByUnhandled() {
        // Moves the shared paging state back to its first page before it is passed in, so the
        // count does not depend on where earlier requests in this class left mPage.
        mPage.firstPage();
        ServerApi.countProcessByUnhandled(mHttpClient, App.getInstance().mSession.userId, mPage, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryProcessPageListRes queryProcessPageListRes = (QueryProcessPageListRes) response;
                if (queryProcessPageListRes.isSuccess()) {
                    // tipNum gets the size of the returned page, while the title uses the server
                    // total. When there are more items than one page holds, the two differ.
                    mUnhandledWorkProcesssViewHolder.tipNum = queryProcessPageListRes.list.size();
                    // totalAffair and totalAmount are stored before rendering because the
                    // assistant count callback later re-renders this row from them.
                    totalAffair = queryProcessPageListRes.total;
                    totalAmount = queryProcessPageListRes.amount;
                    setUnhandledProcess(totalAffair);
                    // The badge gets the total here rather than inside setUnhandledProcess,
                    // because the assistant callback also calls setUnhandledProcess; adding it
                    // there would count the same items twice.
                    handleBadge(totalAffair);
                } else {
                    if (TextUtils.equals(queryProcessPageListRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(queryProcessPageListRes.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Renders the unhandled expense row from num and the totalAmount field. Example: num 2 with
     * totalAmount "80.00" gives a title ending in "(2)" and the description
     * "有2个费用需审批(总金额:80.00元)". totalAmount is joined in as text, so a null value would appear as
     * the word null. With num 0 the description is set to null so the hint shows.
     */
    private void setUnhandledProcess(int num) {
        if (num > 0) {
            mUnhandledWorkProcesssViewHolder.tipView.setVisibility(View.VISIBLE);
            mUnhandledWorkProcesssViewHolder.titleView.setText("需要我审批的费用(" + num + ")");
            mUnhandledWorkProcesssViewHolder.descView.setText("有" + num + "个费用需审批(总金额:" + totalAmount + "元)");
        } else {
            mUnhandledWorkProcesssViewHolder.tipView.setVisibility(View.INVISIBLE);
            mUnhandledWorkProcesssViewHolder.titleView.setText("需要我审批的费用");
            mUnhandledWorkProcesssViewHolder.descView.setText(null);
        }

        // Stores num in the session without touching the badge total.
        App.getInstance().mSession.unhandleProcessNum = num;

        if (num > 0 && !isDisplayTip) {
            isDisplayTip = true;
        }
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setTabTip();
        }
    }

    /**
     * Renders the affair row the same way as setUnhandledProcess, without an amount, but it also
     * calls handleBadge itself, so its caller must not add the count again. Example: num 4 gives a
     * title ending in "(4)" and the description "有4个事务需审批".
     */
    private void setUnhandledOffice(int num) {
        if (num > 0) {
            mUnhandledWorkOfficeViewHolder.tipView.setVisibility(View.VISIBLE);
            mUnhandledWorkOfficeViewHolder.titleView.setText("需要我审批的事务(" + num + ")");
            mUnhandledWorkOfficeViewHolder.descView.setText("有" + num + "个事务需审批");
        } else {
            mUnhandledWorkOfficeViewHolder.tipView.setVisibility(View.INVISIBLE);
            mUnhandledWorkOfficeViewHolder.titleView.setText("需要我审批的事务");
            mUnhandledWorkOfficeViewHolder.descView.setText(null);
        }

        handleBadge(num);
        // Overwrites the same session field that the expense, contract and warning paths write.
        App.getInstance().mSession.unhandleProcessNum = num;

        if (num > 0 && !isDisplayTip) {
            isDisplayTip = true;
        }
        HomeActivity a = (HomeActivity) getActivity();
        if (a != null) {
            a.setTabTip();
        }
    }

    /**
     * Adds num to the session-wide unHandleTotalNum and redraws the app badge. The total only
     * grows here; onVisible and doNewIntent4Process reset it. Example: after a reset, an expense
     * total of 3 and an affair total of 2 leave it at 5, in whichever order they arrive.
     */
    private void handleBadge(int num) {
        App.getInstance().mSession.unHandleTotalNum += num;
        App.getInstance().displayBadge();
    }

    /**
     * 查询小助理个数
     */
    private void doCountAssistantByUnreaded() {
        // Requested only when authtype holds "11". A successful response here only refreshes
        // totalAmount and the expense row; the assistant row itself is driven by
        // doQueryAssistantList.
        ServerApi.countAssistantByUnreaded(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {


            @Override
            public void onCompleted(BaseResponse response) {
                QueryAssistantListRes queryAssistantListRes = (QueryAssistantListRes) response;
                // Started before the result is checked, so the assistant list is requested whether
                // this call succeeds or fails.
                doQueryAssistantList();
                if (queryAssistantListRes.isSuccess()) {
                    totalAmount = queryAssistantListRes.totalAmount;
                    // This re-renders the expense row with the amount just received, using
                    // whatever totalAffair holds at this moment. The badge total is left alone:
                    // the expense count callback added totalAffair to it.
                    setUnhandledProcess(totalAffair);
                } else {
                    if (TextUtils.equals(queryAssistantListRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(queryAssistantListRes.getErrMsg());
                    }
                }
            }
        });
    }
    
    //初始化小助理消息
    private void doQueryAssistantList() {
        // The unread count is the size of the returned list. It is stored as the row's tipNum, so
        // later pushes in doNewIntent4Assistant add onto it.
        ServerApi.queryAssistantList(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryAssistantListRes queryAssistantListRes = (QueryAssistantListRes) response;
                if(queryAssistantListRes.isSuccess()) {
                    mAssistantViewHolder.tipNum = queryAssistantListRes.list.size();
                    setAssitant(mAssistantViewHolder.tipNum);
                    System.out.println(queryAssistantListRes.list.size());
                } else {
                    if ("该用户无此权限".equals(queryAssistantListRes.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(queryAssistantListRes.getErrMsg());
                    }
                }
            }
        });
    }
    
    
    /**
     * 查询代办事务
     */
    private void doQueryWorkList() {
        // Builds a query for affairs waiting on the current user: the user id as the only approver
        // phone, all approval modes, unapproved progress, and affairs still under audit. Only the
        // returned total is used, and it goes to setUnhandledOffice.
        GetOfficeListReq req = new GetOfficeListReq();
        // Calling clear() before add makes the user id the only entry, even if the request object
        // already held some.
        req.approvalWorkerPhone.clear();
        req.approvalWorkerPhone.add(App.getInstance().mSession.userId);
        req.approvalMode = "ALL";
        req.approvalProgress = "UNAPPROVED";
        req.affairProgress = "AUDITING";
        req.applyApproval = "ANDAPPLY";
        // Page and rows come from the shared mPage. Unlike doCountProcessByUnhandled, this method
        // does not reset mPage first.
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        ServerApi.getOfficeList(mHttpClient, req, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                GetOfficeListRes getOfficelistRes = (GetOfficeListRes) response;
                if (getOfficelistRes.isSuccess()) {
                    setUnhandledOffice(getOfficelistRes.total);
                } else {
                    if (TextUtils.equals(getOfficelistRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(getOfficelistRes.getErrMsg());
                    }
                }
            }
        });
    }

    
    /**
     * Count-only query for income contracts awaiting this user's confirmation, with empty start
     * and end times and the same confirmed and status flags as the other count queries. On
     * success, showNumAndTotal renders the result.
     */
    private void searchIncomeDetailContext() {


        NeedMyApproveIncomeReq req = new NeedMyApproveIncomeReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.onlyCount = "1";
        req.startTime = "";
        req.endTime = "";
        req.confirmed = "0";
        req.status = "0";
        ServerApi.unhandleIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // dismissLoad runs before the result is checked, so the loading indicator closes
                // on both success and error.
                dismissLoad();
                NeedMyApproveIncomeRes incomeDetailsContextRes = (NeedMyApproveIncomeRes) response;
                // response and incomeDetailsContextRes are the same object, so this is the same
                // check the other callbacks make.
                if (response.isSuccess()) {
                    showNumAndTotal(incomeDetailsContextRes);
                } else {
                    if (TextUtils.equals(incomeDetailsContextRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(incomeDetailsContextRes.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Renders the unhandled income contract row. count is parsed without a try block, so it has to
     * be a plain integer string. The amount is formatted by FormatUtils.formatMoneyNoWithRMBTip
     * rather than saveTwoDecimalPlaces.
     */
    private void showNumAndTotal(NeedMyApproveIncomeRes res) {

        int num = Integer.parseInt(res.count);
        mUnhandledWorkIncomeViewHolder.tipView.setVisibility(View.VISIBLE);
        if(num == 0) {
            mUnhandledWorkIncomeViewHolder.titleView.setText("需要我确认的收入合同管理");
            mUnhandledWorkIncomeViewHolder.tipView.setVisibility(View.INVISIBLE);
            mUnhandledWorkIncomeViewHolder.descView.setText("");
        }else {
            mUnhandledWorkIncomeViewHolder.titleView.setText("需要我确认的收入合同管理(" + num + ")");
            mUnhandledWorkIncomeViewHolder.tipView.setVisibility(View.VISIBLE);
            mUnhandledWorkIncomeViewHolder.descView.setText("有" + num + "笔收入合同管理(总金额:" + FormatUtils.formatMoneyNoWithRMBTip(res.amount) + "元)");
        }

        // Adds to the badge and overwrites the session unhandleProcessNum with this contract
        // count.
        handleBadge(num);
        App.getInstance().mSession.unhandleProcessNum = num;

        if (num > 0 && !isDisplayTip) {
            isDisplayTip = true;
        }
        HomeActivity a = (HomeActivity) getActivity();
        if (a != null) {
            a.setTabTip();
        }
    }


    /**
     * Same rendering as showNumAndTotal, for the payment contract row, reading count and amount
     * from a QueryProcessPageListRes. Example: count "0" hides the tip and empties the description
     * so the hint shows.
     */
    private void showNumAndTotalPayContract(QueryProcessPageListRes res) {
        int num = Integer.parseInt(res.count);
        mUnhandledPayContractViewHolder.tipView.setVisibility(View.VISIBLE);

        if(num == 0) {
            mUnhandledPayContractViewHolder.titleView.setText("需要我确认的支出合同管理");
            mUnhandledPayContractViewHolder.tipView.setVisibility(View.INVISIBLE);
            mUnhandledPayContractViewHolder.descView.setText("");
        }else {
            mUnhandledPayContractViewHolder.titleView.setText("需要我确认的支出合同管理(" + num + ")");
            mUnhandledPayContractViewHolder.tipView.setVisibility(View.VISIBLE);
            mUnhandledPayContractViewHolder.descView.setText("有" + num + "笔支出合同管理(总金额:" + FormatUtils.formatMoneyNoWithRMBTip(res.amount) + "元)");
        }

        handleBadge(num);
        App.getInstance().mSession.unhandleProcessNum = num;

        if (num > 0 && !isDisplayTip) {
            isDisplayTip = true;
        }
        HomeActivity a = (HomeActivity) getActivity();
        if (a != null) {
            a.setTabTip();
        }
    }


    /**
     * Shows the tip and text from the holder's tipNum but stores num in the session. Every caller
     * here passes tipNum, so the two agree. Example: tipNum 2 gives "有2个已处理消息未读". With 0 the
     * description is cleared so the hint shows.
     */
    private void setAssitant(int num) {
        if (mAssistantViewHolder.tipNum > 0) {
            mAssistantViewHolder.tipView.setVisibility(View.VISIBLE);
            mAssistantViewHolder.descView.setText("有" + mAssistantViewHolder.tipNum + "个已处理消息未读");
        } else {
            mAssistantViewHolder.tipView.setVisibility(View.INVISIBLE);
            mAssistantViewHolder.descView.setText(null);
        }
        App.getInstance().mSession.unhandleAssistantNum = num;
        if (num > 0 && !isDisplayTip) {
            isDisplayTip = true;
        }
        HomeActivity a = (HomeActivity) getActivity();
        if (a != null) {
            a.setTabTip();
        }
    }
    
    /**
     * Only asks HomeActivity to refresh its tab tip. No request is sent from here.
     */
    private void doUpdateAssistantForReaded() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setTabTip();
        }
    }

    /**
     * Only the expense and affair counts are refetched after the reset, so the badge afterwards
     * sums just those two.
     */
    public void doNewIntent4Process(ProcessPushBean bean) {
        // This refetches both counts. unHandleTotalNum is cleared first, so their results build
        // the badge total anew rather than adding onto the current one.
        App.getInstance().mSession.unHandleTotalNum = 0;
        doCountProcessByUnhandled();
        doQueryWorkList();
    }

    /**
     * Each assistant push adds one to the local unread count without a server request. Example:
     * tipNum 2 becomes 3, and the row reads "有3个已处理消息未读".
     */
    public void doNewIntent4Assistant(AssistantPushBean bean) {
        mAssistantViewHolder.tipNum++;
        setAssitant(mAssistantViewHolder.tipNum);
    }


    /**
     * Re-evaluates the banner on a network change. Counts are not refetched.
     */
    public void doNewIntent4Network() {
        setNetworkAvailable();
    }

    /**
     * Builds the dialog once, then replaces its data and callback on every call. A tapped item
     * closes the dialog and opens the screen its intoPage selects: 9991 apply expense, 9992 apply
     * affair, 9993 expense approvals, 9994 affair approvals. Any other value only closes the
     * dialog.
     */
    private void showEntranceDialog(List<Entrance> mDataList) {
        if (mEntranceDialog == null) {
            mEntranceDialog = new EntranceDialog(getActivity());
        }
        mEntranceDialog.setData(mDataList);
        mEntranceDialog.setCallback(new EntranceDialog.Callback() {
            @Override
            public void onItemClick(Entrance itemData) {
                mEntranceDialog.dismiss();
                if (itemData.intoPage == 9991) {
                    startActivity(ProcessAddActivity.getLaunchIntent(getActivity(), "申请"));
                } else if (itemData.intoPage == 9992) {
                    startActivity(WorkAddActivity.getLaunchIntent(getActivity(), "申请"));
                } else if (itemData.intoPage == 9993) {
                    startActivity(ProcessListByUnhandledActivity.getLaunchIntent(getActivity()));
                } else if (itemData.intoPage == 9994) {
                    startActivity(WorkListByUnhandledActivity.getLaunchIntent(getActivity()));
                }
            }
        });
        mEntranceDialog.show();
    }

    /**
     * Holds the four child views that each row layout must contain under the ids icon, tip, title
     * and desc. tipNum is a per-row counter that only the expense and assistant paths set.
     */
    class ViewHolder {
        ImageView iconView;
        ImageView tipView;
        TextView titleView;
        TextView descView;
        int tipNum;

        public ViewHolder(View rootView) {
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            tipView = (ImageView) rootView.findViewById(R.id.tip);
            titleView = (TextView) rootView.findViewById(R.id.title);
            descView = (TextView) rootView.findViewById(R.id.desc);
        }
    }

    /**
     * Item data for EntranceDialog. showEntranceDialog reads only intoPage to choose the screen.
     */
    public class Entrance {
        public int intoPage;
        public int iconId;
        public String title;
        public String descHint;
        public String message;
        public int msgNum;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same host activity it was registered on in
        // onCreateView, so getActivity() must still return that activity here.
        getActivity().unregisterReceiver(brodcast);
    }
    
    /**
     * On the restore broadcast, reloads the user's auth types for their department from the
     * server, stores the rebuilt string in the session and re-runs showNeedView. It does not call
     * initData, so counts for newly allowed rows are not requested until the next onVisible.
     * Because showNeedView only reveals rows, rows for removed permissions also stay visible until
     * then.
     */
    class RestoreBudgetBrodcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, 
                    App.getInstance().mSession.userPO.departId, new ServerListener() {
                        
                @Override
                public void onCompleted(BaseResponse response) {
                    GetAuthTypeRes res = (GetAuthTypeRes) response;
                    if(res.isSuccess()) {
                        // The string built here replaces userPO.authtype, and showNeedView reads
                        // that value two lines later.
                        String authtypes = CommonUtils.getAuthtypesByNew(res);
                        App.getInstance().mSession.userPO.authtype = authtypes;
                        showNeedView();
                    } else {
                        // On failure only a toast is shown, and the session authtype keeps its old
                        // value.
                        App.showToast(res.getErrMsg());
                    }
                    
                }
            });
        }
    }

}
