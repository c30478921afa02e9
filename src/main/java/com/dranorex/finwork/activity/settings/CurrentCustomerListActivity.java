/*
 * Shows the business units fetched from the server and filters them locally as the user types.
 * Each row tap either returns the chosen entry to the caller or opens the editor for it. The type
 * and status launch extras go into the request and also set the mode. A non-empty type turns the
 * screen into a picker that returns a SubData under SUBDATA and hides the add button, and a
 * non-empty status adds a clear-selection button. Each successful load replaces mRes, rebuilds the
 * adapter and clears the search field. An editor launched with REQUEST_EDIT triggers a reload when
 * it reports RESULT_OK.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 往来单位列表
 */
public class CurrentCustomerListActivity extends BaseActivity implements OnPtrRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate and written by getLaunchIntent.
	 */
	private static final String TYPE = "type";
	private static final String STATUS = "status";
	/**
	 * Result extra key under which the chosen or cleared SubData is returned.
	 */
	public static final String SUBDATA = "subdata";
	private BackHeaderHelper mHelper;
	private CurrentCustomerListAdapter mAdapter;
	/**
	 * Last successful response, which search filters against; while it is null the text watcher
	 * ignores input.
	 */
	private CurrentCustomerListRes mRes;
	/**
	 * Set just before the search field is cleared after a load, so the one afterTextChanged that
	 * clearing triggers is skipped instead of re-filtering.
	 */
	private boolean isRefresh;
	private PtrPageListView mLv;
	private EditText mEt;
	private static final int REQUEST_EDIT = 1000;
	private String type;
	private String status;
	/**
	 * Reused for every refresh; its type and status are filled once in initData.
	 */
	private CurrentCustomerListReq req = new CurrentCustomerListReq();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before initView because the title, the clear button and the add
		// button's visibility depend on them.
		type = getIntent().getStringExtra(TYPE);
		status = getIntent().getStringExtra(STATUS);
		setContentView(R.layout.activity_current_customer_list);
		initView();
		initData();

	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("往来单位管理");
		if(TextUtils.equals(type, "customer")){
			mHelper.setTitle("选择客户");
		} else if (TextUtils.equals(type, "supplier")) {
			mHelper.setTitle("选择供应商");
		}
		if(!TextUtils.isEmpty(status)){
			mHelper.setRightButton("清空已选", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clear button returns an entry whose name and id are empty strings, with
					// RESULT_OK, so the caller can drop its current choice.
					CurrentCustomerListRes.SubData data = new CurrentCustomerListRes.SubData();
					data.name = "";
					data.id = "";
					finishData(data);
				}
			});
		}
		mEt = SearchHelper.init(this).setTextChangedListener("搜索往来单位名称", new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mRes == null) {
					return;
				}
				if (isRefresh) {
					isRefresh = false;
					return;
				}
				if(TextUtils.isEmpty(s)){
					// An empty query restores the full list from mRes.
					mAdapter = new CurrentCustomerListAdapter(mRes.mData.list);
					mLv.setAdapter(mAdapter);
				}else {
					// Deleting from the Editable inside afterTextChanged calls this watcher again
					// with the trimmed 30-character text, which then does the filtering, so this
					// pass only returns.
					if(s.length() > 30){
						s.delete(30, s.length());
						App.showToast("最多只能输入30个字");
						return;
					}
					String text = s.toString();
					ArrayList<CurrentCustomerListRes.SubData> temp = new ArrayList<>();
					for (CurrentCustomerListRes.SubData subData : mRes.mData.list) {
						// An entry matches if its name contains the query anywhere, or if its full
						// pinyin or its pinyin initials start with the query, ignoring case. The
						// checks run in order and stop at the first match, so no entry is added
						// twice.
						if(subData.name.indexOf(text) > -1){
							temp.add(subData);
						}else if( PinyinUtils.getPingYin(subData.name).toLowerCase(Locale.getDefault())
								.startsWith(text.toLowerCase(Locale.getDefault()))){
							temp.add(subData);
						}else if( PinyinUtils.getHeaderPingYin(subData.name).toLowerCase(Locale.getDefault())
								.startsWith(text.toLowerCase(Locale.getDefault()))){
							temp.add(subData);
						}
					}
					// A new adapter is built over the filtered copy, while mRes keeps the full
					// list for later queries.
					mAdapter = new CurrentCustomerListAdapter(temp);
					mLv.setAdapter(mAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		mLv = (PtrPageListView) findViewById(R.id.listView);
		mLv.setOnPtrRefreshListener(this);
		mLv.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有数据"));
		findViewById(R.id.add_btn).setOnClickListener(this);
		// Picker mode (non-empty type) offers no way to add a new unit.
		if(!TextUtils.isEmpty(type)){
			findViewById(R.id.add_btn).setVisibility(View.GONE);
		}
	}

	private void initData() {
		req.type = type;
		req.status = status;
		// The first load goes through the same path as pull-to-refresh.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		showProgress(R.string.waiting);
		queryDataList();
	}

	private void queryDataList() {
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				dismissProgress();
				mLv.onRefreshComplete();
				CurrentCustomerListRes response = (CurrentCustomerListRes) res;
				if (response.isSuccess()) {
					mRes = response;
					mAdapter = new CurrentCustomerListAdapter(response.mData.list);
					mLv.setAdapter(mAdapter);
					// The flag is set before setText(null) so the watcher does not filter again.
					isRefresh = true;
					mEt.setText(null);
				} else {
					App.showToast(response.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mAdapter, which may hold a filtered subset rather than the full
		// list.
		CurrentCustomerListRes.SubData subData = mAdapter.getItem(position);
		if (!TextUtils.isEmpty(type)) {
			finishData(subData);
			return;
		}

		Intent intent = CurrentCustomerEditActivity.getLaunchIntent(this, subData.id);
		startActivityForResult(intent, REQUEST_EDIT);
	}

	private void finishData(CurrentCustomerListRes.SubData subData){
		Intent intent = new Intent();
		intent.putExtra(SUBDATA, subData);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_btn) {
			Intent intent = CurrentCustomerEditActivity.getLaunchIntent(this, null);
			startActivityForResult(intent, REQUEST_EDIT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the editor reloads the list.
		if(resultCode == RESULT_OK && requestCode == REQUEST_EDIT){
			onRefresh();
		}
	}

	/**
	 * Without extras the screen runs in manage mode: a tap opens the editor and the add button is
	 * shown.
	 */
	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, CurrentCustomerListActivity.class);
	}

	public static Intent getLaunchIntent(Context context, String type, String status) {
		Intent intent = new Intent(context, CurrentCustomerListActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra(STATUS, status);
		return intent;
	}

}
