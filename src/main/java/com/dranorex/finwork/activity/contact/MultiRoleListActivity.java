/*
 * Lets the user pick any number of approval privileges for a worker and returns the chosen
 * privilege ids to the caller. A caller starts it with getLaunchIntent, passing ids that should
 * already be checked. onCreate reads the extras, onRefresh asks the server for the worker's
 * privileges, and showList turns those ids into entries of mWorkerIdList. mWorkerIdList is the one
 * selection list: the adapter reads it to draw check boxes, while the item callback, the
 * select-all row and removeRole change it. Typing in the search box rebuilds the adapter over a
 * filtered copy, and the selection stays shared. Saving, or confirming the leave dialog, sends an
 * IntentResult back under "result_data".
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetWorkerRoleListReq;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultiRoleListActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnPtrRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Extra keys shared by getLaunchIntent and onCreate; REQUEST_ROLE carries an IntentParam of
	 * pre-selected ids.
	 */
	private static final String REQUEST_ROLE = "request_role";
	private static final String REQUEST_WORKER_ID = "request_worker_id";
	private static final String REQUEST_FLOWPATH_TYPE = "request_flowpath_type";
	private static final String REQUEST_ROLE_TITLE = "request_role_title";

	private IntentParam mIntentParam;
	/**
	 * Full, unfiltered privilege list from the last successful query; getRoleList refills this
	 * same list object, so search and select-all read the latest data.
	 */
	private GetWorkerRoleListRes mRoleListRes = new GetWorkerRoleListRes();
	/**
	 * Current selection. The same list object is handed to every adapter, so checks survive a new
	 * search or refresh, and entries are matched by privilegeId rather than by identity.
	 */
	private List<GetWorkerRoleListRes.Privilege> mWorkerIdList = new ArrayList<GetWorkerRoleListRes.Privilege>();//已选的权限
	private List<String> mRoleIdChoose = new ArrayList<>();
	private String workerId;
	/**
	 * Picks the search hint, the flowType sent to the server and whether saving an empty selection
	 * is refused; it is 0 when the extra is missing.
	 */
	private int flowpathType; //流程类型 1001,1003-1007
	/**
	 * Set by any user change to the selection; when true, back asks whether to save.
	 */
	private boolean isNeedSave = false;

	private PtrPageListView mListView;
	protected EditText searchKeyword;
	private MultiRoleListAdapter mAdapter;
	private PromptDialog mPromptDialog;
	private String title;//抬头标题
	/**
	 * Holder for the select-all row, whose checked state mirrors whether every loaded privilege is
	 * selected (see checkChooseAll).
	 */
	private ViewHolder myChooseAllView;//全部默认未选择

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_role_list);
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
				+ (int) DensityUtils.dp2px(this, 48f)
				+ getResources().getDimensionPixelSize(R.dimen.px_1));
		mIntentParam = (IntentParam) getIntent().getSerializableExtra(REQUEST_ROLE);//权限
		workerId = getIntent().getStringExtra(REQUEST_WORKER_ID);//id
		flowpathType = getIntent().getIntExtra(REQUEST_FLOWPATH_TYPE, 0);
		title = getIntent().getStringExtra(REQUEST_ROLE_TITLE);//标题

		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle(title).setRightButton("保存", this);
		mListView = (PtrPageListView) findViewById(R.id.listview);
		// Only these flow types get a search box; 1001 gets a hint about approval privileges, the
		// others a hint about role names.
		if (flowpathType == 1007 || flowpathType == 1003 || flowpathType == 1004 || flowpathType == 1005 || flowpathType == 1006) {
			searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入角色名称搜索", this);
		} else if (flowpathType == 1001) {
			searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入审批权限名称搜索", this);
		}
		myChooseAllView = initItemView(R.id.choose_all, "全选", false);

		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有审批的权限"));
		findViewById(R.id.choose_all).setOnClickListener(this);
	}

	private void initData() {
		if (mIntentParam != null) {
			mRoleIdChoose.addAll(mIntentParam.ids);
		}

		// The list stays empty until the first query answers, and the loading view is dismissed in
		// the response handler.
		showLoad();
		onRefresh();
	}

	/**
	 * 全选条目
	 */
	private ViewHolder initItemView(int parentid, String name, boolean isCheckOn) {
		// Binds a row that already exists in the layout, not a list item; the image and the
		// CheckedTextView are set together because the row shows its state through the image.
		View itemChooseAll = findViewById(parentid);
		ViewHolder holder = new ViewHolder(itemChooseAll);
		holder.checkedTextView.setText(name);
		holder.checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		if (isCheckOn) {
			holder.imageView.setImageResource(R.mipmap.ic_check_box_on);
			holder.checkedTextView.setChecked(true);
		} else {
			holder.imageView.setImageResource(R.mipmap.ic_check_box_off);
			holder.checkedTextView.setChecked(false);
		}
		return holder;
	}

	/**
	 * Called on pull-to-refresh and once from initData; it resets paging to the first page, then
	 * reloads the whole privilege list in one request.
	 */
	@Override
	public void onRefresh() {
		// 第一页
		mPage.firstPage();
		doQueryList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_right_button:
				// Flow types 1001 and 1004–1006 need at least one privilege; for 1003, 1007 and
				// any other type an empty selection can be saved.
				if ((flowpathType == 1001 || flowpathType == 1004 || flowpathType == 1005 || flowpathType == 1006) && mWorkerIdList.size() == 0) {
					App.showToast("请选择一个审批权限");
					return;
				}
				finishForResult();
				break;
			case R.id.choose_all:
				isNeedSave = true;
				// Toggles first, then reads the new state. Checking replaces the selection with
				// every loaded privilege, including those hidden by the current search; unchecking
				// empties it. The adapter may not exist yet if no query has returned.
				myChooseAllView.checkedTextView.setChecked(!myChooseAllView.checkedTextView.isChecked());
				if (myChooseAllView.checkedTextView.isChecked()) {
					myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
					mWorkerIdList.clear();
					mWorkerIdList.addAll(mRoleListRes.privileges);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
					mWorkerIdList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}

	private void clear() {
		mWorkerIdList.clear();
		mAdapter.notifyDataSetChanged();
	}

	private void finishForResult() {
		Intent intent = new Intent();
		IntentResult result = new IntentResult();
		// Example: three selected privileges give the summary "已选3项"; the ids follow the selection
		// order.
		result.name = "已选" + mWorkerIdList.size() + "项";
		result.ids.addAll(getRoleIdList());
		intent.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	protected void doQueryList() {
		GetWorkerRoleListReq req = new GetWorkerRoleListReq();
		req.workerId = workerId;
		// Maps the flow type to the request's flowType: 1003→8, 1004→5, 1005→6, 1006→7, 1007→9.
		// For 1001 and other types flowType is left unset.
		if (flowpathType == 1003) {
			req.flowType = "8";
		} else if (flowpathType == 1004) {
			req.flowType = "5";
		} else if (flowpathType == 1005) {
			req.flowType = "6";
		} else if (flowpathType == 1006) {
			req.flowType = "7";
		} else if (flowpathType == 1007) {
			req.flowType = "9";
		}
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				// The loading and pull-to-refresh indicators end whether or not the call
				// succeeded.
				dismissLoad();
				mListView.onRefreshComplete();
				GetWorkerRoleListRes res = (GetWorkerRoleListRes) response;
				if (res.isSuccess()) {
					getRoleList(res);
					showList();
				} else {
					App.showToast(res.getErrMsg());
					// This exact error message sends the user to log in again.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mWorkerIdList == null) {
			super.onBackPressed();
			return;
		}
		// Leaving with unsaved changes opens a dialog: cancel finishes with no result, and confirm
		// returns the selection as if Save had been pressed.
		if (isNeedSave) {
			showDoAddProcessDialog("所选审批权限尚未保存，是否保存？");
		} else {
			super.onBackPressed();
		}
	}

	private void showDoAddProcessDialog(String content) {
		// The dialog is created once and reused; its callback is set again on every show.
		if (mPromptDialog == null)
			mPromptDialog = new PromptDialog(this);
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(content);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
				finish();
			}

			@Override
			public void onRightButtonClick() {
				finishForResult();
			}
		});
		mPromptDialog.show();
	}

	private void getRoleList(GetWorkerRoleListRes res) {
		// Copies into the existing list instead of replacing the object, so every reader of
		// mRoleListRes.privileges sees the new data.
		mRoleListRes.privileges.clear();
		mRoleListRes.privileges.addAll(res.privileges);
	}

	private List<String> getRoleIdList() {
		List<String> list = new ArrayList<>();
		for (GetWorkerRoleListRes.Privilege privilege : mWorkerIdList) {
			list.add(privilege.privilegeId);
		}
		return list;
	}

	private void showList() {
		dismissLoad();
		// Runs once. Pre-selected ids become privilege objects from the fresh list, then
		// mIntentParam is cleared so a later refresh does not add them again. A privilege with an
		// empty id is skipped, and ids with no matching privilege are dropped.
		if (mIntentParam != null) {
			for (GetWorkerRoleListRes.Privilege privilege : mRoleListRes.privileges) {
				for (String s : mIntentParam.ids) {
					if (TextUtils.isEmpty(privilege.privilegeId)) {
						break;
					}
					if (privilege.privilegeId.equals(s)) {
						mWorkerIdList.add(privilege);
					}
				}
			}
			mIntentParam = null;
		}
		// Select-all is recomputed after each load, since the list size may have changed.
		checkChooseAll();
		// If a keyword is already typed, the fresh data is shown filtered instead of in full.
		if (TextUtils.isEmpty(searchKeyword.getText())) {
			showContactList(mRoleListRes);
		} else {
			doSearchList(searchKeyword.getText().toString());
		}
	}

	private void showContactList(GetWorkerRoleListRes contacts) {
		// A new adapter is built for each shown list, whether full or filtered, and both callers
		// pass the shared selection list.
		mAdapter = new MultiRoleListAdapter(this, contacts.privileges, mWorkerIdList);
		mListView.setAdapter(mAdapter);
		mAdapter.setCallback(new MultiRoleListAdapter.Callback() {
			@Override
			public void onCheckedChanged(boolean isChecked, GetWorkerRoleListRes.Privilege item) {
				// Called from the adapter's getView after a tap. The adapter then redraws the row
				// from mWorkerIdList, so this list update decides what the user sees.
				isNeedSave = true;
				if (isChecked) {
					mWorkerIdList.add(item);
				} else {
					removeRole(item.privilegeId);
				}
				checkChooseAll();
			}
		});
	}

	/**
	 * Marks the tapped row and redraws it; the toggle itself happens in the adapter's getView for
	 * that position.
	 */
	public void setSelection(int selection) {
		mAdapter.setSelection(selection);
		mAdapter.notifyDataSetChanged();
	}

	private void checkChooseAll() {
		// Compares against the full list, not the shown one, so select-all is checked only when
		// every loaded privilege is chosen, and an empty list never counts as all selected.
		// Example: 4 of 4 selected checks it, while 3 of 4 clears it.
		if (mWorkerIdList.size() == mRoleListRes.privileges.size() && mRoleListRes.privileges.size() > 0) {
			myChooseAllView.checkedTextView.setChecked(true);
			myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
		} else {
			myChooseAllView.checkedTextView.setChecked(false);
			myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
		}
	}

	private void removeRole(String id) {
		// Matches by privilegeId because the selection may hold objects from an earlier load; an
		// empty id removes nothing.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		for (int i = 0; i < mWorkerIdList.size(); i++) {
			if (id.equals(mWorkerIdList.get(i).privilegeId)) {
				mWorkerIdList.remove(mWorkerIdList.get(i));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelection(position);
	}

	protected void doSearchList(String keyword) {

		// Builds a filtered copy and leaves mRoleListRes untouched, so clearing the search
		// restores the full list.
		GetWorkerRoleListRes res = new GetWorkerRoleListRes();
		if (mRoleListRes != null) {
			for (GetWorkerRoleListRes.Privilege privilege : mRoleListRes.privileges) {
				//只需要查询名称
				//根据名称，简拼，拼音搜索数据，并排序
				if (privilege.privilegeName.indexOf(keyword) > -1) {
					//如果包含，添加
					res.privileges.remove(privilege);
					// Each test removes the privilege before adding it, so it appears once however
					// many tests match. Because this happens within its own pass, results keep the
					// server order. The name test is case-sensitive; the pinyin tests lowercase
					// both sides with the default locale.
					res.privileges.add(privilege);
				}
				if (PinyinUtils.getPingYin(privilege.privilegeName).toLowerCase(Locale.getDefault())
						.startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					// 拼音全拼以关键字开头
					res.privileges.remove(privilege);
					res.privileges.add(privilege);
				}
				if (PinyinUtils.getHeaderPingYin(privilege.privilegeName).toLowerCase(Locale.getDefault())
						.startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					//拼音首字母以关键字开头
					res.privileges.remove(privilege);
					res.privileges.add(privilege);
				}
				if (PinyinUtils.getPingYin(privilege.privilegeName).toLowerCase(Locale.getDefault())
						.indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
					// 拼音全拼包含搜索的关键字
					res.privileges.remove(privilege);
					res.privileges.add(privilege);
				}
				if (PinyinUtils.getHeaderPingYin(privilege.privilegeName).toLowerCase(Locale.getDefault())
						.indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
					// 拼音头字母包含搜索的关键字
					res.privileges.remove(privilege);
					res.privileges.add(privilege);
				}
			}
		}
		// The new adapter shows only the matches, while select-all still acts on the full list.
		showContactList(res);
	}

	/**
	 * Text seen by the last onTextChanged, and the cursor range read in afterTextChanged, for the
	 * activity's own watcher methods.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;

	/**
	 * 搜索框
	 */
	protected void doSearchKwdChgeListene() {
		// A second watcher with its own state; apart from the 30-character trim, it searches only
		// when the box becomes empty.
		searchKeyword.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = searchKeyword.getSelectionStart();
				editEnd = searchKeyword.getSelectionEnd();
				if (temp.length() > 30) {
					App.showToast("输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					searchKeyword.setText(s);
					searchKeyword.setSelection(tempSelection);
				}
				if (temp.length() == 0) {
					doSearchList(searchKeyword.getText().toString());
				}
			}

		});
	}

	/**
	 * Android calls onTextChanged before afterTextChanged, so temp holds the new text when
	 * afterTextChanged checks its length.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = searchKeyword.getSelectionStart();
		editEnd = searchKeyword.getSelectionEnd();
		// Over 30 characters, the character just before the cursor is deleted. Example: typing a
		// 31st character at the end deletes range 30–31, leaving 30. Every change, trimmed or not,
		// reruns the filter.
		if (temp.length() > 30) {
			App.showToast("输入的字数已经超过了限制！");
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			searchKeyword.setText(s);
			searchKeyword.setSelection(tempSelection);
		}
		doSearchList(searchKeyword.getText().toString());
	}

	@Override
	protected void overridePendingTransitionForEnter() {
		overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
	}

	@Override
	protected void overridePendingTransitionForExit() {
		overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
	}

	/**
	 * Builds the start intent; pass the currently chosen ids so they show as checked. ids must not
	 * be null, since it is copied with addAll.
	 */
	public static Intent getLaunchIntent(Context context, String title, List<String> ids, String workerId, int flowpathType) {
		Intent intent = new Intent(context, MultiRoleListActivity.class);
		intent.putExtra(REQUEST_WORKER_ID, workerId);//人员id
		intent.putExtra(REQUEST_FLOWPATH_TYPE, flowpathType);
		intent.putExtra(REQUEST_ROLE_TITLE, title);
		IntentParam param = new IntentParam();
		param.ids.addAll(ids);
		intent.putExtra(REQUEST_ROLE, param);
		return intent;
	}

	/**
	 * Carries pre-selected ids in; IntentResult carries the summary text and the chosen ids back.
	 */
	public static class IntentParam implements Serializable {

		private static final long serialVersionUID = 1L;
		public List<String> ids = new ArrayList<>();
	}

	public static class IntentResult implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;
		public List<String> ids = new ArrayList<>();

		public IntentResult() {

		}

		public IntentResult(String itemName, List<String> itemIds) {
			this.name = itemName;
			ids.addAll(itemIds);
		}

	}

	/**
	 * Holds the views of the select-all row, which uses the same view ids as list items.
	 */
	class ViewHolder {
		public ImageView imageView;
		public CheckedTextView checkedTextView;

		public ViewHolder(View view) {
			this.imageView = (ImageView) view.findViewById(R.id.iv_choose);
			this.checkedTextView = (CheckedTextView) view.findViewById(R.id.tv_role_name);
		}
	}

}
