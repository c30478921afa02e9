/*
 * Shows a paged list of contracts that the user can either approve or reject in bulk (type 0) or
 * close in bulk (type 1). Pull-to-refresh and page-load fill in the shared ContractApprovalListReq
 * and send it; onCompleted tells the list, approval and close responses apart by their class.
 * Ticking items through the adapter callback or the select-all row slides a bar in or out and
 * keeps its count and amount totals current. Confirming runs fingerprint or authorization-code
 * checks, then handleApproval sends the ticked ids, and the result dialog refreshes the list. The
 * isRefresh and isPage flags stop list loads from overlapping.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.app.ContractLisAdapter;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ContractApprovalListReq;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractApprovalRes;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.model.net.ContractNodeReq;
import com.dranorex.finwork.model.net.ContractNodeRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ContractListPop;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 合同审批列表
 *
 */
public class ContractApprovalListActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener,
		OnPtrRefreshListener, ServerListener, ContractLisAdapter.CallBack, View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Request code for the detail screen; a RESULT_OK reply under this code reloads page 1 in
	 * onActivityResult.
	 */
	private static final int REQUSET_INFO = 1000;//请求详情code

	/**
	 * Action codes for showDialog: ACTION_APPROVAL_SURE refreshes the list once the result is
	 * acknowledged, and ACTION_NODE_TIP starts verification once closing is confirmed.
	 */
	private static final int ACTION_APPROVAL_SURE = 2000;//批量审批
	private static final int ACTION_NODE_TIP = 2001;//是否结项
	private static final String TYPE = "type";
	private static final String IS_OFFTEN_DATA = "is_offten_data";

	private BackHeaderHelper mHelper;

	private PtrPageListView mListView;
	private ContractListPop pop;
	/**
	 * Query shared by every list load; paging rewrites page and rows, and the filter popup or
	 * saved often-data can replace the whole object.
	 */
	private ContractApprovalListReq req = new ContractApprovalListReq();

	private View mainV;

	private Animation myAnimationTranslate;
	private View approvalView;
	private CheckBox mCheckAllBtn;
	private TextView mSizeTv;
	private TextView mMoneyTv;

	private ContractLisAdapter adpter;
	private boolean isOfftenData;
	/**
	 * True while a refresh or a page load is in flight; onRefresh and onPageLoad return early
	 * while either one is set.
	 */
	private boolean isRefresh;
	private boolean isPage;
	private int page = 1;
	/**
	 * Page in force before the latest refresh, restored if that refresh fails.
	 */
	private int prevPage = 1;
	private int type;
	private QueryOftenStatisticsRes mOftenRes;

	/**
	 * Horizontal offset handed to showAsDropDown when the filter popup opens.
	 */
	private int xoff;
	private View mCheckAllMainV;
	private TextView mMsgTv;
	/**
	 * Empty for approve and close; holds the user's text for a reject.
	 */
	private String reason;
	private PromptEdittextDialog mPromptEdittextDialog;
	/**
	 * RSA-encrypted authorization code sent as priPassWd.
	 */
	private String passWord;
	/**
	 * Mapped to status "1" for agree and "0" for reject in handleApproval.
	 */
	private boolean isAgree;
	private InputAuzPwdWindow mInputAuzPwdWindow;
	private ProcessInfoFingptIdctDialog dialog;
	private FingerprintManagerCompat manager;
	private CancellationSignal mCancellationSignal;
	private PromptDialog mPromptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_approval_list);
		// 0 means approve (the default when the extra is absent), 1 means close; the title,
		// buttons, request way and module all depend on it.
		type = getIntent().getIntExtra(TYPE, 0);
		isOfftenData = getIntent().getBooleanExtra(IS_OFFTEN_DATA, false);
		initView();
		initData();
	}

	private void initView() {
		mainV = findViewById(R.id.main);
		String title = "审批合同";
		if (type == 1){
			title = "合同结项";
		}
		mHelper = BackHeaderHelper.init(this)
				.setTitle(title)
				.setRightButton("筛选", this);

		mCheckAllMainV = findViewById(R.id.check_all_main);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mCheckAllBtn = (CheckBox) findViewById(R.id.checkbox_approval_all);
		mMsgTv = (TextView) findViewById(R.id.process_msg_tv);

		mListView.setOnPtrPageListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		approvalView = findViewById(R.id.approval_view);

		mSizeTv = (TextView) findViewById(R.id.process_choose_count_tv);
		mMoneyTv = (TextView) findViewById(R.id.process_choose_total_tv);

		Button mSureBtn = (Button) findViewById(R.id.btn_agree);
		mSureBtn.setOnClickListener(this);
		Button mCancleBtn = (Button) findViewById(R.id.btn_disagree);
		mCancleBtn.setOnClickListener(this);
		// Closing has no reject path, so the second button is hidden.
		if (type == 1){
			mCancleBtn.setVisibility(View.GONE);
			mSureBtn.setText("合同结项");
		}
		// The whole row acts as the select-all toggle, so the checkbox is flipped by hand and then
		// every item is brought in line with it.
		mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adpter == null)
					return;
				mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
				ArrayList<ContractListRes.ContractSubData> mSubDatas = adpter.getSubDatas();
				int totalSize = 0;
				BigDecimal totalAmount = new BigDecimal("0");
				if (mCheckAllBtn.isChecked()) {
					for (int i = 0; i < mSubDatas.size(); i++) {
						final ContractListRes.ContractSubData contractSubData = mSubDatas.get(i);
						// Select-all is capped at 200: indices 0 to 199 are ticked and any later
						// ones are unticked, so with 250 rows loaded the bar reads 200.
						if (i < 200) {
							if (!contractSubData.isCheck) {
								contractSubData.isCheck = true;
							} else {
								contractSubData.isCheck = true;
							}
						} else if (i > 199) {
							contractSubData.isCheck = false;
						}
						if (contractSubData.isCheck) {
							totalSize++;
							totalAmount = totalAmount.add(new BigDecimal(contractSubData.amount));
						}
					}
					// A fromY of 0.1 (above zero) makes headerAnimationTranslat slide the bar in
					// and mark it VISIBLE.
					if (approvalView.getVisibility() == View.GONE) {
						headerAnimationTranslat(0.0f, 0.00f, 0.1f, 0.0f);
					}
					adpter.setSelectCount(totalSize);
					mSizeTv.setText(totalSize + "笔");
					mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");
				} else {
					adpter.setSelectCount(0);
					for (int i = 0; i < mSubDatas.size(); i++) {
						mSubDatas.get(i).isCheck = false;
					}
					if (approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
					}
				}
				adpter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 全选状态的选择
	 */
	@Override
	public void checkState(ContractListRes.ContractSubData contractListItemRes) {
		if (contractListItemRes.isCheck) {
			if (approvalView.getVisibility() == View.GONE) {
				headerAnimationTranslat(0.0f, 0.00f, 0.1f, 0.0f);
			}
			// Select-all turns on either when every row is ticked or when the count reaches 200,
			// matching the select-all cap.
			if (adpter.getSelectCount() == adpter.getCount()) {
				mCheckAllBtn.setChecked(true);
			}
			if (adpter.getSelectCount() == 200) {
				mCheckAllBtn.setChecked(true);
			}
			BigDecimal totalAmount = new BigDecimal("0");
			int totalSize = 0;
			for (ContractListRes.ContractSubData contractSubData : adpter.getSubDatas()) {
				if (contractSubData.isCheck) {
					totalSize++;
					totalAmount = totalAmount.add(new BigDecimal(contractSubData.amount));
				}
			}
			mSizeTv.setText(totalSize + "笔");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");
		} else {
			// Any untick means the list is no longer fully selected.
			if (mCheckAllBtn.isChecked()) {
				mCheckAllBtn.setChecked(false);
			}
			// Finds whether any item is still ticked, stopping at the first one, so the bar hides
			// only when nothing is selected.
			boolean isCheck = false;
			for (ContractListRes.ContractSubData mData : adpter.getSubDatas()) {
				if (isCheck || mData.isCheck)
					isCheck = true;
				else
					isCheck = false;
				if (isCheck)
					break;
			}
			if (!isCheck && (approvalView.getVisibility() == View.VISIBLE))
				headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);

			BigDecimal totalAmount = new BigDecimal("0");
			int totalSize = 0;
			for (ContractListRes.ContractSubData contractSubData : adpter.getSubDatas()) {
				if (contractSubData.isCheck) {
					totalSize++;
					totalAmount = totalAmount.add(new BigDecimal(contractSubData.amount));
				}
			}
			mSizeTv.setText(totalSize + "笔");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");
		}
	}

	/**
	 * Prepares the fingerprint manager, its cancellation signal, the fingerprint dialog and the
	 * popup offset before the first load.
	 */
	private void initData() {
		manager = FingerprintManagerCompat.from(this);
		mCancellationSignal = new CancellationSignal();
		dialog = new ProcessInfoFingptIdctDialog(this);
		xoff = ViewUtils.calWidthAndHeight(this);


		// In often-data mode the list request waits for getOfficeData's reply so that the saved
		// filter can be used.
		if (isOfftenData) {
			//是常用数据,先获取常用数据,再请求合同列表
			getOfficeData();
			return;
		}
		if (type == 0){
			req.way = "APPROVE";
		}else{
			req.way = "CLOSE";
		}
		// Otherwise both requests go out together, and the often-data reply is only stored for the
		// filter popup.
		onRefresh();
		getOfficeData();
	}

	/**
	 * 用于获取常用数据
	 */
	private void getOfficeData() {
		// The module string depends on type, so each mode has its own often-data record.
		QueryOftenStatisticsReq mReq = new QueryOftenStatisticsReq();
		mReq.machine = "android";
		mReq.module = getModule();
		NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryOftenStatisticsRes oftenRes = (QueryOftenStatisticsRes) response;
				if (oftenRes.isSuccess()) {
					mOftenRes = oftenRes;
					if (isOfftenData) {
						// Only the first saved entry is used; its information JSON is turned back
						// into a list request, and a null parse falls back to a default request
						// for the current type.
						QueryOftenStatisticsRes.List list = oftenRes.list.get(0);
						ContractApprovalListReq savedReq = App.getInstance().gson.fromJson(list.information, ContractApprovalListReq.class);
						if (savedReq == null) {
							req.way = type == 0 ? "APPROVE" : "CLOSE";
							onRefresh();
						} else {
							// The saved request is sent directly, skipping onRefresh's flags and
							// progress; page is still 1, so the reply is handled as a first page.
							req = savedReq;
							queryShouldpayData();
						}
					}
				} else {
					App.showToast(oftenRes.getErrMsg());
					// This permission message forces a new login; any other failure only shows a
					// toast.
					if (TextUtils.equals(oftenRes.getErrMsg(), "该用户无此权限"))
						CommonUtils.doLogin();
				}
			}
		});
	}

	/**
	 * Blocked while another load runs; disables the filter button until the reply arrives and asks
	 * for the next page of 20 rows.
	 */
	@Override
	public void onPageLoad() {
		if (isRefresh || isPage) {
			return;
		}
		showProgress("正在加载数据请稍等");
		mHelper.setRightButtonEnable("筛选");
		isPage = true;
		page++;
		req.page = page + "";
		req.rows = "20";
		queryShouldpayData();
	}

	/**
	 * Saves the current page into prevPage so a failed refresh can roll back, then asks for page
	 * 1.
	 */
	@Override
	public void onRefresh() {
		if (isRefresh || isPage) {
			return;
		}
		showProgress("正在加载数据请稍等");
		mHelper.setRightButtonEnable("筛选");
		isRefresh = true;
		prevPage = page;
		page = 1;
		req.page = page + "";
		req.rows = "20";
		queryShouldpayData();
	}


	private void queryShouldpayData() {
		NetworkTool.getInstance().generalServe60s(req, mModel, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		if (response instanceof ContractListRes) {
			// Re-enables the filter button that was disabled when the request was sent.
			mHelper.setRightButton("筛选", this);
			dismissProgress();
			if (isRefresh) {
				isRefresh = false;
			}
			mListView.onRefreshComplete();
			ContractListRes listRes = (ContractListRes) response;
			if (listRes.isSuccess()) {
				if (isPage) {
					isPage = false;
				}
				int size = 0;
				BigDecimal totalAmount = new BigDecimal("0");
				// A first page replaces the adapter and resets the selection UI; fewer than 20
				// rows means this is the last page, and an empty list disables select-all.
				if (page == 1) {
					if (approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
					}
					if (mCheckAllBtn.isChecked()) {
						mCheckAllBtn.setChecked(false);
					}
					adpter = new ContractLisAdapter(listRes.mData.list);
					adpter.setType(1);
					mListView.setAdapter(adpter);
					adpter.setCallBack(this);
					if (listRes.mData.list.size() < 20) {
						mListView.setShowFooterOnLastPage(true);
						mListView.setCanLoadMore(false);
					} else {
						mListView.setCanLoadMore(true);
					}
					if (listRes.mData.list.size() == 0) {
						mCheckAllMainV.setEnabled(false);
					} else {
						mCheckAllMainV.setEnabled(true);
					}
				} else {
					// Later pages are appended; new rows come in unticked, so select-all is
					// cleared when any arrive.
					adpter.addDatas(listRes.mData.list);
					if (listRes.mData.list.size() > 0) {
						if (mCheckAllBtn.isChecked()) {
							mCheckAllBtn.setChecked(false);
						}
					}
					if (listRes.mData.list.size() < 20) {
						mListView.setShowFooterOnLastPage(true);
						mListView.setCanLoadMore(false);
					}
				}
				// The summary counts and sums every loaded row, ticked or not.
				for (ContractListRes.ContractSubData contractListItemRes : adpter.getSubDatas()) {
					size++;
					totalAmount = totalAmount.add(new BigDecimal(contractListItemRes.amount));
				}
				mMsgTv.setText("总计:" + size + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");
			} else {
				// A failed page load steps page back (for example 3 back to 2); a failed refresh
				// restores prevPage.
				if (isPage) {
					isPage = false;
					page--;
				} else {
					page = prevPage;
				}
				if (TextUtils.equals(listRes.getErrMsg(), "该用户无此权限"))
					CommonUtils.doLogin();
				else
					App.showToast(listRes.getErrMsg());
			}
		} else if (response instanceof ContractApprovalRes) {
			mHelper.setRightButton("筛选", this);
			ContractApprovalRes listRes = (ContractApprovalRes) response;
			dismissProgress();
			if (response.isSuccess()) {
				// The server message is shown with a single button; confirming it clears the
				// selection and refreshes.
				showDialog(listRes.getErrMsg(), true, ACTION_APPROVAL_SURE);
			} else {
				if (TextUtils.equals(listRes.getErrMsg(), "该用户无此权限"))
					CommonUtils.doLogin();
				else
					App.showToast(listRes.getErrMsg());
			}
		} else if (response instanceof ContractNodeRes) {
			mHelper.setRightButton("筛选", this);
			ContractNodeRes listRes = (ContractNodeRes) response;
			dismissProgress();
			if (response.isSuccess()) {
				String tip = "合同结项成功";
				// errList holds the contracts that failed to close, so 2 entries add "有2笔结项失败" to
				// the tip.
				if (listRes.errList.size() > 0)
					tip = tip + "," + "有" + listRes.errList.size() + "笔结项失败";
				showDialog(tip, true, ACTION_APPROVAL_SURE);
			} else {
				if (TextUtils.equals(listRes.getErrMsg(), "该用户无此权限"))
					CommonUtils.doLogin();
				else
					App.showToast(listRes.getErrMsg());
			}
		}
	}

	/**
	 * One PromptDialog is reused; its callback is replaced on each call so that the right button
	 * acts on the given actionType, and isOnly hides the left button.
	 */
	private void showDialog(String msg, boolean isOnly, final int actionType) {
		if (mPromptDialog == null)
			mPromptDialog = new PromptDialog(this);
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {

			}

			@Override
			public void onRightButtonClick() {
				if (ACTION_APPROVAL_SURE == actionType) {
					if (mCheckAllBtn.isChecked()) {
						mCheckAllBtn.setChecked(false);
					}
					if (approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
					}
					onRefresh();
				}else if (ACTION_NODE_TIP == actionType){
					// Closing sends no reason, and after confirmation it follows the same
					// verification path as approving.
					isAgree = true;
					reason = "";
					if (SpApi.getFingerprintIdct()) {
						fingerprint();
					} else {
						showInputAuzPwdWindow();
					}
				}
			}
		});
		mPromptDialog.setOnlySureBtn(isOnly);
		mPromptDialog.setMessage(msg);
		mPromptDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the tapped contract; a RESULT_OK reply triggers a reload.
		startActivityForResult(ContractInfoActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
	}


	/**
	 * 头部审批来回滑动
	 */
	private void headerAnimationTranslat(float fromXType, float toXType, float fromYType, float toYType) {
		myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXType, Animation.RELATIVE_TO_PARENT, toXType,
				Animation.RELATIVE_TO_PARENT, fromYType, Animation.RELATIVE_TO_PARENT, toYType);
		myAnimationTranslate.setDuration(1000);
		myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
		approvalView.startAnimation(myAnimationTranslate);

		if (fromYType > 0.0f) {
			approvalView.setVisibility(View.VISIBLE);
		} else {
			approvalView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the detail screen reports a change, the selection is cleared and page 1 is
		// requested directly, without setting isRefresh.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUSET_INFO) {
				if (mCheckAllBtn.isChecked()) {
					mCheckAllBtn.setChecked(false);
				}
				if (approvalView.getVisibility() == View.VISIBLE) {
					headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
				}
				prevPage = page;
				page = 1;
				req.page = page + "";
				req.rows = "20";
				showProgress2("正在刷新数据");
				queryShouldpayData();
			}
		}
	}

	/**
	 * 批量审核按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_agree:
				// Closing asks for confirmation first; approving goes straight to verification
				// with an empty reason.
				if (type == 1){
					showDialog("结项后系统将不再添加打款情况或回款情况."+"是否立即结项?", false,
							ACTION_NODE_TIP);
				}else{
					isAgree = true;
					reason = "";
					if (SpApi.getFingerprintIdct()) {
						fingerprint();
					} else {
						showInputAuzPwdWindow();
					}
				}
				break;
			case R.id.btn_disagree:
				// Rejecting first collects a reason in the text dialog.
				isAgree = false;
				showDialog();
				break;
			case R.id.header_right_button:
				// The popup is built once and only after the often-data reply has arrived; taps
				// before that are ignored.
				if (pop == null) {
					if (mOftenRes == null)
						return;
					pop = new ContractListPop(ContractApprovalListActivity.this, 2, getModule());
					pop.setAnimationStyle(R.style.AnimationRightFade);
					pop.setOnDismissListener(this);
					pop.setDataAndOfften(mOftenRes, req);
				}
				// setSureReq replaces the query but forces way back for the current type;
				// findContractId only sets contractId on the current query before refreshing.
				pop.setBack(new ContractListPop.ContractListCallBack() {
					@Override
					public void setSureReq(BaseRequest reqs) {
						req = (ContractApprovalListReq) reqs;
						if (type == 0){
							req.way = "APPROVE";
						}else{
							req.way = "CLOSE";
						}
						onRefresh();
					}

					@Override
					public void findContractId(String id) {
						req.contractId = id;
						onRefresh();
					}
				});
				pop.setBackgroundAlpha(0.6f);
				pop.showAsDropDown(mainV, xoff, 0);
				break;
		}
	}

	/**
	 * Gives the often-data module key for the current type, or null for any other type.
	 */
	private String getModule() {
		String module = null;
		switch (type) {
			case 0:
				module = "manyContractList-1";
				break;
			case 1:
				module = "manyContractList-5";
				break;
		}
		return module;
	}

	/**
	 * A CancellationSignal stays cancelled once cancel is called, so a new one is made before
	 * authenticating again; no crypto object, flags or handler are passed.
	 */
	private void fingerprint() {
		showFingerptIdctDialog();
		if (mCancellationSignal.isCanceled()) {
			mCancellationSignal = new CancellationSignal();
		}
		manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
	}

	/**
	 * On errors, failures and help messages it only shows toasts and leaves the dialog open; on
	 * success it uses the stored authorization code instead of asking for one.
	 */
	public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
		//指纹验证出错时的回调
		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			if (!TextUtils.isEmpty(errString)) {
				App.showToast(errString + "");
			}
		}

		//指纹识别失败后的回调，when a fingerprint is valid but not recognized.
		@Override
		public void onAuthenticationFailed() {
			App.showToast("验证失败");
		}

		//指纹识别提示信息的回调
		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			if (!TextUtils.isEmpty(helpString)) {
				App.showToast(helpString + "");
			}
		}

		//指纹识别成功的回调
		@Override
		public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
			dialog.dismiss();
			App.showToast("验证成功");
			// The locally stored code is encrypted the same way doCheckAuzPwd encrypts typed
			// input.
			passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
			showProgress2("正在审批，请稍等");
			mHelper.setRightButtonEnable("筛选");
			handleApproval();
		}
	}

	/**
	 * Only the filter popup registers this listener, so its background dimming (0.6 while open) is
	 * restored here.
	 */
	@Override
	public void onDismiss() {
		pop.setBackgroundAlpha(1.0f);
	}

	/**
	 * 展示授权码输入窗口
	 */
	private void showInputAuzPwdWindow() {
		if (mInputAuzPwdWindow == null) {
			mInputAuzPwdWindow = new InputAuzPwdWindow(this);
			mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
				@Override
				public void onInputCompleted(String pwd) {
					doCheckAuzPwd(pwd);
				}

				@Override
				public void onForgetPwd() {
					startActivity(ForgetAuzPwdActivity.getLaunchIntent(ContractApprovalListActivity.this));
					mInputAuzPwdWindow.dismiss();
				}
			});
		}
		mInputAuzPwdWindow.reset();
		mInputAuzPwdWindow.showAtBottom(this);
	}

	/**
	 * 请求授权码验证接口
	 *
	 * @param pwd 密码
	 */
	private void doCheckAuzPwd(final String pwd) {
		String userTel = App.getInstance().mSession.userId;
		showProgress2("正在审批，请稍等");
		mHelper.setRightButtonEnable("筛选");
		CheckAuzPwdReq req = new CheckAuzPwdReq();
		req.olsdpasswd = CommonUtils.encryptRSA(pwd);
		req.userId = userTel;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				CheckAuzPwdRes res = (CheckAuzPwdRes) response;
				if (res.isSuccess()) {
					passWord = CommonUtils.encryptRSA(pwd);
					handleApproval();
				} else {
					mHelper.setRightButton("筛选", ContractApprovalListActivity.this);
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	/**
	 * Sends the ids of every ticked row loaded so far. Approval also carries status and reason,
	 * while closing carries only the code. Replies arrive in this activity's onCompleted.
	 */
	private void handleApproval() {
		if (type == 0) {
			ContractApprovalReq mReq = new ContractApprovalReq();
			for (ContractListRes.ContractSubData contractSubData : adpter.getSubDatas()) {
				if (contractSubData.isCheck) {
					mReq.confirmContractIds.add(contractSubData.id);
				}
			}
			mReq.priPassWd = passWord;
			mReq.reason = reason;
			mReq.status = isAgree?"1":"0";
			NetworkTool.getInstance().generalServe60s(mReq, mModel, this);
		}else{
			ContractNodeReq mReq = new ContractNodeReq();
			for (ContractListRes.ContractSubData contractSubData : adpter.getSubDatas()) {
				if (contractSubData.isCheck) {
					mReq.contractIds.add(contractSubData.id);
				}
			}
			mReq.priPassWd = passWord;
			NetworkTool.getInstance().generalServe60s(mReq, mModel, this);
		}
	}

	/**
	 * 指纹验证
	 */
	private void showFingerptIdctDialog() {
		dialog.setVersionDesc("请进行指纹验证");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
			@Override
			public void onCancel() {
				mCancellationSignal.cancel();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 取消监听
					mCancellationSignal.cancel();

				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Collects the reject reason, capped at 300 characters; an empty reason is refused with a
	 * toast, and cancelling clears both the reason and the field.
	 */
	private void showDialog() {
		if (mPromptEdittextDialog == null)
			mPromptEdittextDialog = new PromptEdittextDialog(this);
		mPromptEdittextDialog.setTitle("审批意见");
		mPromptEdittextDialog.setHint("请填写审批意见");
		mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);
		mPromptEdittextDialog.setTips(0, 300);
		mPromptEdittextDialog.setCompleteTips("请填写审批意见.", true);
		mPromptEdittextDialog.setLeftButton("取消");
		mPromptEdittextDialog.setRightButton("确定");
		mPromptEdittextDialog.setCallback(new PromptEdittextDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
				reason = "";
			}

			@Override
			public void onRightButtonClick(Editable mEditable) {
				if (TextUtils.isEmpty(mEditable)) {
					App.showToast("请填写审批意见.");
					return;
				}
				reason = mEditable.toString();
				if (SpApi.getFingerprintIdct()) {
					fingerprint();
				} else {
					showInputAuzPwdWindow();
				}
			}
		});
		mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				reason = "";
				mPromptEdittextDialog.setMessage("");
			}
		});
		mPromptEdittextDialog.show();
	}


	/**
	 * @param mType mType 0,审批 1，结项
	 */
	public static Intent getLaunchIntent(Context context, int mType) {
		Intent intent = new Intent(context, ContractApprovalListActivity.class);
		intent.putExtra(TYPE, mType);
		return intent;
	}

	/**
	 * @param mType mType 0,审批 1，结项
	 * @param isOfftenData 常用数据
	 */
	public static Intent getLaunchIntent(Context context, int mType,boolean isOfftenData) {
		Intent intent = new Intent(context, ContractApprovalListActivity.class);
		intent.putExtra(TYPE, mType);
		intent.putExtra(IS_OFFTEN_DATA, isOfftenData);
		return intent;
	}
}
