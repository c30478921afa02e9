/*
 * Builds the home screen's company tab: a scrollable panel of management rows, each shown only
 * when the session user's authtype contains a matching code, plus a searchable contact list.
 * Clicking a row opens its management activity, and clicking a contact dials the contact's phone.
 * onCreateView wires every row to this fragment as the click listener, then calls onVisible.
 * onVisible hides all gated rows, re-shows the permitted ones and refreshes. A refresh asks the
 * server for pending worker applications and writes the count into the employee row's tip view and
 * the host activity's tab tip. The contact search filters mContactVOList by name, phone or pinyin
 * into a fresh adapter.
 */
package com.dranorex.finwork.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AlarmHintActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbVirBalManActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.EntWoMaActivity;
import com.dranorex.finwork.activity.contact.FlowPathManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.api.ContentApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseFragment;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.model.net.QueryContactListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 首页-企业
 * 
 */
public class HomeContactListFragment extends BaseFragment implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Pull-to-refresh list that shows contacts; load-more is turned off each time a new adapter is
	 * set.
	 */
	private PtrPageListView mListView;
	/**
	 * Replaced by a new adapter on every showContactList call, so it always matches what the list
	 * is showing; onItemClick reads contacts from it by position.
	 */
	private HomeContactListAdapter mAdapter;
	/**
	 * Full contact list that doSearchList filters; it starts empty, and the search never changes
	 * it.
	 */
	private List<ContactVO> mContactVOList = new ArrayList<ContactVO>();
	// 员工管理行，用于显示新员工申请数的红标
	private ViewHolder mNewEmployeeAddView;
	
	/**
	 * Root view inflated in onCreateView; the visibility methods look up rows through it, so they
	 * need onCreateView to have run first.
	 */
	private View mView;
	// 刷新
	private PullToRefreshScrollView refreshScrollView;
	
	private Button searchButton;
	protected EditText searchKeyword;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasHeader(true);
		mView = inflater.inflate(R.layout.fragment_home_contact, container, false);
		((ImageView) mView.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_company);
		((TextView) mView.findViewById(R.id.header_title)).setText("企业");
		
		// Button whose click runs the keyword filter; an empty box shows the whole list instead.
		searchButton = (Button) mView.findViewById(R.id.do_search);
		searchKeyword = (EditText) mView.findViewById(R.id.et_keyword);
		mListView = (PtrPageListView) mView.findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setId(R.id.contact_listview);
		searchButton.setOnClickListener(this);
		
		ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
		ViewUtils.setEmptyView(mListView, new EmptyView(getActivity(), "没有联系人"));
		// 部门管理
		initRowView(mView, R.id.inc_department, R.mipmap.ic_department_managed_color, "部门管理");
		// 员工管理
		mNewEmployeeAddView = initRowView(mView, R.id.inc_employee, R.mipmap.ic_employee_managed_color, "员工管理");
		// 流程管理
		initRowView(mView, R.id.inc_flow_path, R.mipmap.ic_flow_path_managed_color_2, "流程管理");
		// 阿米巴项目管理
		initRowView(mView, R.id.inc_amb_project, R.mipmap.ic_amb_project_managed_color, "阿米巴项目管理");
		
		initRowView(mView, R.id.inc_work, R.mipmap.work_mange, "企业岗位管理");
		// 支出资金分类管理
		initRowView(mView, R.id.inc_pay_type, R.mipmap.ic_amounts_type_managed_color, "支出资金分类管理");
		// 收入资金分类管理
		initRowView(mView, R.id.inc_income_type, R.mipmap.sl_finance, "收入资金分类管理");
		// 角色管理
		initRowView(mView, R.id.inc_role, R.mipmap.ic_role_managed_color, "角色管理");
		
		initRowView(mView, R.id.inc_offices_type, R.mipmap.ic_offices_type_maneged_color, "事务分类管理");
		// 阿米巴虚拟结算管理
		initRowView(mView, R.id.inc_vir_bal_main, R.mipmap.amb_vir_bal, "阿米巴虚拟结算管理");
		// 告警提示
		initRowView(mView, R.id.inc_alarm_remind, R.mipmap.alarm, "告警提示");
		// 企业联系人
		initRowView(mView, R.id.inc_contact, R.mipmap.ic_contact_list_color, "企业联系人");

		//应收账款到期预警管理
		initRowView(mView, R.id.company_warn1, R.mipmap.alarm, "应收账款到期预警管理");
		//项目预算超标预警管理
		initRowView(mView, R.id.company_warn2, R.mipmap.alarm, "项目预算超标预警管理");
		//银行流水到账提示管理
		initRowView(mView, R.id.company_warn3, R.mipmap.company_warn3, "银行流水到账提示管理");

		// Passes the header and bottom bar heights to the base fragment, each plus one px_1
		// dimension.
		setmHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
		setmButtomHeight(getResources().getDimensionPixelSize(R.dimen.activity_buttom_height) + getResources().getDimensionPixelSize(R.dimen.px_1));

		// 设置搜索监听事件
		doSearchKwdChgeListene();

		// Must be assigned before onVisible below, because onViewGone and onViewVisible set its
		// refresh mode.
		refreshScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull on the scroll view goes to the fragment's own onRefresh, so both refresh
				// paths share one query.
				HomeContactListFragment.this.onRefresh();
			}
		});
		// Runs the first hide, show and refresh pass at creation time, so rows match the user's
		// rights before the view is returned.
		onVisible(true);
		return mView;
	}

	/**
	 * Holds the icon, label and tip views of one included row layout; only the employee row's tip
	 * is used, as the new-application badge.
	 */
	class ViewHolder {
		ImageView iconView;
		TextView labelView;
		TextView tipView;
		public ViewHolder(View view) {
			iconView = (ImageView)view.findViewById(R.id.icon);
			labelView = (TextView)view.findViewById(R.id.label);
			tipView = (TextView)view.findViewById(R.id.tip);
		}
	}

	/**
	 * Looks up an included row by id, sets its icon and label, and makes this fragment its click
	 * listener, so onClick can switch on the include id to choose the screen.
	 */
	private ViewHolder initRowView(View parent, int includeId, int iconId, String label) {
		View view = parent.findViewById(includeId);
		ViewHolder holder = new ViewHolder(view);
		holder.iconView.setImageResource(iconId);
		holder.labelView.setText(label);
		view.setOnClickListener(this);
		return holder;
	}

	/**
	 * Each time the fragment becomes visible it hides every gated row, re-shows the ones the
	 * current session allows and queries again, so the panel follows the session's authtype.
	 */
	@Override
	public void onVisible(boolean firstVisible) {
		super.onVisible(firstVisible);
		onViewGone();
		onViewVisible();
		onRefresh();
	}

	/**
	 * Hides each gated row with its divider line and turns pull-to-refresh off; onViewVisible then
	 * turns back on only what the user's authtype allows.
	 */
	private void onViewGone() {
		mView.findViewById(R.id.inc_department).setVisibility(View.GONE);
		mView.findViewById(R.id.line_department).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_employee).setVisibility(View.GONE);
		mView.findViewById(R.id.line_employee).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_flow_path).setVisibility(View.GONE);
		mView.findViewById(R.id.line_flow_path).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_amb_project).setVisibility(View.GONE);
		mView.findViewById(R.id.line_amb_project).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_pay_type).setVisibility(View.GONE);
		mView.findViewById(R.id.line_pay_type).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_income_type).setVisibility(View.GONE);
		mView.findViewById(R.id.line_income_type).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_role).setVisibility(View.GONE);
		mView.findViewById(R.id.line_role).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_offices_type).setVisibility(View.GONE);
		mView.findViewById(R.id.line_offices_type).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_contact).setVisibility(View.GONE);
		mView.findViewById(R.id.line_contact).setVisibility(View.GONE);
		mView.findViewById(R.id.inc_work).setVisibility(View.GONE);
		mView.findViewById(R.id.line_work).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_vir_bal_main).setVisibility(View.GONE);
		mView.findViewById(R.id.line_vir_bal_main).setVisibility(View.GONE);
		mView.findViewById(R.id.inc_pay_type).setVisibility(View.GONE);
		mView.findViewById(R.id.line_pay_type).setVisibility(View.GONE);

		mView.findViewById(R.id.inc_income_type).setVisibility(View.GONE);
		mView.findViewById(R.id.line_income_type).setVisibility(View.GONE);

		mView.findViewById(R.id.company_warn2).setVisibility(View.GONE);
		mView.findViewById(R.id.line_company_warn2).setVisibility(View.GONE);

		mView.findViewById(R.id.company_warn3).setVisibility(View.GONE);
		mView.findViewById(R.id.line_company_warn3).setVisibility(View.GONE);

		// The refresh gesture stays disabled unless onViewVisible finds code "25", the same code
		// onRefresh needs before it sends a query.
		refreshScrollView.setMode(PullToRefreshScrollView.Mode.DISABLED);
	}

	private void onViewVisible() {
		// 根据权限显示相应的模块
		String authtype = App.getInstance().mSession.userPO.authtype;
		
		// Each block shows a row and its divider line together when the session authtype passes
		// CommonUtils.hasAuthtype for that row's code.
		if (CommonUtils.hasAuthtype(authtype, "241")) {
			mView.findViewById(R.id.inc_department).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_department).setVisibility(View.VISIBLE);
		}
		
		if (CommonUtils.hasAuthtype(authtype, "25")) {
			mView.findViewById(R.id.inc_employee).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_employee).setVisibility(View.VISIBLE);
			// Pull-to-refresh is turned on here only, because the employee row is the only one
			// with server data to reload.
			refreshScrollView.setMode(PullToRefreshScrollView.Mode.PULL_FROM_START);
		}
		
		if (CommonUtils.hasAuthtype(authtype, "26")) {
			mView.findViewById(R.id.inc_flow_path).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_flow_path).setVisibility(View.VISIBLE);
		}
		
		
		if (CommonUtils.hasAuthtype(authtype, "1680")) {
			mView.findViewById(R.id.inc_amb_project).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_amb_project).setVisibility(View.VISIBLE);
		}
		
		
		if (CommonUtils.hasAuthtype(authtype, "111")) {
			mView.findViewById(R.id.inc_pay_type).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_pay_type).setVisibility(View.VISIBLE);
		}
		if (CommonUtils.hasAuthtype(authtype, "1555")) {
			mView.findViewById(R.id.inc_income_type).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_income_type).setVisibility(View.VISIBLE);
		}
		if (CommonUtils.hasAuthtype(authtype, "145")) {
			mView.findViewById(R.id.inc_role).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_role).setVisibility(View.VISIBLE);
		}
		if (CommonUtils.hasAuthtype(authtype, "150")) {
			mView.findViewById(R.id.inc_offices_type).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_offices_type).setVisibility(View.VISIBLE);
		}
		if (CommonUtils.hasAuthtype(authtype, "08")) {
			mView.findViewById(R.id.inc_contact).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_contact).setVisibility(View.VISIBLE);
		}

		//银行流水
		if (CommonUtils.hasAuthtype(authtype, "70")) {
			mView.findViewById(R.id.company_warn3).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.line_company_warn3).setVisibility(View.VISIBLE);
		}

		CommonUtils.hasAuthtype(authtype, "251");
		if (!CommonUtils.hasAuthtype(authtype, "350")) {
			CommonUtils.hasAuthtype(authtype, "352");
		}
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
	}
	
	@Override
	public void onRefresh() {
		// Only users with code "25" send the application query; for others a refresh does nothing.
		if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "25")) {
			queryApplyWorkerList();
		}
	}

	@Override
	public void onReload() {
		super.onReload();
	}

	// 处理查询企业联系人列表
	@SuppressWarnings("unused")
	private void doQueryLocalContactList(final QueryContactListRes res) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				List<ContactVO> list = CommonUtils.mergeServerAndLocalContact(res.list, ContentApi.queryContactList());
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mContactVOList = CommonUtils.dContactVOs(list, App.getInstance().mSession.userId);
							showList();
						}
					});
				}
			}
		});
		t.start();
	}

	// 请求查询申请列表
	private void queryApplyWorkerList() {
		// The request object is sent with no fields set.
		QueryApplyWorkerListReq req = new QueryApplyWorkerListReq();
		ServerApi.queryApplyWorkerList(mHttpClient, req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				final QueryApplyWorkerListRes res = (QueryApplyWorkerListRes) response;
				// Ends the scroll view's refresh animation before the response is checked, so a
				// failed reply does not leave the spinner running.
				refreshScrollView.onRefreshComplete();
				if (res.isSuccess()) {
					// A positive count shows the badge and turns the host's tab tip on; zero or
					// less hides the badge with INVISIBLE and turns the tip off.
					if (res.newWorkerCount > 0) {
						// Counts up to 99 show as digits, and anything from 100 up shows "99+": 7
						// gives "7", 150 gives "99+".
						mNewEmployeeAddView.tipView.setText(res.newWorkerCount < 100 ?String.valueOf(res.newWorkerCount) : "99+");
						mNewEmployeeAddView.tipView.setVisibility(View.VISIBLE);
						// The host is cast to HomeActivity, so hosting this fragment in any other
						// activity throws a ClassCastException here; the null check skips the call
						// once the fragment is detached.
						if (getActivity() != null) {
							((HomeActivity)getActivity()).showMessageTabTip(1, true);
						}
					} else {
						mNewEmployeeAddView.tipView.setVisibility(View.INVISIBLE);
						if (getActivity() != null) {
							((HomeActivity)getActivity()).showMessageTabTip(1, false);
						}
					}
				} else {
					// Only this exact server message, meaning the user lacks the right, sends the
					// user to log in again; any other error is shown as a toast.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	/* 显示联系人列表 */
	private void showList() {
		// An empty box shows the whole list; otherwise the current keyword filter is applied again
		// to the new data.
		if(TextUtils.isEmpty(searchKeyword.getText())){
			showContactList(mContactVOList);
		}else{
			doSearchList(searchKeyword.getText().toString());
		}
	}

	/**
	 * 搜索改变监听事件
	 */
	protected void doSearchKwdChgeListene() {
		// Watches the search box to cap its length at 30 characters and to restore the full list
		// when it is cleared; typing alone does not filter, only the search button does.
		searchKeyword.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Android calls onTextChanged before afterTextChanged, so temp holds the current
				// text when the length checks below read it.
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = searchKeyword.getSelectionStart();
				editEnd = searchKeyword.getSelectionEnd();
				// Past 30 characters it shows a toast, deletes from one before the selection start
				// to the selection end, writes the text back and puts the cursor at the old start.
				if (temp.length() > 30) {
					App.showToast("输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					searchKeyword.setText(s);
					searchKeyword.setSelection(tempSelection);
				}
				// Clearing the box runs doSearchList with an empty keyword; indexOf("") returns 0,
				// so every contact matches and the full list comes back.
				if(temp.length() == 0){
					doSearchList(searchKeyword.getText().toString());
				}
			}
		});
	}
	
	/**
	 * 根据输入的搜索内容进行匹配数据显示
	 */
	protected void doSearchList(String keyword) {
		// Collects the contacts that pass any of four tests: the display name or phone contains
		// the keyword exactly, or the lower-cased pinyin of the name starts with or contains the
		// lower-cased keyword, or the lower-cased initials from getHeaderPingYin start with it.
		List<ContactVO> list = new ArrayList<ContactVO>();
		if(mContactVOList != null){
		for(ContactVO vo : mContactVOList){
			if(vo.displayName.indexOf(keyword) > -1 || vo.phone.indexOf(keyword) > -1){
				// Removing before adding keeps a contact that passes several tests to one entry,
				// placed in the order of mContactVOList; a contact that passes all four tests is
				// still listed once.
				list.remove(vo);
				list.add(vo);
			}
			// Both sides are lower-cased with the default locale, so pinyin matches ignore case,
			// while the name and phone test above is case-sensitive.
			if(PinyinUtils.getPingYin(vo.displayName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))){
				list.remove(vo);
				list.add(vo);
			}
			if(PinyinUtils.getHeaderPingYin(vo.displayName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))){
				list.remove(vo);
				list.add(vo);
			}
			if(PinyinUtils.getPingYin(vo.displayName).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()))>-1){
				list.remove(vo);
				list.add(vo);
			}
		  }
		}
		// An empty result is handed on too; the list's empty view then shows its "no contacts"
		// text.
		showContactList(list);
	}

	/**
	 * Hides the loading hint, ends any refresh, then replaces the adapter; load-more is off
	 * because the whole list is passed in at once.
	 */
	private void showContactList(List<ContactVO> list) {
		// 关闭加载提示
		dismissLoad();
		mListView.onRefreshComplete();
		mAdapter = new HomeContactListAdapter(getActivity(), list);
		// 不用加载更多
		mListView.setCanLoadMore(false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the contact from the current adapter by the clicked position and passes its phone
		// to ProgramUtils.gotoDial.
		String phone = mAdapter.getItem(position).phone;
		ProgramUtils.gotoDial(getActivity(), phone);
	}

	@Override
	public void onClick(View v) {
		// Row clicks match the include ids passed to initRowView; ids not listed here do nothing.
		switch (v.getId()) {
			case R.id.company_warn1:
			case R.id.company_warn2:
			case R.id.company_warn3:
				// The three warning rows share one screen and pass a type instead: company_warn1
				// gives 0, company_warn2 gives 1, company_warn3 gives 2.
				int type = 0;
				if(v.getId() == R.id.company_warn2){
					type = 1;
				}else if(v.getId() == R.id.company_warn3){
					type = 2;
				}
				startActivity(CompanyWarnActivity.getLaunchIntent(getActivity(), type));
				break;
			case R.id.do_search:
				//点击搜索，对输入的搜索内容进行过滤
				doSearchList(searchKeyword.getText().toString());
				break;
			case R.id.inc_amb_project:
				startActivity(AmbProjectManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_department:
				startActivity(DepartmentManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_employee:
				// Opens employee management with the title "员工管理", four null arguments and true.
				startActivity(EmployeesManagedActivity.getLaunchIntent(getActivity(), "员工管理", null, null, null, null, true));
				break;
			case R.id.inc_flow_path:
				// 跳转到流程管理页面
				startActivity(FlowPathManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_pay_type:
				// 支出资金分类管理
				startActivity(AmountsTypeManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_income_type:
				startActivity(IncomeTypeManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_role:
				// 角色管理
				startActivity(RoleManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_offices_type:
				startActivity(OfficeManagedActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_vir_bal_main:
				startActivity(AmbVirBalManActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_work:
				// 岗位管理
				startActivity(EntWoMaActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_alarm_remind:
				// 告警提示
				startActivity(AlarmHintActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_contact:
				// 跳转到联系人列表页面
				startActivity(ContactListActivity.getLaunchIntent(getActivity(), "企业联系人"));
				break;
		}
	}
}
