/*
 * A multi-select list of receiving accounts. The caller passes preselected ids under SELECT_LIST,
 * and on the first load the matching entries are marked checked. Selections change through the
 * adapter's selectState callback or the check-all row. selectCount tracks how many entries are
 * checked, so the check-all box follows whether every entry is checked. Saving returns the ids of
 * all checked entries under SURE_LIST. Search filters by name substring into a new adapter over
 * the same entry objects, so isCheck flags survive filtering.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CustomersListReq;
import com.dranorex.finwork.model.net.CustomersListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

/**
 * 收款账户列表
 */
public class CustomerListActivity extends BaseActivity implements TextWatcher, OnPtrRefreshListener,
		View.OnClickListener, CustomerListAdapter.CallBackSateListen {
	private static final String SELECT_LIST = "select_list";
	public static final String SURE_LIST = "sure_list";
	private CustomerListAdapter mAdapter;
	private BackHeaderHelper mHelper;
	private PtrPageListView mLv;
	private CustomersListRes mRes;
	/**
	 * Skips the afterTextChanged triggered by clearing the search field after a load.
	 */
	private boolean isRefresh;
	private EditText mEt;
	private FrameLayout mCheckMainLy;
	private CheckBox mCheck;
	/**
	 * Count of checked entries in mRes's list, compared with the list size to drive the check-all
	 * box.
	 */
	private int selectCount;
	private ArrayList<String> selectIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_list);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("收款账户列表");
		mEt = SearchHelper.init(this).setTextChangedListener("输入收款账户名称", this);
		mCheckMainLy = (FrameLayout) findViewById(R.id.check_all_main);
		mCheck = (CheckBox) findViewById(R.id.checkbox_approval_all);
		mLv = (PtrPageListView) findViewById(R.id.listView);
		mLv.setOnPtrRefreshListener(this);
		ViewUtils.setEmptyView(mLv, new EmptyView(this, "没有数据"));
	}

	private void initData() {
		selectIds = getIntent().getStringArrayListExtra(SELECT_LIST);
		showLoad();
		queryData();
	}

	private void queryData() {
		CustomersListReq req = new CustomersListReq();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				dismissLoad();
				mLv.onRefreshComplete();
				CustomersListRes response = (CustomersListRes) res;
				if (response.isSuccess()) {
					// 选项状态
					mRes = response;
					isRefresh = true;
					// The count and the check-all box are reset because the new response replaces
					// the list.
					selectCount = 0;
					if(mCheck.isChecked()){
						mCheck.setChecked(false);
					}
					// Preselection applies only while mAdapter is still null, meaning the first
					// successful load. For example, ids [a,c] against list [a,b,c] check a and c
					// and give selectCount 2, so check-all stays off; against list [a,c] the count
					// equals the size and check-all is set.
					if(selectIds != null && !selectIds.isEmpty() && mAdapter == null && !mRes.data.list.isEmpty()){
						int count = 0;
						for (CustomersListRes.CustomerSubData subData : mRes.data.list) {
							for (String id : selectIds) {
								if(TextUtils.equals(id, subData.id)){
									subData.isCheck = true;
									count++;
									// Stopping at the first matching id counts each entry once,
									// even if an id appears twice in selectIds.
									break;
								}
							}
						}
						selectCount = count;
						if(selectCount == mRes.data.list.size()){
							mCheck.setChecked(true);
						}
					}
					mAdapter = new CustomerListAdapter(mRes.data.list);
					mAdapter.setListen(CustomerListActivity.this);
					// The save button and the check-all click are only active when there is at
					// least one entry.
					if(mAdapter.getCount() > 0){
						mCheckMainLy.setOnClickListener(CustomerListActivity.this);
						mHelper.setRightButton("保存", CustomerListActivity.this);
					}else {
						mCheckMainLy.setOnClickListener(null);
						mHelper.setRightButtonGone();
					}
					mLv.setAdapter(mAdapter);
					mEt.setText(null);
				} else {
					App.showToast(response.getErrMsg());
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mRes == null) {
			return;
		}
		if(mRes.data.list != null && mRes.data.list.isEmpty()){
			return;
		}
		// The flag is consumed here, so the clear after a load does not rebuild the adapter a
		// second time.
		if (isRefresh) {
			isRefresh = false;
			return;
		}
		ArrayList<CustomersListRes.CustomerSubData> temp = new ArrayList<>();
		for (CustomersListRes.CustomerSubData subData : mRes.data.list) {
			// Matching is a case-sensitive substring test on the name.
			if(subData.name.contains(s.toString())){
				temp.add(subData);
			}
		}
		mAdapter = new CustomerListAdapter(temp);
		mAdapter.setListen(this);
		mLv.setAdapter(mAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onRefresh() {
		queryData();
	}

	@Override
	public void onClick(View v) {
		if(R.id.header_right_button == v.getId()){
			ArrayList<String> sureData = new ArrayList<>();
			// Checked ids are collected from the full list, including entries hidden by the
			// current filter.
			for (CustomersListRes.CustomerSubData subData : mRes.data.list) {
				if(subData.isCheck){
					sureData.add(subData.id);
				}
			}
			Intent intent = new Intent();
			intent.putExtra(SURE_LIST, sureData);
			setResult(RESULT_OK, intent);
			finish();
		}else if(v.getId() == R.id.check_all_main){
			// The box is toggled first, and its new state is then copied to every entry in the
			// full list.
			mCheck.setChecked(!mCheck.isChecked());
			for (CustomersListRes.CustomerSubData subData : mRes.data.list) {
				subData.isCheck = mCheck.isChecked();
			}
			mAdapter.notifyDataSetChanged();
			if(mCheck.isChecked()){
				selectCount = mRes.data.list.size();
			}else {
				selectCount = 0;
			}
		}

	}

	/**
	 * 回调监听
	 * @param subData       源数据
	 */
	@Override
	public void selectState(CustomersListRes.CustomerSubData subData) {
		// Called after the adapter has flipped subData.isCheck. Unchecking decrements the count
		// and clears check-all, and checking increments it and sets check-all once the count
		// reaches the list size.
		if(!subData.isCheck){
			selectCount--;
			if(mCheck.isChecked()){
				mCheck.setChecked(false);
			}
		}else{
			selectCount++;
			if(selectCount == mRes.data.list.size()){
				mCheck.setChecked(true);
			}
		}

	}


	/**
	 * selectIds may be null, in which case nothing is preselected.
	 */
	public static Intent getLaunchIntent(Context context, ArrayList<String> selectIds) {
		Intent intent = new Intent(context, CustomerListActivity.class);
		intent.putExtra(SELECT_LIST, selectIds);
		return intent;
	}
}
