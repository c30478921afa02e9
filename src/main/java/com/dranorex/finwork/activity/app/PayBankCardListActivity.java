/*
 * Lists payment accounts, or bank statement accounts when type is 1, in a pull-to-refresh list
 * with a balance summary above it and a segment control that switches between all, department,
 * personal and cash views. Every load starts with queryCheckText, which asks the server whether
 * encryption is on. Accounts are fetched by doQueryBankcardList only when encryption is off, or
 * when the key saved on the device passes the check. A successful fetch decrypts bank ids, stores
 * the response, rebuilds the four shared lists through the get...List builders (which also write
 * balance totals and latest dates into fields) and then shows the selected view. setTips reads
 * those fields and the stored response, so segment clicks are ignored until a fetch has succeeded;
 * a RESULT_OK return from a detail or key screen reloads everything.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchBankSetListRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SegmentControl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayBankCardListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, SegmentControl.OnSegmentControlClickListener {
	
	/**
	 * Request codes for screens started for a result; onActivityResult reloads the list when any
	 * of the three comes back with RESULT_OK.
	 */
	protected static final int REQUEST_CODE_ITEM = 100;
	
	protected static final int REQUEST_CODE_ADD = 101;
	
	protected static final int REQUEST_CODE_ENCRYPTION = 1002;
	
	protected PtrPageListView mListView;
	
	/**
	 * Receives the multi-line summary that setTips builds.
	 */
	protected TextView      mBalanceView;
	protected SegmentControl mSegmentControl;
	
	protected PayBankCardListAdapter mAdapter;
	
	protected PromptDialog mPromptDialog;
	
	/**
	 * Segment indexes; onSegmentControlClick passes the control's index straight through, so the
	 * control's order must match these values.
	 */
	protected static final int QUERY_TYPE_ALL = 0;
	protected static final int QUERY_TYPE_DEPART = 1;
	protected static final int QUERY_TYPE_PERSONAL = 2;
	protected static final int QUERY_TYPE_MONEY = 3;
	
	/**
	 * Segment currently shown; a later fetch redraws this segment instead of returning to the all
	 * view.
	 */
	protected int queryType;
	
	/**
	 * Chooses the layout, title, empty text and detail screen: 1 for bank statements, 0 for
	 * payment accounts. It defaults to 0, and any other value sets no layout in onCreate.
	 */
	protected int type;
	
	/**
	 * Totals kept as strings, "-" until the first successful fetch; the builders overwrite them
	 * with String.valueOf of a double, and doQueryBankcardList parses allBalance back to add the
	 * cash total.
	 */
	protected String allBalance = "-";
	protected String departBalance = "-";
	protected String personalBalance = "-";
	protected String moneyBalance = "-";
	/**
	 * mBank*, mZhi* and mWe* hold the balances whose thirdType is "1", "2" and "3"; the De fields
	 * are filled by getDepartList and the Pe fields by getPersonalList.
	 */
	protected String mBankDeBalance = "-";
	protected String mBankPeBalance = "-";
	protected String mZhiDeBalance = "-";
	protected String mZhiPeBalance = "-";
	protected String mWeDeBalance = "-";
	protected String mWePeBalance = "-";
	
	/**
	 * Latest date per view, folded through DateUtils.getNewTransdate with each item's transdate;
	 * nothing here resets them, so each refresh folds onto the previous value.
	 */
	protected String allNewTransdate;
	protected String departNewTransdate;
	protected String personalNewTransdate;
	protected String moneyNewTransdate;
	/**
	 * Set by queryCheckText and read by decryptMode to decide whether bank ids need decrypting.
	 */
	protected boolean encryptionState;
	
	/**
	 * Last successful response, null until one arrives; setTips reads its list sizes.
	 */
	protected FetchBankSetListRes mFetchBankSetListRes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// type must already hold 0 or 1 at this point, because initView looks up views that only
		// exist in these layouts.
		if(type == 1) {
			setContentView(R.layout.activity_income_water_list);
		} else  if(type == 0) {
			setContentView(R.layout.activity_pay_bankcard_list);
		}
		
		// initView must run before initData, because the load started there ends by calling
		// mListView.
		initView();
		initData();
	}
	
	private void initView() {
		mSegmentControl = (SegmentControl) findViewById(R.id.segment_control);
		mBalanceView = (TextView) findViewById(R.id.balance_tips);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		// This activity itself handles refresh, item taps and segment clicks.
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mSegmentControl.setOnSegmentControlClickListener(this);
		if(type == 1) {
			BackHeaderHelper.init(this).setTitle("银行流水明细");
			ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有流水"));
		} else if(type == 0) {
			BackHeaderHelper.init(this).setTitle("付款账户列表");
			ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有账户"));
		}
	}
	
	private void initData() {
		// Each full load starts on the all view.
		queryType = QUERY_TYPE_ALL;
		getBankcardList();
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		//查询付款账户列表
		queryCheckText();
	}
	
	//重新加载
	@Override
	public void onReload() {
		// After the base class handles the reload, start over from the all view with the loading
		// indicator shown.
		super.onReload();
		initData();
	}
	
	/**
	 * 查询通讯密码
	 */
	private void queryCheckText() {
		// First step of every load: fetch the encryption state and check text before any account
		// data.
		QueryCheckTextReq req = new QueryCheckTextReq();
		ServerApi.queryCheckText(mHttpClient, req, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {

				QueryCheckTextRes res = (QueryCheckTextRes) response;
				if (res.isSuccess()) {
					// CommonUtils.checkEncryptState derives on/off from the response's stateNew
					// and state; decryptMode uses the stored result later.
					encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
					if (!encryptionState) {//未开启加密功能
						// Encryption is off, so fetch at once; the fetch callback dismisses
						// loading, so this branch does not.
						doQueryBankcardList();
						return;
					}
					// Each branch that stops here must end both the loading indicator and the
					// pull-to-refresh animation itself, because doQueryBankcardList will not run.
					if (TextUtils.isEmpty(SpApi.getSecterKey())) {//开启了加密功能,但Key为空,弹框提示
						dismissLoad();
						mListView.onRefreshComplete();
						showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");

					} else {//开启了加密功能, Key不为空, 校验Key的正确性
						// The saved key is checked against the server's check texts before
						// anything is decrypted; a failed check leads to the dialog asking for the
						// new key.
						boolean checkSuccess = CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state);
						if (checkSuccess) {
							doQueryBankcardList();
						} else {
							dismissLoad();
							mListView.onRefreshComplete();
							showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
						}
					}
				} else {
					// The check failed: a permission error sends the user to log in, and any other
					// error is only shown as a toast.
					dismissLoad();
					mListView.onRefreshComplete();
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	/**
	 * 查询付款账户列表
	 */
	protected void doQueryBankcardList() {
		FetchBankSetListReq req = new FetchBankSetListReq();
		// Accounts are requested for the current session's userId.
		req.phoneId = App.getInstance().mSession.userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				// Loading and refresh end on every outcome, success or failure.
				dismissLoad();
				mListView.onRefreshComplete();
				FetchBankSetListRes res = (FetchBankSetListRes) response;
				if(res.isSuccess()) {
					//解密
					decryptMode(res);
					
					// Stored after decryption and before the builders below, which read from it.
					mFetchBankSetListRes = res;
					
					// The field lists are reused across refreshes, so each one is cleared before
					// it is refilled.
					list.clear();
					// getAllList also resets allBalance to the bank total, which the loop below
					// relies on.
					list.addAll(getAllList()); //全部的集合
					departList.clear();
					departList.addAll(getDepartList());//企业的集合
					personalList.clear();
					personalList.addAll(getPersonalList());//个人的集合
					moneyList.clear();
					moneyList.addAll(getMoneyList());//现金的集合
					
					// getAllList has just set allBalance to a number, so parsing never meets the
					// "-" placeholder. Cash is added on top: a bank total of 120.5 plus cash
					// balances "30" and "" gives 150.5, because empty balances are skipped.
					double all = Double.parseDouble(allBalance);
					for(int i=0; i<moneyList.size(); i++) {
						CardListItem item = moneyList.get(i);
						if(!TextUtils.isEmpty(item.balance)) {
							all += Double.parseDouble(item.balance);
						}
						// allNewTransdate also takes in the cash items' dates.
						allNewTransdate = DateUtils.getNewTransdate(allNewTransdate, item.transdate);
					}
					allBalance = String.valueOf(all);
					// In the all view, cash items come before the bank items.
					list.addAll(0, moneyList); //现金账户放在第0条
					
					showBankcardList(res);
				} else {
					App.showToast(res.getErrMsg());
					// Unlike the check step, a permission error here is shown as a toast first and
					// then also triggers login.
					if("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * list 解密
	 * @param res
	 */
	protected void decryptMode(FetchBankSetListRes res) {


		// Runs only when encryption is on. With the saved key it decrypts bankId of the bank,
		// department and personal entries and leaves moneyList entries as received. It must run
		// before the builders copy bankId into items.
		if(!encryptionState) return;
		String secterKey = SpApi.getSecterKey();
		for(FetchBankSetListRes.List list : res.list) {
			list.bankId = SecretUtils.decryptMode(secterKey, list.bankId);
		}
		for(FetchBankSetListRes.DepartList list : res.departList) {
			list.bankId = SecretUtils.decryptMode(secterKey, list.bankId);
		}
		for(FetchBankSetListRes.PersonalList list : res.personalList) {
			list.bankId = SecretUtils.decryptMode(secterKey, list.bankId);
		}
	}
	
	//查询付款账户列表
	private void getBankcardList() {
		// Shows the loading indicator, then takes the same path as a pull-down refresh.
		showLoad();
		onRefresh();
	}
	
	protected void showBankcardList(FetchBankSetListRes res) {
		// The first load builds the adapter on the all list and writes the all-view summary; later
		// loads redraw whichever segment is selected.
		if(mAdapter == null) {
			setTips(allNewTransdate, QUERY_TYPE_ALL);
			mAdapter = new PayBankCardListAdapter(this, list);
			mListView.setAdapter(mAdapter);
		} else {
			setAdapterList(queryType);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the statement detail screen when type is 1 and the payment detail screen when type
		// is 0, both started for a result so a RESULT_OK return reloads this list.
		CardListItem item = mAdapter.getItem(position);
		if(type == 1) {
			startActivityForResult(IncomeWaterDetailListActivity.getLaunchIntent(this, item), REQUEST_CODE_ITEM);
		} else if(type == 0) {
			startActivityForResult(PayBankCardDetailListActivity.getLaunchIntent(this, item), REQUEST_CODE_ITEM);
		}
	}
	
	@Override
	public void onSegmentControlClick(int index) {
		// Ignored until the first successful fetch, because setAdapterList needs mAdapter and
		// setTips reads mFetchBankSetListRes.
		if(mFetchBankSetListRes == null) return;
		this.queryType =index;
		setAdapterList(index);
	}
	
	protected void setAdapterList(int index) {
		// Each view writes its summary with its own latest date and points the adapter at the
		// matching list; an index outside 0 to 3 changes nothing.
		switch (index) {
		case QUERY_TYPE_ALL:
			setTips(allNewTransdate, index);
			mAdapter.resetDataList(list);
			mAdapter.notifyDataSetChanged();
			break;
		case QUERY_TYPE_DEPART:
			setTips(departNewTransdate, index);
			mAdapter.resetDataList(departList);
			mAdapter.notifyDataSetChanged();
			break;
		case QUERY_TYPE_PERSONAL:
			setTips(personalNewTransdate, index);
			mAdapter.resetDataList(personalList);
			mAdapter.notifyDataSetChanged();
			break;
		case QUERY_TYPE_MONEY:
			setTips(moneyNewTransdate, index);
			mAdapter.resetDataList(moneyList);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return reloads; a cancelled screen leaves the list as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ITEM ||
					requestCode == REQUEST_CODE_ADD ||
					requestCode == REQUEST_CODE_ENCRYPTION) {
				showLoad();
				onRefresh();
			}
		}
	}
	
	private void showDialog(String content) {
		// One dialog is reused, and its message and callback are replaced on each call.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(content);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("去设置");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
				// Cancel only ends loading and refresh; the list keeps whatever it showed last.
				dismissLoad();
				mListView.onRefreshComplete();
			}

			@Override
			public void onRightButtonClick() {
				// Opens key setup with REQUEST_CODE_ENCRYPTION, so a RESULT_OK return runs the
				// check and fetch again with the new key.
				startActivityForResult(SetEncryptionActivity.getLaunchIntent(PayBankCardListActivity.this,
						"设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
			}
		});
		mPromptDialog.show();
	}
	
	/**
	 * Backing lists for the four segments; list holds the cash items first, then the bank items.
	 */
	protected List<CardListItem> list = new ArrayList<>();
	protected List<CardListItem> departList = new ArrayList<>();
	protected List<CardListItem> personalList = new ArrayList<>();
	protected List<CardListItem> moneyList = new ArrayList<>();
	
	//全部的集合
	protected List<CardListItem> getAllList() {
		// Copies each bank entry into a CardListItem and sums the non-empty balances: "100.5", ""
		// and "20" give 120.5. The sum replaces allBalance, and each date is folded into
		// allNewTransdate.
		List<CardListItem> list = new ArrayList<>();
		double all = 0.00;
		for(FetchBankSetListRes.List bankCard : mFetchBankSetListRes.list) {
			CardListItem item = new CardListItem();
			item.uuid = bankCard.uuid;
			item.bankName = bankCard.bankName;
			item.bankId = bankCard.bankId;
			item.cardType = bankCard.cardType;
			item.bankType = bankCard.bankType;
			item.codeNameOnOff = bankCard.codeNameOnOff;
			item.codeName = bankCard.codeName;
			item.balance = bankCard.balance;
			item.transdate = bankCard.transdate;
			item.bankUrl = bankCard.bankUrl;
			item.captureDate = bankCard.captureDate;
			// An empty thirdType defaults to 1; any other value is parsed as an int.
			item.thirdType = TextUtils.isEmpty(bankCard.thirdType)?1:Integer.parseInt(bankCard.thirdType);
			item.thirdAccount = bankCard.thirdAccount;
			if(!TextUtils.isEmpty(bankCard.balance)) {
				all += Double.parseDouble(bankCard.balance);
			}
			allNewTransdate = DateUtils.getNewTransdate(allNewTransdate, bankCard.transdate);
			list.add(item);
		}
		allBalance = String.valueOf(all);
		return list;
	}
	//企业的集合
	protected List<CardListItem> getDepartList() {
		// Copies entries the same way as getAllList, adding userName, and sums the non-empty
		// balances both overall and by thirdType.
		List<CardListItem> list = new ArrayList<>();
		double depart = 0;
		double departBank = 0;
		double departZhi = 0;
		double departWeChat = 0;
		for(FetchBankSetListRes.DepartList bankCard : mFetchBankSetListRes.departList) {
			CardListItem item = new CardListItem();
			item.uuid = bankCard.uuid;
			item.bankName = bankCard.bankName;
			item.bankId = bankCard.bankId;
			item.cardType = bankCard.cardType;
			item.bankType = bankCard.bankType;
			item.codeNameOnOff = bankCard.codeNameOnOff;
			item.codeName = bankCard.codeName;
			item.balance = bankCard.balance;
			item.transdate = bankCard.transdate;
			item.bankUrl = bankCard.bankUrl;
			item.userName = bankCard.userName;
			item.captureDate = bankCard.captureDate;
			item.thirdAccount = bankCard.thirdAccount;
			item.thirdType = TextUtils.isEmpty(bankCard.thirdType)?1:Integer.parseInt(bankCard.thirdType);
			if(!TextUtils.isEmpty(bankCard.balance)) {
				depart += Double.parseDouble(bankCard.balance);

                // Switches on the raw string, so an empty thirdType sets item.thirdType to 1 but
                // matches no case. For example, "50" with type "2" and "10" with type "" give a
                // depart total of 60, departZhi 50 and departBank 0.
                switch (bankCard.thirdType) {
                    case "1":
						departBank += Double.parseDouble(bankCard.balance);
						break;
                    case "2":
						departZhi += Double.parseDouble(bankCard.balance);
						break;
                    case "3":
						departWeChat += Double.parseDouble(bankCard.balance);
						break;
                }

            }
			departNewTransdate = DateUtils.getNewTransdate(departNewTransdate, bankCard.transdate);
			list.add(item);
		}
		// All four totals are written even when the list is empty, as "0.0".
		departBalance = String.valueOf(depart);
		mBankDeBalance = String.valueOf(departBank);
		mZhiDeBalance = String.valueOf(departZhi);
		mWeDeBalance = String.valueOf(departWeChat);
		return list;
	}
	//个人的集合
	protected List<CardListItem> getPersonalList() {
		// Mirrors getDepartList for personal entries, filling personalBalance and the Pe fields.
		List<CardListItem> list = new ArrayList<>();
		double personal = 0;
		double personalBank = 0;
		double personalZhi = 0;
		double personalWeChat = 0;
		for(FetchBankSetListRes.PersonalList bankCard : mFetchBankSetListRes.personalList) {
			CardListItem item = new CardListItem();
			item.uuid = bankCard.uuid;
			item.bankName = bankCard.bankName;
			item.bankId = bankCard.bankId;
			item.cardType = bankCard.cardType;
			item.bankType = bankCard.bankType;
			item.codeNameOnOff = bankCard.codeNameOnOff;
			item.codeName = bankCard.codeName;
			item.balance = bankCard.balance;
			item.transdate = bankCard.transdate;
			item.bankUrl = bankCard.bankUrl;
			item.userName = bankCard.userName;
			item.captureDate = bankCard.captureDate;
			item.thirdAccount = bankCard.thirdAccount;
			item.thirdType = TextUtils.isEmpty(bankCard.thirdType)?1:Integer.parseInt(bankCard.thirdType);
			if(!TextUtils.isEmpty(bankCard.balance)) {
				personal += Double.parseDouble(bankCard.balance);

                // Same split as in getDepartList; a balance with an empty thirdType counts only in
                // the personal total.
                switch (bankCard.thirdType) {
                    case "1":
						personalBank += Double.parseDouble(bankCard.balance);
						break;
                    case "2":
						personalZhi += Double.parseDouble(bankCard.balance);
						break;
                    case "3":
						personalWeChat += Double.parseDouble(bankCard.balance);
						break;
                }
            }
			personalNewTransdate = DateUtils.getNewTransdate(personalNewTransdate, bankCard.transdate);
			list.add(item);
		}
		personalBalance = String.valueOf(personal);
		mBankPeBalance = String.valueOf(personalBank);
		mZhiPeBalance = String.valueOf(personalZhi);
		mWePeBalance = String.valueOf(personalWeChat);
		return list;
	}
	//现金的集合
	protected List<CardListItem> getMoneyList() {
		// Builds the cash items, marks each one isMoney and sums their balances into moneyBalance,
		// with no split by thirdType.
		List<CardListItem> list = new ArrayList<>();
		double money = 0.00;
		for(FetchBankSetListRes.List bankCard : mFetchBankSetListRes.moneyList) {
			CardListItem item = new CardListItem();
			item.uuid = bankCard.uuid;
			item.bankName = bankCard.bankName;
			item.bankId = bankCard.bankId;
			item.cardType = bankCard.cardType;
			item.bankType = bankCard.bankType;
			item.codeNameOnOff = bankCard.codeNameOnOff;
			item.codeName = bankCard.codeName;
			item.balance = bankCard.balance;
			item.transdate = bankCard.transdate;
			item.bankUrl = bankCard.bankUrl;
			item.userName = bankCard.userName;
			item.captureDate = bankCard.captureDate;
			item.isMoney = true;
			item.thirdAccount = bankCard.thirdAccount;
			item.thirdType = TextUtils.isEmpty(bankCard.thirdType)?1:Integer.parseInt(bankCard.thirdType);
			if(!TextUtils.isEmpty(bankCard.balance)) {
				money += Double.parseDouble(bankCard.balance);
			}
			moneyNewTransdate = DateUtils.getNewTransdate(moneyNewTransdate, bankCard.transdate);
			list.add(item);
		}
		moneyBalance = String.valueOf(money);
		return list;
	}
	
	protected void setTips(String dateStr, int queryType) {
		// Writes one view's summary: the account count, then the cut-off date converted by
		// DateUtils.formatDateForStr from "yyyy-MM-dd HH:mm:ss" to month and day, then each
		// balance passed through CommonUtils.formatBudget2.
		StringBuffer builder = new StringBuffer();
		switch (queryType) {
		case QUERY_TYPE_ALL:
			builder.append("共有");
			// The ?: binds looser than +, so with bank entries the count is bank plus cash (3 + 1
			// = 4); with no bank entries it shows "-" even when cash accounts exist.
			builder.append(mFetchBankSetListRes.list.size()==0?"-":mFetchBankSetListRes.list.size() + moneyList.size()).append("个账户,");
			builder.append("截止").append(DateUtils.formatDateForStr(dateStr, "yyyy-MM-dd HH:mm:ss", "MM月dd日")).append("为止,\n");
			builder.append("全部账户余额: ").append(CommonUtils.formatBudget2(allBalance)).append("元").append("\n");
			builder.append("企业银行账户余额: ").append(CommonUtils.formatBudget2(mBankDeBalance)).append("元").append("\n");
			builder.append("个人银行账户余额: ").append(CommonUtils.formatBudget2(mBankPeBalance)).append("元").append("\n");
			builder.append("企业支付宝余额: ").append(CommonUtils.formatBudget2(mZhiDeBalance)).append("元").append("\n");
			builder.append("个人支付宝余额: ").append(CommonUtils.formatBudget2(mZhiPeBalance)).append("元").append("\n");
			builder.append("企业微信支付余额: ").append(CommonUtils.formatBudget2(mWeDeBalance)).append("元").append("\n");
			builder.append("个人微信支付余额: ").append(CommonUtils.formatBudget2(mWePeBalance)).append("元").append("\n");
			builder.append("现金账户余额: ").append(CommonUtils.formatBudget2(moneyBalance)).append("元");
			break;
		case QUERY_TYPE_DEPART:
			builder.append("共有");
			// The other views show "-" for an empty list, otherwise the list size.
			builder.append(mFetchBankSetListRes.departList.size()==0?"-":mFetchBankSetListRes.departList.size()).append("个账户,");
			builder.append("截止").append(DateUtils.formatDateForStr(dateStr, "yyyy-MM-dd HH:mm:ss", "MM月dd日")).append("为止,\n");
			builder.append("企业账户余额: ").append(CommonUtils.formatBudget2(departBalance)).append("元").append("\n");
			builder.append("企业银行账户余额: ").append(CommonUtils.formatBudget2(mBankDeBalance)).append("元").append("\n");
			builder.append("企业支付宝余额: ").append(CommonUtils.formatBudget2(mZhiDeBalance)).append("元").append("\n");
			builder.append("企业微信支付余额: ").append(CommonUtils.formatBudget2(mWeDeBalance)).append("元");
			break;
		case QUERY_TYPE_PERSONAL:
			builder.append("共有");
			builder.append(mFetchBankSetListRes.personalList.size()==0?"-":mFetchBankSetListRes.personalList.size()).append("个账户,");
			builder.append("截止").append(DateUtils.formatDateForStr(dateStr, "yyyy-MM-dd HH:mm:ss", "MM月dd日")).append("为止,\n");
			builder.append("个人账户余额: ").append(CommonUtils.formatBudget2(personalBalance)).append("元").append("\n");
			builder.append("个人银行账户余额: ").append(CommonUtils.formatBudget2(mBankPeBalance)).append("元").append("\n");
			builder.append("个人支付宝余额: ").append(CommonUtils.formatBudget2(mZhiPeBalance)).append("元").append("\n");
			builder.append("个人微信支付余额: ").append(CommonUtils.formatBudget2(mWePeBalance)).append("元");
			break;
		case QUERY_TYPE_MONEY:
			builder.append("共有");
			builder.append(mFetchBankSetListRes.moneyList.size()==0?"-":mFetchBankSetListRes.moneyList.size()).append("个账户,");
			builder.append("截止").append(DateUtils.formatDateForStr(dateStr, "yyyy-MM-dd HH:mm:ss", "MM月dd日")).append("为止,\n");
			builder.append("现金账户余额: ").append(CommonUtils.formatBudget2(moneyBalance)).append("元");
			break;
		}
		mBalanceView.setText(builder);
	}
	
	/**
	 * The launch intent carries no extras.
	 */
	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, PayBankCardListActivity.class);
	}
	
	
	/**
	 * A flat item shared by all four views, built from the response's different entry types; it is
	 * Serializable and handed to the detail screens' getLaunchIntent.
	 */
	public static class CardListItem implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String uuid;
		public String bankName;
		public String bankId;
		public String cardType;
		public String bankBgImageUrl;
		
		public String bankType;
		public String codeNameOnOff;
		public String codeName;
		public String balance;
		public String transdate;
		public String bankUrl;
		public String userName;
		public String captureDate;
		public int thirdType = 1; //1:银行 2:支付宝 3:微信
		
		public boolean openingBank; //是否是开户行
		
		public boolean isHasDate = true;
		
		public boolean isMoney; //是否是现金账户
		
		public String zjbMoney;
		public String waterMy;
		public String transDateBegin;
		public String transDateEnd;
		
		public String thirdAccount;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader.getInstance() returns the library's shared instance, so this empties the
		// image caches for the whole app, not just this screen.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}
}
