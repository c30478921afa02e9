/*
 * Lets the user edit an existing bank card and send the changes to the server. onCreate reads the
 * prefilled fields from the extras that getLaunchIntent writes, starts an async fetch of bank
 * names, then builds and fills the views. Three drop-down pop-ups share one selection callback;
 * flag1 to flag3 record which pop-up was opened last, so setValue knows which list a position
 * belongs to. Submitting reads every field, works out a password-state flag, RSA-encrypts the
 * password fields and posts an update request. On success the activity finishes with RESULT_OK.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddBankCardRes;
import com.dranorex.finwork.model.net.QueryBankNamesReq;
import com.dranorex.finwork.model.net.QueryBankNamesRes;
import com.dranorex.finwork.model.net.UpdateBankCardInfoReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateBankCardInfo extends BaseActivity implements View.OnClickListener, BankCardIncreaseAbstractSpinerAdapter.IOnItemSelectListener {
	/**
	 * Extra keys shared by getLaunchIntent, which writes them, and onCreate, which reads them, so
	 * changing a value here changes both sides at once.
	 */
	private static final String REQUEST_CARDTYPE = "request_card_type";//账户类型
	private static final String REQUEST_BANKTYPE = "request_bank_type";//开户行类型
	private static final String REQUEST_BANKCARDNAME = "request_bankcard_name";//开户行
	private static final String REQUEST_BANKCARDID = "request_bankcard_id";//卡号
	private static final String REQUEST_ACCTBANKNAME = "request_acctBankName";//银行别名
	private static final String UKEYNUM_UKEYNUMTYPE = "request_ukeynum_type";//柜员号
	private static final String UKEYNUM_PWDSTATE = "request_setpwd_state";//密码是否设置
	private static final String UKEYNUM_CARDLOGINNAME = "request_card_loginName";//登录名
	private static final String REQUEST_PWDSAVEPATH = "request_pwdSavePath";//密码是否联网
	private static final String REQUEST_USERNAME = "request_user_name";//用户名
	private TextView mCardTypeTextView;
	private TextView mBankNameTextView;
	private TextView mUkeyNumTextView;
	private EditText mPayNameEditText;
	private EditText mBankIdEditText;
	private EditText mAcctBankNameEditText;
	private EditText mPayAccountEditText;
	private BankCardIncreaseSpinerPopWindow mSpinerPopWindow1;
	private BankCardIncreaseSpinerPopWindow mSpinerPopWindow2;
	private BankCardIncreaseSpinerPopWindow mSpinerPopWindow3;
	private LinearLayout applyAndAuthPsw;
	private LinearLayout apply;
	private LinearLayout AuthPsw;
	private LinearLayout user;
	private Button btn_ok;
	/**
	 * Card type code set by setValue: "1" for a personal pick and "2" for any other pick. It stays
	 * null until the user picks from the card-type drop-down.
	 */
	private String choose;
	/**
	 * The fields from here down to mUkeyNum hold the intent values and are only used to prefill
	 * views in initData. The request is built from the views, so edits made on screen win.
	 */
	private String mCardType;
	private String mBankName;
	private String mPayName;
	private String mBankId;
	private String mAcctBankName;
	private String mPayAccount;
	private String mUkeyNum;
	/**
	 * 银行密码的位置
	 */
	private String mBankCardPwdLocation = "0";
	private EditText mBankPsdEditText;
	private EditText mUkeyPassEditText;
	private EditText mBankLoginPwdEditText;
	private EditText mApplyLoginpwdEditText;
	private EditText mApplyBankpsdEditText;
	private EditText mApplyKeypassEditText;
	private EditText mAuthLoginpwdEditText;
	private EditText mAuthBankpsdEditText;
	private EditText mAuthKeypassEditText;
	/**
	 * Before the first click all three flags are false. After that, onClick leaves at most one of
	 * them true, naming the pop-up that was opened last, and setValue only acts on the list whose
	 * flag is set.
	 */
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	/**
	 * Backing lists for the three pop-ups. The card-type and ukey lists are rebuilt on every open;
	 * the bank-name list is filled once, when the name query returns.
	 */
	private List<String> mCardTypeList = new ArrayList<>();//账户
	private List<String> mBankNamesList = new ArrayList<>();//开户
	private List<String> mUkeyNumList = new ArrayList<>();
	/**
	 * Maps a bank name to its bankType from the query. doUpdateBankCardInfo looks it up by the
	 * displayed name, so a name missing from the query result gives a null bankType.
	 */
	private HashMap<String, String> map = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_increase);
		mCardType = getIntent().getStringExtra(REQUEST_CARDTYPE);
		mBankName = getIntent().getStringExtra(REQUEST_BANKCARDNAME);
		mPayName = getIntent().getStringExtra(REQUEST_USERNAME);
		mBankId = getIntent().getStringExtra(REQUEST_BANKCARDID);
		mAcctBankName = getIntent().getStringExtra(REQUEST_ACCTBANKNAME);
		mPayAccount = getIntent().getStringExtra(UKEYNUM_CARDLOGINNAME);
		mUkeyNum = getIntent().getStringExtra(UKEYNUM_UKEYNUMTYPE);
		// The query runs asynchronously, and its success path only fills mBankNamesList and map.
		// It can start before the views exist, but the bank drop-down stays empty until it
		// returns.
		doQueryBankNamesList();
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("银行卡信息");
		mCardTypeTextView = (TextView) initItemView(R.id.inc_cardType, "账户类型");
		mBankNameTextView = (TextView) initItemView(R.id.inc_bankName, "开户行");
		mPayNameEditText = (EditText) initItemView(R.id.inc_payName, "户名");
		mBankIdEditText = (EditText) initItemView(R.id.inc_bankId, "卡号");
		mAcctBankNameEditText = (EditText) initItemView(R.id.inc_acctBankName, "银行别名");
		// The ukey row's value view is looked up directly, so unlike the rows set up through
		// initItemView its title is not set here.
		mUkeyNumTextView = (TextView) findViewById(R.id.inc_ukeyNum).findViewById(R.id.tv_value);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		findViewById(R.id.inc_cardType).setOnClickListener(this);
		findViewById(R.id.inc_bankName).setOnClickListener(this);
		findViewById(R.id.inc_ukeyNum).setOnClickListener(this);

		mBankNameTextView.setOnClickListener(this);
		mUkeyNumTextView.setOnClickListener(this);

		// Three separate pop-ups all report to this activity's onItemClick; the flags set in
		// onClick tell setValue which one fired.
		mSpinerPopWindow1 = new BankCardIncreaseSpinerPopWindow(this);
		mSpinerPopWindow1.setItemListener(this);
		mSpinerPopWindow2 = new BankCardIncreaseSpinerPopWindow(this);
		mSpinerPopWindow2.setItemListener(this);
		mSpinerPopWindow3 = new BankCardIncreaseSpinerPopWindow(this);
		mSpinerPopWindow3.setItemListener(this);
	}

	private void initData() {
		// "1" shows the personal label and "2" the enterprise label; any other value, including
		// null, leaves the view's existing text.
		if ("1".equals(mCardType)) {
			mCardTypeTextView.setText("个人账户");
		} else if ("2".equals(mCardType)) {
			mCardTypeTextView.setText("企业账户");
		}
		mBankNameTextView.setText(mBankName);
		mPayNameEditText.setText(mPayName);
		mBankIdEditText.setText(mBankId);
		mAcctBankNameEditText.setText(mAcctBankName);
		mPayAccountEditText.setText(mPayAccount);
		mUkeyNumTextView.setText(mUkeyNum);
	}

	//银行卡开户行列表
	private void doQueryBankNamesList() {
		// On success the bank names are stored. On failure the server message is shown, and the
		// exact no-permission message also sends the user to log in through CommonUtils.doLogin.
		NetworkTool.getInstance().generalServe60s(new QueryBankNamesReq(), mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryBankNamesRes res = (QueryBankNamesRes) response;
				if (res.isSuccess()) {
					saveBankNamesList(res);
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
	 * Sets the row's tv_title and returns its tv_value child. Callers cast the result to TextView
	 * or EditText, so each row's tv_value must really be that type.
	 */
	private View initItemView(int parentid, String title) {
		View view = findViewById(parentid);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		return view.findViewById(R.id.tv_value);
	}

	//遍历银行卡开户行列表
	private void saveBankNamesList(QueryBankNamesRes res) {
		// A repeated bankName is added to the list twice, while the map keeps only the bankType of
		// the last entry with that name.
		for (QueryBankNamesRes.List list : res.list) {
			mBankNamesList.add(list.bankName);
			map.put(list.bankName, list.bankType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				App.showToast(mBankCardPwdLocation);
				doUpdateBankCardInfo();
				break;
			case R.id.inc_cardType: //弹出选择账户类型窗口
				flag1 = true;
				flag2 = false;
				flag3 = false;
				mCardTypeList.removeAll(mCardTypeList);//清空之前list中的数据，防止数据重复
				mCardTypeList.add("个人账户");
				mCardTypeList.add("企业账户");
				mSpinerPopWindow1.refreshData(mCardTypeList, 0);
				// Matching the pop-up width to the anchor view lines the list up under the field
				// it edits.
				mSpinerPopWindow1.setWidth(mCardTypeTextView.getWidth());
				mSpinerPopWindow1.showAsDropDown(mCardTypeTextView);
				break;
			case R.id.inc_bankName: //弹出选择开户行窗口
				flag1 = false;
				flag2 = true;
				flag3 = false;
				// This list is not rebuilt here. If the bank-name query has not returned yet, the
				// pop-up opens empty.
				mSpinerPopWindow2.refreshData(mBankNamesList, 0);
				mSpinerPopWindow2.setWidth(mBankNameTextView.getWidth());
				mSpinerPopWindow2.showAsDropDown(mBankNameTextView);
				break;
			case R.id.inc_ukeyNum: //弹出选择ukey窗口
				// The other branches always set flag3 to false, so skipping this block when flag3
				// is already true leaves the same flag state as setting the flags again.
				if (!flag3){
					flag1 = false;
					flag2 = false;
					flag3 = true;
				}
				mUkeyNumList.removeAll(mUkeyNumList);//清空之前list中的数据，防止数据重复
				mUkeyNumList.add("1");
				mUkeyNumList.add("2");
				mUkeyNumList.add("3");
				mSpinerPopWindow3.refreshData(mUkeyNumList, 0);
				mSpinerPopWindow3.setWidth(mUkeyNumTextView.getWidth());
				mSpinerPopWindow3.showAsDropDown(mUkeyNumTextView);
				break;
		}
	}

	private void doUpdateBankCardInfo() {
		// choose is set only when a card type is picked from the drop-down. It stays null until
		// then, so the prefilled mCardType is used in that case.
		final String cardType = choose != null ? choose : mCardType;
		final String bankName = mBankNameTextView.getText().toString();
		final String payName = mPayNameEditText.getText().toString();
		// Looks up the bank type by the text currently shown, so the value sent always matches the
		// name on screen, or is null if the map has no such name.
		final String bankType =  map.get(mBankNameTextView.getText().toString());
		final String bankId = mBankIdEditText.getText().toString();
		final String acctBankName = mAcctBankNameEditText.getText().toString();
		final String payAccount = mPayAccountEditText.getText().toString();
		final String ukeyNum = mUkeyNumTextView.getText().toString();

		final String bankLoginPwd =  mBankLoginPwdEditText.getText().toString();
		final String bankPsd =  mBankPsdEditText.getText().toString();
		final String ukeyPass =  mUkeyPassEditText.getText().toString();
		final String applyLoginpwd =  mApplyLoginpwdEditText.getText().toString();
		final String applyBankpsd =  mApplyBankpsdEditText.getText().toString();
		final String applyKeypass =  mApplyKeypassEditText.getText().toString();
		final String authLoginpwd =  mAuthLoginpwdEditText.getText().toString();
		final String authBankpsd =  mAuthBankpsdEditText.getText().toString();
		final String authKeypass =  mAuthKeypassEditText.getText().toString();

		final String state;
		// Any non-empty field out of the nine gives "0"; only all nine empty gives "1". For
		// example, a single filled bank password yields "0".
		if (TextUtils.isEmpty(mBankLoginPwdEditText.getText()) && TextUtils.isEmpty(mBankPsdEditText.getText()) && TextUtils.isEmpty(mUkeyPassEditText.getText())
				&& TextUtils.isEmpty(mApplyLoginpwdEditText.getText()) && TextUtils.isEmpty(mApplyBankpsdEditText.getText()) && TextUtils.isEmpty(mApplyKeypassEditText.getText())
				&& TextUtils.isEmpty(mAuthLoginpwdEditText.getText()) && TextUtils.isEmpty(mAuthBankpsdEditText.getText()) && TextUtils.isEmpty(mAuthKeypassEditText.getText())) {
			state = "1";//未设置 传"1"
		} else {
			state = "0";//已设置 传"0"
		}

		// The progress indicator shown here is dismissed as the first step of the response
		// callback, on success and on failure alike.
		showProgress(R.string.waiting);
		UpdateBankCardInfoReq req = new UpdateBankCardInfoReq();
		req.cardType = cardType;
		req.bankName = bankName;
		req.bankType = bankType;
		req.payName = payName;
		req.bankId = bankId;
		req.acctBankName = acctBankName;
		req.payAccount = payAccount;
		req.ukeyNum = ukeyNum;
		// pwdSavePath is sent as "0" no matter what the caller put in the REQUEST_PWDSAVEPATH
		// extra.
		req.pwdSavePath = "0";
		req.state = state;

		//密码进行加密处理
		String encryptedBankLoginPwd = CommonUtils.encryptRSA(bankLoginPwd);
		String encryptedBankPsd = CommonUtils.encryptRSA(bankPsd);
		String encryptedUkeyPass = CommonUtils.encryptRSA(ukeyPass);
		String encryptedApplyLoginpwd = CommonUtils.encryptRSA(applyLoginpwd);
		String encryptedApplyBankpsd = CommonUtils.encryptRSA(applyBankpsd);
		String encryptedApplyKeypass = CommonUtils.encryptRSA(applyKeypass);
		String encryptedAuthLoginpwd = CommonUtils.encryptRSA(authLoginpwd);
		String encryptedAuthBankpsd = CommonUtils.encryptRSA(authBankpsd);
		String encryptedAuthKeypass = CommonUtils.encryptRSA(authKeypass);

		req.bankLoginPwd = encryptedBankLoginPwd;
		req.bankPsd = encryptedBankPsd;
		req.ukeyPass = encryptedUkeyPass;
		req.applyLoginpwd = encryptedApplyLoginpwd;
		req.applyBankpsd = encryptedApplyBankpsd;
		req.applyKeypass = encryptedApplyKeypass;
		req.authLoginpwd = encryptedAuthLoginpwd;
		req.authBankpsd = encryptedAuthBankpsd;
		req.authKeypass = encryptedAuthKeypass;

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				AddBankCardRes res = (AddBankCardRes) response;
				// On success the caller receives RESULT_OK with an empty Intent and this screen
				// closes. Failure handling matches the bank-name query.
				if (res.isSuccess()) {
					App.showToast("修改成功");
					setResult(Activity.RESULT_OK, new Intent());
					finish();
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
	 * Each branch checks that pos is in range for its own list and that its flag is set, so a
	 * position from one pop-up is never read against another pop-up's list.
	 */
	private void setValue(int pos) {

		if (pos >= 0 && pos < mCardTypeList.size() && flag1) {
			String value = mCardTypeList.get(pos);
			mCardTypeTextView.setText(value);
			if ("个人账户".equals(value)) {
				// A personal account hides the extra password group, forces the ukey number to "1"
				// and makes the ukey row unclickable; an enterprise pick shows the group and makes
				// the row clickable again.
				choose = "1";
				applyAndAuthPsw.setVisibility(View.GONE);
				//柜员号个人默认为1
				mUkeyNumTextView.setText("1");
				findViewById(R.id.inc_ukeyNum).setClickable(false);
			} else {
				choose = "2";
				applyAndAuthPsw.setVisibility(View.VISIBLE);
				findViewById(R.id.inc_ukeyNum).setClickable(true);
			}
		}
		if (pos >= 0 && pos < mBankNamesList.size() && flag2) {
			String value = mBankNamesList.get(pos);
			mBankNameTextView.setText(value);
		}
		if (pos >= 0 && pos < mUkeyNumList.size() && flag3) {
			// While the card-type text reads personal, the chosen position is ignored and the ukey
			// number stays "1".
			if ("个人账户".equals(mCardTypeTextView.getText().toString())){
				mUkeyNumTextView.setText("1");
			}else {
				String value = mUkeyNumList.get(pos);
				mUkeyNumTextView.setText(value);
				// The ukey number decides which password groups show. "1" shows only user, "2"
				// adds apply, and "3" adds AuthPsw; for example, picking "2" leaves AuthPsw
				// hidden.
				if ("1".equals(value)) {

					user.setVisibility(View.VISIBLE);
					apply.setVisibility(View.GONE);
					AuthPsw.setVisibility(View.GONE);
				}
				if ("2".equals(value)) {
					user.setVisibility(View.VISIBLE);
					apply.setVisibility(View.VISIBLE);
					AuthPsw.setVisibility(View.GONE);
				}
				if ("3".equals(value)) {
					user.setVisibility(View.VISIBLE);
					apply.setVisibility(View.VISIBLE);
					AuthPsw.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onItemClick(int pos) {
		setValue(pos);
	}

	/**
	 * Packs each argument under its extra key; onCreate reads back the ones it needs under the
	 * same keys.
	 */
	public static Intent getLaunchIntent(Context context, String bankCardName,
										 String bankCardId, String bankType, String cardType, String userName,
										 String acctBankName, String pwdSavePath,String uKeyNum, String state, String cardLoginName) {
		Intent intent = new Intent(context, UpdateBankCardInfo.class);
		intent.putExtra(REQUEST_BANKCARDNAME, bankCardName);
		intent.putExtra(REQUEST_BANKCARDID, bankCardId);
		intent.putExtra(REQUEST_BANKTYPE, bankType);
		intent.putExtra(REQUEST_CARDTYPE, cardType);
		intent.putExtra(UKEYNUM_UKEYNUMTYPE, uKeyNum);
		intent.putExtra(UKEYNUM_PWDSTATE, state);
		intent.putExtra(UKEYNUM_CARDLOGINNAME, cardLoginName);
		intent.putExtra(REQUEST_USERNAME, userName);
		intent.putExtra(REQUEST_ACCTBANKNAME, acctBankName);
		intent.putExtra(REQUEST_PWDSAVEPATH, pwdSavePath);
		return intent;
	}
}
