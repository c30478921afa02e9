/*
 * Builds a settings screen of three grids (organization, company, message settings) whose entries
 * depend on permission codes in the session user's authtype. If the user has no departId, a tip
 * panel with two buttons is shown instead of the list, and the grids are not loaded. Otherwise
 * show() builds the three lists on a worker thread and posts them to the UI thread, where the
 * RegionVH holders render them. When the staff permission is present, the list gains
 * pull-to-refresh, and a request fills the new-worker badge on the staff cell. Tapping an entry
 * launches a screen chosen by the entry's classTag.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrScrollView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AutoAccreditSetUpActivity;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.app.OftenIncomeManageActivity;
import com.dranorex.finwork.activity.app.PayAccountManageAcitivity;
import com.dranorex.finwork.activity.app.SetUpPrivacyActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbVirBalManActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.CollectTableListActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.FlowPathManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.PathTableActivity;
import com.dranorex.finwork.activity.contact.PaymentTableListActivity;
import com.dranorex.finwork.activity.contact.PrivacyTableActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.activity.contact.SystemSetActivity;
import com.dranorex.finwork.activity.contact.VirNodeActivity;
import com.dranorex.finwork.activity.contact.WeChartListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.activity.settings.SetDepartBudgeActivity;
import com.dranorex.finwork.activity.settings.SetRuleActivity;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class NewContactListFragment extends BaseFragment
										 implements View.OnClickListener, 
										 			OnPtrRefreshListener, 
										 			OnClickRegionSubDataListen {

	private PtrScrollView mSv;

	private RegionVH mOrginVh;
	private RegionVH mCompanyVh;
	private RegionVH mMessageVh;
	private Activity mAc;
	private View mTipMainV; 
	
	private MultiFunVH mStaffVh;
	

	/**
	 * Besides holding the loader, this field tells a finished load whether it may still touch the
	 * UI, since onDestroy sets it to null.
	 */
	private Thread mLoadThread;
	/**
	 * Set to true only in orginManage when the staff permission is found, and reset in
	 * allUpdateData; it decides whether pull-to-refresh and badge requests happen.
	 */
	private boolean isWork;

	private ArrayList<MultiData> orginDatas = new ArrayList<>();
	private ArrayList<MultiData> compnayDatas = new ArrayList<>();
	private ArrayList<MultiData> messageDatas = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new2_contact, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mSv = (PtrScrollView) view.findViewById(R.id.scrollView);
		// Pull-to-refresh stays off until a load finds the staff permission, so an empty or tip
		// screen cannot trigger a worker request.
		mSv.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mOrginVh = new RegionVH(view.findViewById(R.id.orgin_main), 
									(GridLayout) view.findViewById(R.id.orgin_grid));
		mOrginVh.setOnClickRegionSubDataListen(this);
		mCompanyVh = new RegionVH(view.findViewById(R.id.company_main), 
				(GridLayout) view.findViewById(R.id.company_grid));
		mCompanyVh.setOnClickRegionSubDataListen(this);
		
		mMessageVh = new RegionVH(view.findViewById(R.id.message_main), 
				(GridLayout) view.findViewById(R.id.message_grid));
		mMessageVh.setOnClickRegionSubDataListen(this);
		
		mTipMainV = view.findViewById(R.id.tip_main);
		
		view.findViewById(R.id.btn_left).setOnClickListener(this);
		view.findViewById(R.id.btn_right).setOnClickListener(this);
		
		// The tip-or-list choice and the load decision below both test the same departId, so the
		// tip panel and the grids never appear together.
		showTipOrContent();
		// mAc is needed by the load thread to get back onto the UI thread, so set before show().
		mAc = getActivity();

		if(!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)){
			show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 显示提示或者显示正常界面
	 */
	private void showTipOrContent() {
		if(TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)){
			mTipMainV.setVisibility(View.VISIBLE);
			mSv.setVisibility(View.GONE);
		}else{
			mTipMainV.setVisibility(View.GONE);
			mSv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tip buttons only report 0 (left) or 1 (right) to the listener supplied by the base
		// class, and do nothing when no listener is set.
		if(v.getId() == R.id.btn_left){
			if(mOnCompanyTipListen != null) mOnCompanyTipListen.onCompanyTip(0);
		}else if(v.getId() == R.id.btn_right){
			if(mOnCompanyTipListen != null) mOnCompanyTipListen.onCompanyTip(1);
		}		
	}

	/**
	 * 显示数据(子线程)
	 */
	private void show() {
		// The three builders read the session and fill the lists off the UI thread; only the
		// binding to the views is posted back to the UI thread.
		mLoadThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Clearing first keeps a second load, such as one started by allUpdateData, from
				// adding every entry twice.
				if(orginDatas.size() > 0) orginDatas.clear();
				if(compnayDatas.size() > 0) compnayDatas.clear();
				if(messageDatas.size() > 0) messageDatas.clear();
				
				//1.组织架构
				orginManage();
				//2.公司管理
				companyManage();
				//3.消息设置
				messageManage();
				// A null here means onDestroy has run, so the results are dropped instead of being
				// bound to views that are gone.
				if(mLoadThread == null) return;
				mAc.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						mOrginVh.setUpDatas(orginDatas);
						mCompanyVh.setUpDatas(compnayDatas);
						mMessageVh.setUpDatas(messageDatas);
						
						
						// isWork was set during this load by orginManage, so the refresh mode
						// always matches the permissions just read.
						if(isWork){
							mSv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							mSv.setOnPtrRefreshListener(NewContactListFragment.this);
							// The staff cell must be found before reqWorkerData, because the
							// response writes its badge through mStaffVh.
							mStaffVh = mOrginVh.search(EmployeesManagedActivity.class);// 员工管理
							reqWorkerData();
						}else{
							mSv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				});
			}
		});
		mLoadThread.start();
		
	}

	private void orginManage() {
		String authtype = App.getInstance().mSession.userPO.authtype;
		// Each code that is present adds one entry, and the order of the ifs below sets the order
		// of cells in the grid; a user holding only 25 and 08 gets the staff and contact cells.
		boolean departAuth = CommonUtils.hasAuthtypeNew(authtype, "241");
		boolean staffAuth = CommonUtils.hasAuthtypeNew(authtype, "25");
		boolean roleAuth = CommonUtils.hasAuthtypeNew(authtype, "145");
		boolean conactAth = CommonUtils.hasAuthtypeNew(authtype, "08");
		if(departAuth){
			MultiData data = createData(R.mipmap.depart_manage, "部门管理", DepartmentManagedActivity.class);
			orginDatas.add(data);
		}
		if(staffAuth){
			// Recording the staff permission here lets the UI step turn on refreshing and the
			// badge request.
			isWork = staffAuth;
			MultiData data = createData(R.mipmap.staff_manage, "员工管理", EmployeesManagedActivity.class);
			orginDatas.add(data);
		}
		if(roleAuth){
			MultiData data = createData(R.mipmap.role_manage, "角色管理", RoleManagedActivity.class);
			orginDatas.add(data);
		}
		if(conactAth){
			MultiData data = createData(R.mipmap.contact_manage, "企业通讯录", ContactListActivity.class);
			orginDatas.add(data);
		}
	}

	private void companyManage() {
		String authtype = App.getInstance().mSession.userPO.authtype;
		// Some codes are checked with hasAuthtype and others with hasAuthtypeNew, so each entry
		// keeps the checker it is paired with.
		boolean setOfftenPayAccount = CommonUtils.hasAuthtype(authtype, "22");
		boolean collectionMoneyAccount = CommonUtils.hasAuthtype(authtype, "19");
		
		boolean offtenCustomList = CommonUtils.hasAuthtype(authtype, "637");// 往来单位列表
		boolean typeSet = CommonUtils.hasAuthtypeNew(authtype, "26");// 审批流程
		boolean tableTypeSet = CommonUtils.hasAuthtypeNew(authtype, "111");// 支出分类
		boolean incomAuth = CommonUtils.hasAuthtypeNew(authtype, "1555");// 收入分类
		boolean jobTypes = CommonUtils.hasAuthtypeNew(authtype, "150");// 事务分类
		boolean privacySetup = CommonUtils.hasAuthtype(authtype, "70");// 隐私保护
		boolean projectSet = CommonUtils.hasAuthtypeNew(authtype, "1680");// 项目管理
		boolean mangage = CommonUtils.hasAuthtypeNew(authtype, "350") || CommonUtils.hasAuthtypeNew(authtype, "352");
		boolean weChartVoucher = CommonUtils.hasAuthtypeNew(authtype, "650");// 微信账单导入
		if(setOfftenPayAccount){
			MultiData data = createData(R.mipmap.cost_account_manage, "资金账户", PayAccountManageAcitivity.class);
			compnayDatas.add(data);
		}
		if(collectionMoneyAccount){
			MultiData data = createData(R.mipmap.ic_account_manage, "收款账户", OftenIncomeManageActivity.class);
			compnayDatas.add(data);
		}
		if(offtenCustomList){
			MultiData data = createData(R.mipmap.often_custom_manage, "往来单位", CurrentCustomerListActivity.class);
			compnayDatas.add(data);
		}
		if(typeSet){
			MultiData data = createData(R.mipmap.path_manage, "审批流程", PathTableActivity.class);
			compnayDatas.add(data);
		}
		if(tableTypeSet){
			MultiData data = createData(R.mipmap.cost_type_manage, "支出分类", AmountsTypeManagedActivity.class);
			compnayDatas.add(data);
		}
		if(incomAuth){
			MultiData data = createData(R.mipmap.ic_type_manage, "收入分类", IncomeTypeManagedActivity.class);
			compnayDatas.add(data);
		}
		if(jobTypes){
			MultiData data = createData(R.mipmap.work_manage, "事务分类", OfficeManagedActivity.class);
			compnayDatas.add(data);
		}
		if(privacySetup){
			MultiData data = createData(R.mipmap.privacy_manage, "隐私保护", PrivacyTableActivity.class);
			compnayDatas.add(data);
		}
		if(projectSet){
			MultiData data = createData(R.mipmap.project_manage, "项目管理", AmbProjectManagedActivity.class);
			data.funText = "项目管理";
			compnayDatas.add(data);
		}
		if(weChartVoucher){
			MultiData data = createData(R.mipmap.wechat_zhangdan, "微信账单导入", WeChartListActivity.class);
			compnayDatas.add(data);
		}
	}

	private void messageManage() {
		String authtype = App.getInstance().mSession.userPO.authtype;
		boolean isRemarkAuth = CommonUtils.hasAuthtypeNew(authtype, "70");
		boolean isAuditAuth = CommonUtils.hasAuthtypeNew(authtype, "70");
		boolean isSpeedOptAuth = CommonUtils.hasAuthtypeNew(authtype, "12"); // 审批规则
		boolean isRuleAuth = CommonUtils.hasAuthtypeNew(authtype, "300");
		// The system-settings entry appears if any one of the four codes is present.
		boolean budgetSettingCompany = 	CommonUtils.hasAuthtype(authtype, "552") ||
										CommonUtils.hasAuthtype(authtype, "1001") ||
										CommonUtils.hasAuthtype(authtype, "81") || 
										CommonUtils.hasAuthtype(authtype, "70");
		boolean isRealTimeAccess = budgetSettingCompany ? true : false;
		
		// Entries are added in a fixed order (system settings, approval rules, bank-flow notice),
		// and that order is the grid order.
		if(isRealTimeAccess){// 系统设置
			MultiData data = createData(R.mipmap.company_budget_set, "系统设置", SetDepartBudgeActivity.class);
			messageDatas.add(data);
		}
		if(isSpeedOptAuth){// 审批规则
			MultiData data = createData(R.mipmap.shenpi_guize, "审批规则", AutoAccreditSetUpActivity.class);
			messageDatas.add(data);
		}
		if(isAuditAuth){// 银行流水提示
			MultiData data = createData(R.mipmap.bank_water_manage, "银行流水提示", CompanyWarnActivity.class);
			messageDatas.add(data);
		}
		
	}

	/**
	 * classTag is the key that onClickData compares by identity, so it must be the class literal
	 * listed there.
	 */
	private MultiData createData(int resId, String content, Class classTag) {
		MultiData data = new MultiData();
		data.icon = resId;
		data.funText = content;
		data.classTag = classTag;
		return data;
	}

	/**
	 * A pull gesture only refreshes the badge; the grids are not rebuilt.
	 */
	@Override
	public void onRefresh() {
		reqWorkerData();
	}
	
	@Override
	public void allUpdateData() {
		isHasChangeData = true;
		isWork = false;
		if(mTipMainV.getVisibility() == View.VISIBLE){
			mSv.setVisibility(View.VISIBLE);
			mTipMainV.setVisibility(View.GONE);
		}
		
		// 刷新数据
		show();
		
	}

	@Override
	public void refreshData() {
		if(isWork){
			reqWorkerData();
		}
	}
	
	/**
	 * 请求刷新数据
	 */
	private void reqWorkerData() {
		// The request carries no fields, and its result arrives in onCompleted, which the code
		// here uses to update the UI.
		QueryApplyWorkerListReq req = new QueryApplyWorkerListReq();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				QueryApplyWorkerListRes res = (QueryApplyWorkerListRes) response;
				// The refresh spinner stops before the success check, so it stops on failures as
				// well.
				mSv.onRefreshComplete();
				if(res.isSuccess()){
					 mStaffVh.setCornerCount(res.newWorkerCount);
				}else{
					App.showToast(res.getErrMsg());
					// Only this exact error text leads to a new login; any other error just shows
					// a toast.
					if(TextUtils.equals(res.getErrMsg(), "该用户无此权限")){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	@Override
	public void onClickData(MultiData data) {
		if(data.classTag == DepartmentManagedActivity.class){
			startActivity(DepartmentManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == EmployeesManagedActivity.class){
			startActivity(EmployeesManagedActivity.getLaunchIntent(getContext(), "员工管理", null, null, null, null, true));
		}else if(data.classTag == RoleManagedActivity.class){
			startActivity(RoleManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == ContactListActivity.class){
			startActivity(ContactListActivity.getLaunchIntent(getContext(), "企业联系人"));
		}else if(data.classTag == PayAccountManageAcitivity.class){
			startActivity(PaymentTableListActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == OftenIncomeManageActivity.class){
			startActivity(CollectTableListActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == CurrentCustomerListActivity.class){
			startActivity(CurrentCustomerListActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == AmountsTypeManagedActivity.class){
			startActivity(AmountsTypeManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == IncomeTypeManagedActivity.class){
			startActivity(IncomeTypeManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == OfficeManagedActivity.class){
			startActivity(OfficeManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == PathTableActivity.class){
			startActivity(FlowPathManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == AmbProjectManagedActivity.class){
			startActivity(AmbProjectManagedActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == AutoAccreditSetUpActivity.class){
			startActivity(SetRuleActivity.getLaunchIntent(getContext(), 0));
		}else if(data.classTag == SetDepartBudgeActivity.class){
			startActivity(SystemSetActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == PrivacyTableActivity.class){
			startActivity(SetUpPrivacyActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == CompanyWarnActivity.class){
			// The mode follows the entry text: text containing 项目预算 gives 1, anything else gives
			// 2. The bank-flow entry built in messageManage has the text 银行流水提示, so it opens with
			// 2.
			if(data.funText.contains("项目预算")){
				startActivity(CompanyWarnActivity.getLaunchIntent(getActivity(), 1));
			}else{ 
				startActivity(CompanyWarnActivity.getLaunchIntent(getActivity(), 2));
			}
		}else if(data.classTag == AmbVirBalManActivity.class){
			startActivity(VirNodeActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == WeChartListActivity.class){
			startActivity(WeChartListActivity.getLaunchIntent(getContext()));
		}else if(data.classTag == BudgetOverWarnActivity.class){
			startActivity(BudgetOverWarnActivity.getLaunchIntent(getContext(), 1));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The thread is interrupted and the field is cleared, and the cleared field is what stops
		// a running load from posting to the UI.
		if(mLoadThread != null && mLoadThread.isAlive()){
			mLoadThread.interrupt();
		}
		mLoadThread = null;
	}

}
