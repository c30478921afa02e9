/*
 * Shows a pageable list of payable records that can be checked one by one or in bulk (up to 200),
 * and closes the checked ones after a password or fingerprint check. Pull-to-refresh and page
 * loads go through onRefresh/onPageLoad into queryShouldpayData, which rebuilds or extends the
 * adapter. Selection changes, whether from the select-all row or from the adapter's checkState
 * callback, recount the checked rows and slide the approval bar in or out. Pressing the action
 * button opens a confirm dialog, then the password helper, then doCheckAuzPwd or the fingerprint
 * path, and finally handleApproval. A successful close resets the selection and refreshes the
 * list.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalListRes;
import com.dranorex.finwork.model.net.ShouldPayNodeListReq;
import com.dranorex.finwork.model.net.ShouldPayNodeReq;
import com.dranorex.finwork.model.net.ShouldPayNodeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * View holder owned by OftenCancelActivity; the activity shows the view from getView and forwards
 * onActivityResult here.
 */
public class ShouldPayCanCelVH
		extends CommonVH
		implements OnPtrPageListener,OnPtrRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener,ApplyShouldPayAdpter.CallBack{
	private PtrPageListView mListView;
	private View mMainV;
	private CheckBox mCheckAllBtn;
	private View mCheckAllMainV;
	private TextView mMsgTv;
	/**
	 * One request object is reused for every list query; only its page and rows fields are
	 * rewritten before each call.
	 */
	private ShouldPayNodeListReq req = new ShouldPayNodeListReq();
	/**
	 * 1-based number of the last page requested; prevPage keeps the value from before a refresh so
	 * a failed refresh can restore it.
	 */
	private int page = 1;
	private int prevPage = 1;
	/**
	 * These two flags let only one list query run at a time; onRefresh and onPageLoad do nothing
	 * while either is set.
	 */
	private boolean isRefresh;
	private boolean isPage;
	private ApplyShouldPayAdpter adpter;
	private View approvalView;
	private Animation myAnimationTranslate;
	private TextView mSizeTv;
	private TextView mMoneyTv;
	private final static int REQUSET_INFO = 1000;
	/**
	 * RSA-encrypted password sent with the closing request; set just before handleApproval by
	 * either verification path.
	 */
	private String passWord;
	private OftenCancelActivity mAc;
	private final static int ACTION_NODE_TIP = 2000;
	private final static int ACTION_NODE_SUCCESS = 2001;
	private PasswordManageHelper mPasswordHelper;
	private PromptDialog mPromptDialog;
	public ShouldPayCanCelVH(OftenCancelActivity ac){
		this.mAc = ac;
		initView();
		initData();
	}

	private void initView(){
		mMainV = View.inflate(this.mAc,R.layout.item_should_pay_cancel,null);
		mCheckAllMainV = mMainV.findViewById(R.id.check_all_main);
		mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
		mCheckAllBtn = (CheckBox) mMainV.findViewById(R.id.checkbox_approval_all);
		mMsgTv = (TextView) mMainV.findViewById(R.id.process_msg_tv);
		mListView.setOnPtrPageListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		approvalView = mMainV.findViewById(R.id.approval_view);
		mSizeTv = (TextView) mMainV.findViewById(R.id.process_choose_count_tv);
		mMoneyTv = (TextView) mMainV.findViewById(R.id.process_choose_total_tv);
		Button button = (Button) mMainV.findViewById(R.id.btn_agree);
		button.setOnClickListener(this);
		// The agree button is the only action here and the disagree button is hidden.
		button.setText("结 项");
		View disagreeBtn = mMainV.findViewById(R.id.btn_disagree);
		disagreeBtn.setVisibility(View.GONE);
		// Tapping the whole select-all row flips the checkbox by hand, then applies the new state
		// to every loaded row.
		mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adpter == null){
					return;
				}
				mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
				ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
				if(mCheckAllBtn.isChecked()){
					BigDecimal total = new BigDecimal("0");
					int size = 0;
					for(int i = 0; i < subDatas.size();i ++){
						ApplyShouldPayListRes.SubData subData = subDatas.get(i);
						// at most the first 200 items can be selected at once
						if(i < 200){
							if(!subData.isCheck){
								subData.isCheck = true;
							}
						}else{
							// Rows past the cap are cleared even if they were checked one by one,
							// so at most 200 rows stay checked; with 250 rows loaded, 200 are
							// counted.
							subData.isCheck = false;
						}

						if(subData.isCheck){
							size ++;
							total = total.add(new BigDecimal(subData.amount));
						}
					}
					// The bar slides in only when it is hidden, so an already visible bar does not
					// replay the animation.
					if(approvalView.getVisibility() == View.GONE) {
						headerAnimationTranslat(0, 0, (float) 0.1, 0);
					}
					adpter.setSelectCount(size);
					mSizeTv.setText(size+"笔");
					mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total)+"元");
				}else{
					adpter.setSelectCount(0);
					for(int i = 0; i < subDatas.size();i ++){
						subDatas.get(i).isCheck = false;
					}
					if(approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0, 0,0, 1);
					}
				}
				adpter.notifyDataSetChanged();
			}
		});
		mPasswordHelper = new PasswordManageHelper(this.mAc);
		mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
			@Override
			protected void inputPassword(String psw) {
				// A typed password is checked by the server first; only on success does
				// handleApproval run.
				doCheckAuzPwd(psw);
			}

			@Override
			protected void onFingerprintSuccess() {
				App.showToast("验证成功");
				showProgress();
				// The fingerprint path skips the server check and encrypts the password kept by
				// SpApi instead.
				passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
				handleApproval();
			}
		});
	}

	private void initData(){
		mListView.refreshing();
	}

	private void doCheckAuzPwd(final String pwd) {
		String id = App.getInstance().mSession.userId;
		// The progress overlay stays up through handleApproval on success; it is dismissed here
		// only when the check fails.
		showProgress();
		CheckAuzPwdReq req = new CheckAuzPwdReq();
		req.olsdpasswd = CommonUtils.encryptRSA(pwd);
		req.userId = id;
		NetworkTool.getInstance().generalServe60s(req, this.mAc.getDestoryModel(), new ServerListener() {
			public void onCompleted(BaseResponse response) {
				CheckAuzPwdRes res = (CheckAuzPwdRes) response;
				if (res.isSuccess()) {
					passWord = CommonUtils.encryptRSA(pwd);
					handleApproval();
				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	private void handleApproval(){
		ShouldPayNodeReq req = new ShouldPayNodeReq();
		ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
		// Ids are sent in list order, one per checked row; unchecked rows are left out.
		for(ApplyShouldPayListRes.SubData s:subDatas){
			if(s.isCheck){
				req.payablesId.add(s.id);
			}
		}
		req.priPassWd = this.passWord;
		NetworkTool.getInstance().generalServe60s(req, this.mAc.getDestoryModel(), new ServerListener() {
			public void onCompleted(BaseResponse response) {
				ShouldPayNodeRes res = (ShouldPayNodeRes) response;
				dismissProgress();
				if (response.isSuccess()) {
					showDialog( "结项成功" ,ACTION_NODE_SUCCESS);
				} else {
					App.showToast(res.getErrMsg());
					// This exact permission-denied message sends the user back to login; any other
					// error only shows the toast.
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void showDialog(String msg,final int type) {
		// The dialog is built once and reused; the callback is replaced on every call so that it
		// captures the current type.
		if(mPromptDialog == null){
			mPromptDialog = new PromptDialog(mAc);
			mPromptDialog.setCancelable(false);
			mPromptDialog.setCanceledOnTouchOutside(false);
		}
		if(type == ACTION_NODE_SUCCESS){
			mPromptDialog.setOnlySureBtn(true);
		}else{
			mPromptDialog.setOnlySureBtn(false);
		}
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				// After a successful close, the selection and bar are reset before refreshing,
				// which rebuilds the adapter from page 1.
				if(type == ACTION_NODE_SUCCESS){
					if(mCheckAllBtn.isChecked()) {
						mCheckAllBtn.setChecked(false);
					}
					if(approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0, 0, 0, 1);
					}
					mListView.refreshing();
				}else{
					mPasswordHelper.show();
				}
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.setMessage(msg);
		mPromptDialog.show();
	}

	/**
	 * Offsets are fractions of the parent's size. For example, (0,0,0.1,0) slides the bar up from
	 * 10% below its place over 1000 ms, and (0,0,0,1) slides it down by a full parent height.
	 */
	private void headerAnimationTranslat(float fromXValue, float toXValue, float fromYValue, float toYValue) {
		myAnimationTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromXValue, Animation.RELATIVE_TO_PARENT, toXValue,
				Animation.RELATIVE_TO_PARENT, fromYValue, Animation.RELATIVE_TO_PARENT, toYValue);
		myAnimationTranslate.setDuration(1000);//动作所需要的时间,ms为单位
		myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(mAc, android.R.anim.accelerate_decelerate_interpolator));
		approvalView.startAnimation(myAnimationTranslate);
		// Visibility is chosen from fromYValue alone: show calls pass 0.1 and hide calls pass 0.
		if (fromYValue > 0f) {
			approvalView.setVisibility(View.VISIBLE);
		} else {
			approvalView.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView() {
		return mMainV;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == this.mAc.RESULT_OK){
			// Returning OK from the detail screen opened in onItemClick clears the selection and
			// reloads from page 1.
			if(requestCode == REQUSET_INFO){
				if(mCheckAllBtn.isChecked()) {
					mCheckAllBtn.setChecked(false);
				}
				if(approvalView.getVisibility() == View.VISIBLE) {
					headerAnimationTranslat(0, 0, 0, 1);
				}
				mListView.refreshing();
			}
		}
	}

	@Override
	public void onPageLoad() {
		// The page number is bumped before the request; queryShouldpayData decrements it again if
		// the request fails.
		if(!isRefresh && !isPage){
			isPage = true;
			req.page = "" + (++page);
			req.rows = "20";
			queryShouldpayData();
		}
	}

	@Override
	public void onRefresh() {
		if(!isRefresh && !isPage){
			isRefresh = true;
			// Remember the current page so a failed refresh returns to it, e.g. page 3 stays 3
			// instead of dropping to 1.
			prevPage = page;
			page = 1;
			req.page = "" + (page);
			req.rows = "20";
			queryShouldpayData();
		}
	}

	private void queryShouldpayData(){
		NetworkTool.getInstance().generalServe60s(req, this.mAc.getDestoryModel(), new ServerListener() {
			public void onCompleted(BaseResponse response) {
				if(isRefresh){
					isRefresh = false;
				}
				// The pull indicator is stopped on both success and failure.
				mListView.onRefreshComplete();
				ShouldPayApprovalListRes res = (ShouldPayApprovalListRes) response;
				if (res.isSuccess()) {
					if(isPage){
						isPage = false;
					}
					// Page 1 replaces the adapter, which drops all earlier checks; later pages
					// append to the existing adapter.
					if(page == 1){
						if(approvalView.getVisibility() == View.VISIBLE) {
							headerAnimationTranslat(0, 0, 0, 1);
						}
						if(mCheckAllBtn.isChecked()) {
							mCheckAllBtn.setChecked(false);
						}
						adpter = new ApplyShouldPayAdpter(res.data.list);
						mListView.setAdapter(adpter);
						adpter.setCallBack(ShouldPayCanCelVH.this);
						// Fewer than 20 rows means this was the last page, so load-more is turned
						// off.
						if(res.data.list.size() < 20){
							mListView.setShowFooterOnLastPage(true);
							mListView.setCanLoadMore(false);
						}else{
							mListView.setCanLoadMore(true);
						}
						// With an empty list, the select-all row cannot be tapped.
						mCheckAllMainV.setEnabled(res.data.list.size() != 0);
					}else{
						adpter.addApplyShouldPay(res.data.list);
						// Newly appended rows arrive unchecked, so select-all no longer holds.
						if(res.data.list.size() > 0 && mCheckAllBtn.isChecked()) {
							mCheckAllBtn.setChecked(false);
						}
						if(res.data.list.size() < 20){
							mListView.setShowFooterOnLastPage(true);
							mListView.setCanLoadMore(false);
						}
					}
					// The summary covers every loaded row, checked or not. For example, loaded
					// amounts 10.5, 20 and 0.25 give 3 rows and a total of 30.75.
					int count = 0;
					BigDecimal amount = new BigDecimal("0");
					for(ApplyShouldPayListRes.SubData s:adpter.getSubDatas()){
						count ++;
						amount = amount.add(new BigDecimal(s.amount));
					}
					mMsgTv.setText("总计:"+count+"笔,总额:"+FormatUtils.saveTwoDecimalPlaces(amount)+"元");
				} else {
					// Failure rolls back the page counter: a page load undoes its increment, while
					// a refresh restores prevPage.
					if(isPage){
						isPage = false;
						page--;
					}else{
						page = prevPage;
					}
					App.showToast(res.getErrMsg());
					if(TextUtils.equals(res.getErrMsg(), "该用户无此权限")){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the tapped row; its result comes back through
		// onActivityResult.
		ApplyShouldPayListRes.SubData subData = adpter.getItem(position);
		this.mAc.startActivityForResult(ShouldPayInfoActivity.getLaunchIntent(this.mAc,subData.id),REQUSET_INFO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_agree:
				showDialog("结项后将不能再添加付款情况，是否立即结项?",ACTION_NODE_TIP);
				break;
		}
	}

	@Override
	public void checkState(ApplyShouldPayListRes.SubData subData) {
		// Called by the adapter after a row is toggled; the row's isCheck already holds its new
		// state.
		if(subData.isCheck){
			if(approvalView.getVisibility() == View.GONE) {
				headerAnimationTranslat(0, 0, (float) 0.1, 0);
			}
			if(adpter.getSelectCount() == adpter.getCount()){
				mCheckAllBtn.setChecked(true);
			}
			// Reaching the 200 cap also marks select-all, matching the limit enforced by the
			// select-all row.
			if(adpter.getSelectCount() == 200){
				mCheckAllBtn.setChecked(true);
			}
			BigDecimal total = new BigDecimal("0");
			int size = 0;
			ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
			for(ApplyShouldPayListRes.SubData s:subDatas){
				if(s.isCheck){
					size ++;
					total = total.add(new BigDecimal(s.amount));
				}
			}
			mSizeTv.setText(size+"笔");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total)+"元");
		}else{
			if(mCheckAllBtn.isChecked()) {
				mCheckAllBtn.setChecked(false);
			}
			boolean isShow = false;
			// The loop stops right after the first checked row, so isShow is true exactly when any
			// row is still checked; otherwise the bar is hidden.
			for(ApplyShouldPayListRes.SubData s:adpter.getSubDatas()){
				if(isShow){
					break;
				}
				if(s.isCheck){
					isShow = true;
				}else{
					isShow = false;
				}
			}
			if(!isShow){
				if(approvalView.getVisibility() == View.VISIBLE) {
					headerAnimationTranslat(0, 0,0, 1);
				}
			}
			BigDecimal total = new BigDecimal("0");
			int size = 0;
			ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
			for(ApplyShouldPayListRes.SubData s:subDatas){
				if(s.isCheck){
					size ++;
					total = total.add(new BigDecimal(s.amount));
				}
			}
			mSizeTv.setText(size+"笔");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total)+"元");
		}
	}

	private void showProgress(){
		// The overlay is looked up each time from the inflated view rather than kept in a field.
		mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
	}

	private void dismissProgress(){
		mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
	}
}
