/*
 * Lists office types, filters them by keyword as the user types, and opens the add or edit screen
 * for them. The full list from each successful query is kept in mAmountsTypes. Each search builds
 * a new filtered list and a new OfficeManagedAdapter, leaving the full list unchanged. Adding or
 * editing uses one request code, and a RESULT_OK under it reloads the list through onRefresh. A
 * reload applies the current search text again, so an active filter survives.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryOfficeTypeListReq;
import com.dranorex.finwork.model.net.QueryOfficeTypeListRes;
import com.dranorex.finwork.model.net.QueryOfficeTypeListRes.OfficeTypes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * <pre>
 *     desc   : 事务分类页面
 * </pre>
 */
public class OfficeManagedActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
	/**
	 * Shared by the add and the edit screens; a RESULT_OK under this code reloads the list.
	 */
	private static final int REQUEST_CODE_ITEM = 1001;

	protected EditText searchKeyword;

	private OfficeManagedAdapter mAdapter;

	/**
	 * Holds the full, unfiltered list from the last successful query; searches read it but never
	 * change it.
	 */
	private QueryOfficeTypeListRes mAmountsTypes = new QueryOfficeTypeListRes();

	private PtrPageListView mListView;

	/**
	 * Latest text passed to onTextChanged, which afterTextChanged uses for its length check.
	 */
	private CharSequence temp;

	private int editStart;

	private int editEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amounts_type_managed);

		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));

		initView();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("事务分类页面列表");
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("事务分类页面列表");
		MobclickAgent.onPause(this); // 友盟统计
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("事务分类");
		// This activity is the search field's TextWatcher, so every edit filters the list again.
		searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入事务分类", this);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有事务分类"));
		findViewById(R.id.add_amounts_type).setOnClickListener(this);
		findViewById(R.id.display_multistage_info).setVisibility(View.GONE);
	}

	/**
	 * showLoad is balanced by dismissLoad in the query callback, which runs on success and on
	 * failure.
	 */
	private void initData() {
		showLoad();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page and loads again; the request below sets no fields.
		mPage.firstPage();
		queryOfficeTypeList();
	}

	protected void queryOfficeTypeList() {
		QueryOfficeTypeListReq req = new QueryOfficeTypeListReq();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				// Stops the pull-to-refresh indicator whether or not the query succeeded.
				mListView.onRefreshComplete();
				QueryOfficeTypeListRes res = (QueryOfficeTypeListRes) response;
				if (res.isSuccess()) {
					// Replaces the contents in place, so mAmountsTypes stays the one master list
					// that searches read.
					mAmountsTypes.list.clear();
					mAmountsTypes.list.addAll(res.list);
					showList();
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
	 * Shows the full list when the search field is empty, and otherwise filters with the current
	 * text.
	 */
	private void showList() {
		dismissLoad();
		if (TextUtils.isEmpty(searchKeyword.getText())) {
			showList(mAmountsTypes);
		} else {
			doSearchList(searchKeyword.getText().toString());
		}
	}

	private void showList(QueryOfficeTypeListRes res) {
		mAdapter = new OfficeManagedAdapter(this, res.list);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * An item matches if its raw name contains the keyword (case-sensitive), or if its getPingYin
	 * or getHeaderPingYin form starts with or contains it (lower-cased in the default locale).
	 * Example: the name "Travel" matches "ave" but not "AVE" by the raw check. An empty keyword
	 * matches every item, because indexOf("") is 0.
	 */
	protected void doSearchList(String keyword) {
		QueryOfficeTypeListRes res = new QueryOfficeTypeListRes();
		if (mAmountsTypes != null) {
			for (OfficeTypes amount : mAmountsTypes.list) {
				if (amount.name.indexOf(keyword) > -1) {
					// Removing before adding keeps an item that passes several checks from
					// appearing twice; items keep the order of the master list.
					res.list.remove(amount);
					res.list.add(amount);
				}
				if (PinyinUtils.getPingYin(amount.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) { // 按拼音及首字母搜索
					res.list.remove(amount);
					res.list.add(amount);
				}
				if (PinyinUtils.getHeaderPingYin(amount.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					res.list.remove(amount);
					res.list.add(amount);
				}
				if (PinyinUtils.getPingYin(amount.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
					res.list.remove(amount);
					res.list.add(amount);
				}
				if (PinyinUtils.getHeaderPingYin(amount.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
					res.list.remove(amount);
					res.list.add(amount);
				}
			}
		}
		// Each search installs a new adapter on the new list.
		showList(res);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_amounts_type) {
			startActivityForResult(OfficeAddActivity.getLaunchIntent(this, "新建分类"), REQUEST_CODE_ITEM);

		} else if (id == R.id.do_search) {
			doSearchList(searchKeyword.getText().toString());

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
			showLoad();
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mAdapter holds the list now shown, which may be filtered, so position picks the row the
		// user actually tapped.
		startActivityForResult(OfficeUpdateActivity.getLaunchIntent(this, "编辑分类", mAdapter.getItem(position)), REQUEST_CODE_ITEM);
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, OfficeManagedActivity.class);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged runs before afterTextChanged, so temp already holds the full new text.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = searchKeyword.getSelectionStart();
		editEnd = searchKeyword.getSelectionEnd();
		// Over 30 characters, the text from editStart-1 to editEnd is deleted and the cursor put
		// back. Example: typing a 31st character at the end gives editStart=editEnd=31, and
		// delete(30,31) removes it. setText fires this watcher again with 30 characters, which
		// also runs a search.
		if (temp.length() > 30) {
			App.showToast("输入的字数已经超过了限制！");
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			searchKeyword.setText(s);
			searchKeyword.setSelection(tempSelection);
		}
		// Runs on every change; clearing the field matches every item and shows the full list.
		doSearchList(searchKeyword.getText().toString());
	}
}
