/*
 * Edits one 往来单位 through the server. The id extra chooses add or edit mode, which sets the title,
 * whether the delete button shows, and which request doSave sends. In edit mode queryData fills
 * the fields, the status and the account list from the server. The account list can then be
 * replaced through CustomerListActivity, whose result updates mCustomerAccounts and its count
 * text. Save, update and delete each show a progress dialog, send one request and end in
 * finishWith, which closes the screen on success or shows the server's error and stays open.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddCurrentCustomerReq;
import com.dranorex.finwork.model.net.AddCurrentCustomerRes;
import com.dranorex.finwork.model.net.CurrentCustomerReq;
import com.dranorex.finwork.model.net.CurrentCustomerRes;
import com.dranorex.finwork.model.net.DeleteCurrentCustomerReq;
import com.dranorex.finwork.model.net.DeleteCurrentCustomerRes;
import com.dranorex.finwork.model.net.UpdateCurrentCustomerReq;
import com.dranorex.finwork.model.net.UpdateCurrentCustomerRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.widget.ConfirmDialog;

import java.util.ArrayList;

/**
 * 往来单位编辑: a null id adds a new entry, any other id loads that entry to change or delete it.
 * A save or a delete closes the screen with RESULT_OK.
 */
public class CurrentCustomerEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key of the id extra, written by getLaunchIntent and read in onCreate.
	 */
	private static final String ID = "id";
	private static final int REQUEST_ACCOUNTS = 1000;

	/**
	 * Null or empty means add mode; every check uses TextUtils.isEmpty, so an empty id also counts
	 * as a new entry.
	 */
	private String mId;
	/**
	 * The status of the loaded entry, sent back unchanged on update.
	 */
	private String mStatus;
	/**
	 * The chosen accounts, shown only as a count. The whole list is replaced by the query result
	 * or by the result from CustomerListActivity.
	 */
	private ArrayList<String> mCustomerAccounts = new ArrayList<>();

	private EditText mNameEt;                   //  往来单位名称
	private EditText mUsersNameEt;              //  联系人
	private EditText mPhoneEt;                  //  联系电话
	private EditText mAddressEt;                //  联系地址
	private CheckBox mCustomerCb;               //  客户
	private CheckBox mSupplierCb;               //  供应商
	private TextView mAccountsTv;               //  收款账号
	private ConfirmDialog mDeleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id must be read before initView, which uses it to choose the title and whether the
		// delete button shows.
		mId = getIntent().getStringExtra(ID);
		setContentView(R.layout.activity_current_customer_edit);
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle(TextUtils.isEmpty(mId) ? "添加往来单位" : "编辑往来单位")
				.setRightButton("保存", this);
		mNameEt = (EditText) findViewById(R.id.et_name);
		mUsersNameEt = (EditText) findViewById(R.id.et_users_name);
		mPhoneEt = (EditText) findViewById(R.id.et_phone);
		mAddressEt = (EditText) findViewById(R.id.et_address);
		mCustomerCb = (CheckBox) findViewById(R.id.cb_customer);
		mSupplierCb = (CheckBox) findViewById(R.id.cb_supplier);
		mAccountsTv = (TextView) findViewById(R.id.tv_accounts);
		mAccountsTv.setOnClickListener(this);
		View deleteBtn = findViewById(R.id.btn_delete);
		deleteBtn.setOnClickListener(this);
		deleteBtn.setVisibility(TextUtils.isEmpty(mId) ? View.GONE : View.VISIBLE);
	}

	private void initData() {
		showAccounts();
		if (!TextUtils.isEmpty(mId)) {
			queryData();
		}
	}

	private void showAccounts() {
		// A null text leaves the row blank when the list is empty; three accounts show as 已选3个.
		mAccountsTv.setText(mCustomerAccounts.isEmpty() ? null : "已选" + mCustomerAccounts.size() + "个");
	}

	private void queryData() {
		showProgress(R.string.waiting);
		CurrentCustomerReq req = new CurrentCustomerReq();
		req.id = mId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				dismissProgress();
				CurrentCustomerRes response = (CurrentCustomerRes) res;
				// On failure the fields stay empty and mStatus stays null, yet mId is still set,
				// so a later save sends an update for that id.
				if (response.isSuccess()) {
					CurrentCustomerRes.Data data = response.mData;
					mNameEt.setText(data.name);
					mUsersNameEt.setText(data.usersName);
					mPhoneEt.setText(data.phone);
					mAddressEt.setText(data.address);
					mCustomerCb.setChecked(data.customer);
					mSupplierCb.setChecked(data.supplier);
					mStatus = data.status;
					mCustomerAccounts = data.customerAccounts;
					showAccounts();
				} else {
					App.showToast(response.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_right_button:
				doSave();
				break;
			case R.id.tv_accounts:
				// The current list is handed over so the picker can start from it, and its result
				// is read in onActivityResult.
				startActivityForResult(CustomerListActivity.getLaunchIntent(this, mCustomerAccounts), REQUEST_ACCOUNTS);
				break;
			case R.id.btn_delete:
				showDeleteDialog();
				break;
		}
	}

	private void doSave() {
		String name = mNameEt.getText().toString().trim();
		// Only the name is required; the other fields may be sent empty.
		if (TextUtils.isEmpty(name)) {
			App.showToast("请输入往来单位名称");
			return;
		}
		// The progress dialog is shown before either request and dismissed in each callback before
		// finishWith runs.
		showProgress(R.string.waiting);
		if (TextUtils.isEmpty(mId)) {
			AddCurrentCustomerReq req = new AddCurrentCustomerReq();
			req.name = name;
			req.usersName = mUsersNameEt.getText().toString().trim();
			req.phone = mPhoneEt.getText().toString().trim();
			req.address = mAddressEt.getText().toString().trim();
			req.customer = mCustomerCb.isChecked();
			req.supplier = mSupplierCb.isChecked();
			req.customerAccounts = mCustomerAccounts;
			NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
				@Override
				public void onCompleted(BaseResponse res) {
					dismissProgress();
					finishWith((AddCurrentCustomerRes) res);
				}
			});
		} else {
			UpdateCurrentCustomerReq req = new UpdateCurrentCustomerReq();
			req.id = mId;
			req.name = name;
			req.usersName = mUsersNameEt.getText().toString().trim();
			req.phone = mPhoneEt.getText().toString().trim();
			req.address = mAddressEt.getText().toString().trim();
			req.customer = mCustomerCb.isChecked();
			req.supplier = mSupplierCb.isChecked();
			// mStatus is null here if the earlier query failed or has not yet returned.
			req.status = mStatus;
			req.customerAccounts = mCustomerAccounts;
			NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
				@Override
				public void onCompleted(BaseResponse res) {
					dismissProgress();
					finishWith((UpdateCurrentCustomerRes) res);
				}
			});
		}
	}

	private void showDeleteDialog() {
		// The dialog is built once and reused on later taps; only its right button deletes.
		if (mDeleteDialog == null) {
			mDeleteDialog = new ConfirmDialog(this);
			mDeleteDialog.setMessage("确定删除该往来单位吗？");
			mDeleteDialog.setLeftButton("取消");
			mDeleteDialog.setRightButton("确定");
			mDeleteDialog.setCallback(new ConfirmDialog.Callback() {
				@Override
				public void onRightButtonClick() {
					doDelete();
				}

				@Override
				public void onLeftButtonClick() {
				}
			});
		}
		mDeleteDialog.show();
	}

	private void doDelete() {
		showProgress(R.string.waiting);
		DeleteCurrentCustomerReq req = new DeleteCurrentCustomerReq();
		req.id = mId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse res) {
				dismissProgress();
				finishWith((DeleteCurrentCustomerRes) res);
			}
		});
	}

	/**
	 * Shared by add, update and delete. A successful response of any of them closes the screen
	 * with RESULT_OK. A failure leaves the user's input on screen and shows the server's message.
	 */
	private void finishWith(BaseResponse response) {
		if (response.isSuccess()) {
			setResult(RESULT_OK);
			finish();
		} else {
			App.showToast(response.getErrMsg());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The account picker's result replaces the list with the list it returns under SURE_LIST.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ACCOUNTS) {
			mCustomerAccounts = data.getStringArrayListExtra(CustomerListActivity.SURE_LIST);
			showAccounts();
		}
	}

	/**
	 * A null id opens the screen to add a new entry.
	 */
	public static Intent getLaunchIntent(Context context, String id) {
		Intent intent = new Intent(context, CurrentCustomerEditActivity.class);
		// A null id is still put as an extra, and getStringExtra then returns null, which gives
		// add mode.
		intent.putExtra(ID, id);
		return intent;
	}
}
