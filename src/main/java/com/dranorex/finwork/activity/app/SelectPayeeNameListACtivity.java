/*
 * Shows a department's payee accounts, lets the user filter them by typed text, and returns the
 * tapped payee to the caller as an IntentResult. Loading always goes queryCheckText, then
 * doQueryList, then decryptMode, then showList, then doShowList. The encryption check sets
 * encryptionState before decryptMode reads it. isFresh lets the text watcher skip the one change
 * caused by clearing the search box after a load. The full list lives in sortList, and every
 * filter pass builds a new adapter from it. Returning with RESULT_OK from the add-account or
 * encryption screen reloads the list.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.PayeeAccountDetailActivity;
import com.dranorex.finwork.activity.settings.PayeeAccountListAdapter;
import com.dranorex.finwork.activity.settings.PayeeAccountListAdapter.ViewBean;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryPayeeListReq;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptDialog.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SelectPayeeNameListACtivity extends BaseActivity implements OnPtrRefreshListener, OnClickListener, OnItemClickListener {
	
	/**
	 * Both request codes lead to the same reload in onActivityResult; the encryption dialog's
	 * launch of the settings screen also passes REQUEST_CODE_ITEM as an argument.
	 */
	private static final int REQUEST_CODE_ENCRYPTION = 1002;
	private static final int REQUEST_CODE_ITEM = 1003;

	protected BackHeaderHelper mHeaderHelper;

	private IntentParam mParam;
	private EditText mAccountEditText;
	private ImageButton mAccountClearButton;
	protected PtrPageListView mListView;
	private Button btn_ok;

	private PromptDialog mPromptDialog;
	/**
	 * Set to true just before doQueryList clears the search box, so the watcher consumes that one
	 * change and does not filter.
	 */
	private boolean isFresh;
	
	/**
	 * Written only by queryCheckText and read by decryptMode, so a reload started from
	 * onActivityResult reuses the value from the last check.
	 */
	private boolean encryptionState;
	
	protected PayeeAccountListAdapter mAdapter;
	/**
	 * Holds the full, unfiltered list from the last successful load; doSearchList filters this and
	 * never changes it.
	 */
	protected ArrayList<ViewBean> sortList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payee_name_list);
		// Must be launched with an Intent from getLaunchIntent, since initView and doQueryList
		// read mParam fields with no null check.
		mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
		initView();
		initData();
	}

	private void initView() {
		mHeaderHelper = BackHeaderHelper.init(this);
		ImageView imageView = mHeaderHelper.getMoreIv();
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.mipmap.add1);
		// The header icon opens the add-account screen; a RESULT_OK return reloads the list
		// through onActivityResult.
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = PayeeAccountDetailActivity.getLaunchIntent(SelectPayeeNameListACtivity.this, "添加收款账户");
				startActivityForResult(intent, REQUEST_CODE_ITEM);
			}
		});
		
		findViewById(R.id.tv_payeeName).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_payeeAccount).setVisibility(View.VISIBLE);
		mHeaderHelper.setTitle(mParam.title);
		mAccountEditText = (EditText) findViewById(R.id.et_account);
		mAccountClearButton = (ImageButton) findViewById(R.id.btn_account_clear);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		EditTextClearHelper.register(mAccountEditText, mAccountClearButton);
		domAccountTextChangedListener();
		
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
	}
	
	/**
	 * Resetting sortList to empty means a filter run before the load finishes matches nothing.
	 */
	private void initData() {
		
		sortList = new ArrayList<ViewBean>();
		
		showLoad();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		queryCheckText();
	}
	
	@Override
	public void onReload() {
		super.onReload();
		initData();
	}
	
	protected void domAccountTextChangedListener(){
		mAccountEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This skips exactly one change, the setText(null) in doQueryList, and then clears
				// the flag.
				if (isFresh) {
					isFresh = false;
					return;
				}

				editStart = mAccountEditText.getSelectionStart();
				editEnd = mAccountEditText.getSelectionEnd();
				// Over 30 characters, the character just before the cursor is removed. Example:
				// typing a 31st character at the end puts the cursor at 31, so delete(30, 31)
				// drops it. setText re-enters this watcher, which filters with 30 characters, and
				// then this outer call filters again.
				if (temp.length() > 30) {
					App.showToast("输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mAccountEditText.setText(s);
					mAccountEditText.setSelection(tempSelection);
				}
				
				doSearchList(mAccountEditText.getText().toString());
			}
		});
	}

	/**
	 * A row matches if its name contains the key exactly (case-sensitive), or if its full pinyin
	 * or its pinyin initials start with the key, ignoring case. An empty key matches every row
	 * because indexOf("") returns 0.
	 */
	private void doSearchList(String key) {
		ArrayList<ViewBean> sortList1 = new ArrayList<ViewBean>();
		if (sortList != null) {
			for (ViewBean viewBean : sortList) {
				if (viewBean.name.indexOf(key)>-1) {
					sortList1.add(viewBean);
				} else if (PinyinUtils.getPingYin(viewBean.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
					sortList1.add(viewBean);
				}else if (PinyinUtils.getHeaderPingYin(viewBean.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
					sortList1.add(viewBean);
				}
			}
		}
		doShowList(sortList1);
	}
	
	/**
	 * Does nothing when encryption is off. Otherwise it decrypts four fields of each record in
	 * place, so it must run before showList copies them into rows.
	 */
	private void decryptMode(QueryPayeeListRes res){
        if (!encryptionState) {
            return;
        }
        String secterKey = SpApi.getSecterKey();
        for (QueryPayeeListRes.List record : res.list) {
            //解密收款人账号
            record.payeeaccount = SecretUtils.decryptMode(secterKey, record.payeeaccount);
            //解密收款人开户行联行
            record.payeesubbrach = SecretUtils.decryptMode(secterKey, record.payeesubbrach);
            //解密收款人开户行
            record.payeeaddr = SecretUtils.decryptMode(secterKey, record.payeeaddr);
            //解密收款人名称
            record.payeename = SecretUtils.decryptMode(secterKey, record.payeename);
        }
    }
	
	private void queryCheckText() {
		// Sets encryptionState, which decryptMode reads when the list arrives. With encryption on,
		// the list is loaded only if the stored key passes the check; otherwise a dialog points to
		// the password settings.
		NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryCheckTextRes res = (QueryCheckTextRes) response;
				if (res.isSuccess()) {
					encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
					if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
						doQueryList();
						return;
					}
					// doQueryList will not run, so the load indicator and the refresh state are
					// stopped here.
					dismissLoad();
					mListView.onRefreshComplete();
					// The message depends on whether no key is stored at all or a stored key
					// failed the check.
					if (TextUtils.isEmpty(SpApi.getSecterKey())) {
						showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
					} else {
						showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
					}
				} else {
					dismissLoad();
					mListView.onRefreshComplete();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}
	
	/**
	 * Reached from queryCheckText after the check passes, and from onActivityResult without a new
	 * check.
	 */
	private void doQueryList() {
		QueryPayeeListReq req = new QueryPayeeListReq();
		req.departId = mParam.departId;
		NetworkTool.getInstance().generalServe60s(req ,mModel, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
                mListView.onRefreshComplete();
				QueryPayeeListRes res = (QueryPayeeListRes) response;
				if (res.isSuccess()) {
                    // Clearing the box here means showList normally takes the unfiltered branch.
                    isFresh = true;
					mAccountEditText.setText(null);
                    decryptMode(res);
					showList(res);
					saveData(res);
				} else {
					App.showToast(res.getErrMsg());
					// For this one error text the user is also sent to login, after the toast.
					if ("该用户无此权限".equals(res.getErrMsg())) {
			            CommonUtils.doLogin();
			        }
				}
			}
		});
	}
	
	/**
	 * Builds one row per record, in server order with no sorting. Each row carries an IntentResult
	 * with isSelected true, which marks it as picked from the list. Then it shows either the whole
	 * list or the current filter.
	 */
	private void showList(QueryPayeeListRes result) {

		ArrayList<ViewBean> sortList = new ArrayList<ViewBean>();
		
		for (QueryPayeeListRes.List itemBean:result.list) {
			ViewBean viewBean = new ViewBean();
			
			IntentResult data = new IntentResult();
			data.payeeId = itemBean.payeeId;
			data.payeeAccount = itemBean.payeeaccount;
			data.payeeName = itemBean.payeename;
			data.provinceName = itemBean.collectionprovince;
			data.cityName = itemBean.collectioncity;
			data.bankName = itemBean.payeeaddr;
			data.bankBranchName = itemBean.payeesubbrach;
			data.isSelected = true;
			data.telNo = itemBean.telNo;
			data.cardType = itemBean.cardType;
			
			viewBean.name = itemBean.payeename;
			viewBean.account = itemBean.payeeaccount;
			viewBean.value = data;
			viewBean.remark = itemBean.remark;
			viewBean.bankName = itemBean.payeeaddr;
			viewBean.bankBranchName = itemBean.payeesubbrach;
			sortList.add(viewBean);
		}
		
		this.sortList = sortList;
		
		if (TextUtils.isEmpty(mAccountEditText.getText())) {
			doShowList(this.sortList);
		} else {
			doSearchList(mAccountEditText.getText().toString());
		}
	}
	
	private void saveData(QueryPayeeListRes result){
	}
	
	/**
	 * One dialog instance is reused, and each call replaces its message and callback.
	 */
	private void showDialog(String message) {
		if (null == mPromptDialog) {
			mPromptDialog = new PromptDialog(this);
		}
		
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(message);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("去设置");
		
		mPromptDialog.setCallback(new Callback() {
			
			@Override
			public void onRightButtonClick() {
				Intent intent = SetEncryptionActivity.getLaunchIntent(SelectPayeeNameListACtivity.this, "设置通讯密码", REQUEST_CODE_ITEM);
				startActivityForResult(intent, REQUEST_CODE_ENCRYPTION);
			}
			
			@Override
			public void onLeftButtonClick() {
				// Cancel only stops the indicators; the list stays as it was.
				dismissLoad();
                mListView.onRefreshComplete();
			}
		});
		
		mPromptDialog.show();
	}
	
	/**
	 * Each call replaces the adapter, so onItemClick reads rows from the list shown last.
	 */
	protected void doShowList(ArrayList<ViewBean>list) {
		mAdapter = new PayeeAccountListAdapter(this, list);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Sorts in place and returns the same list. Names are compared character by character, and
	 * matching characters are skipped. Two differing Chinese characters are compared by pinyin;
	 * any other differing pair is compared as single-character strings. If no pair differs, the
	 * shorter name comes first. Example: "ab" against "abc" returns 2 - 3 = -1. Two different
	 * Chinese characters with the same pinyin compare equal, so the loop continues. An empty name
	 * sets no flag and returns 0 against any name.
	 */
	protected ArrayList<ViewBean> doSortList(ArrayList<ViewBean> list) {
		// 排序
		Collections.sort(list, new Comparator<ViewBean>() {
			@Override
			public int compare(ViewBean o1, ViewBean o2) {
				int o1Length = o1.name.length();
				int o2Length = o2.name.length();
				int length = o1Length < o2Length ? o1Length : o2Length;
				char[] o1Char = o1.name.toCharArray();
				char[] o2Char = o2.name.toCharArray();
				String o1Str = null;
				String o2Str = null;
				boolean judgeString = false;
				for (int i = 0; i < length; i++) {
					if (o1Char[i] == o2Char[i]) {
						judgeString = true;
						continue;
					}
					o1Str = String.valueOf(o1Char[i]);
					o2Str = String.valueOf(o2Char[i]);
					if (CommonUtils.judgeStringIsChinese(String.valueOf(o1Char[i]))
							&& CommonUtils.judgeStringIsChinese(String.valueOf(o2Char[i]))) {
						o1Str = PinyinUtils.getPingYin(String.valueOf(o1Char[i]));
						o2Str = PinyinUtils.getPingYin(String.valueOf(o2Char[i]));
					}
					
					int compare = o1Str.compareTo(o2Str);
					if (compare != 0) {
						return compare;
					}
				}
				if (judgeString) {
					return o1Length - o2Length;
				}
				return 0;
			}
		});
		return list;
	}
	
	@Override
	public void onClick(View v) {
		// Returns free text typed in the box with isSelected false, which the caller can use to
		// tell it apart from a picked row.
		if (v.getId()==R.id.btn_ok) {
			String payeeName = mAccountEditText.getText().toString();
			if (TextUtils.isEmpty(payeeName)) {
				App.showToast("请输入收款账户名称:");
				return;
			}
			IntentResult itemBean = new IntentResult();
			itemBean.payeeName = payeeName;
			itemBean.isSelected = false;
			finishForResult(itemBean);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after an account is added or encryption is set up, going straight to
		// doQueryList.
		if (RESULT_OK==resultCode && (requestCode==REQUEST_CODE_ENCRYPTION || REQUEST_CODE_ITEM==requestCode) ) {
			showLoad();
			doQueryList();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Returns the IntentResult that showList stored on the tapped row.
		finishForResult((IntentResult) mAdapter.getItem(position).value);
	}

	/**
	 * Callers read the payee from the "result_data" extra.
	 */
	private void finishForResult(IntentResult item) {
		Intent data = new Intent();
		data.putExtra("result_data", item);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Packs title and departId into the "param_data" extra that onCreate reads.
	 */
	public static Intent getLaunchIntent(Context context, String title, String departId) {
		IntentParam param = new IntentParam();
		param.title = title;
		param.departId = departId;
		Intent intent = new Intent(context, SelectPayeeNameListACtivity.class);
		intent.putExtra("param_data", param);
		return intent;
	}

	public static class IntentParam implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String departId;
	}

	public static class IntentResult implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 收款人Id
		 */
		public String payeeId;
		/**
		 * 收款账号名称
		 */
		public String payeeName;
		/**
		 * 收款人账号
		 */
		public String payeeAccount;
		/**
		 * 收款人省
		 */
		public String provinceName;
		/**
		 * 收款人市
		 */
		public String cityName;
		/**
		 * 收款人开户行名称
		 */
		public String bankName;
		/**
		 * 收款人分行
		 */
		public String bankBranchName;
		/**
		 * 是否选中条目
		 */
		public boolean isSelected;
		/**
		 * 收款人手机号
		 */
		public String telNo;

		public String cardType;
	}

}
