/*
 * Shows a paged list of receivable items, lets the user tick them one by one or by a select-all
 * capped at 200, and closes the ticked items after a password or fingerprint check. onRefresh and
 * onPageLoad set the page fields of the shared req and call queryShouldpayData. onCompleted then
 * branches on the response type: a list response replaces or appends adapter data, and a closing
 * response shows the success dialog. The isRefresh and isPage flags stop a second load while one
 * is in flight. The closing flow runs button, tip dialog, password helper, doCheckAuzPwd or
 * fingerprint, handleApproval, success dialog, and finally onRefresh.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ShouldIncomeAdpter;
import com.dranorex.finwork.activity.message.ShouldIncomeInfoActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ShouldIcNodeListReq;
import com.dranorex.finwork.model.net.ShouldIcNodeReq;
import com.dranorex.finwork.model.net.ShouldIcNodeRes;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 应收结项
 */
public class ShouldIcNodeListActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, View.OnClickListener, ServerListener, ShouldIncomeAdpter.CallBack {

	private BackHeaderHelper mHelper;
	private TextView mMsgTv;
	private CheckBox mCheckAllBtn;
	private View mCheckAllMainV;
	private PtrPageListView mListView;

	//审核界面
	private View approvalView;
	private TextView mSizeTv;
	private TextView mMoneyTv;

	private PromptDialog mPromptDialog;
	private Animation myAnimationTranslate;//位移动画
	/**
	 * Both flags are set when a load starts and cleared in onCompleted; while either is true,
	 * onRefresh and onPageLoad return at once.
	 */
	private boolean isRefresh;
	private boolean isPage;
	private ShouldIcNodeListReq req = new ShouldIcNodeListReq();
	/**
	 * page is the last requested page; prevPage keeps the previous value so a failed refresh can
	 * restore it.
	 */
	private int page = 1;
	private int prevPage = 1;

	private ShouldIncomeAdpter adpter;
	private static final int REQUSET_INFO = 1000;

	private static final int ACTION_NODE_TIP = 2000;//结项之前的提示
	private static final int ACTION_NODE_SUCCESS = 2001;//结项之后的提示

	private PasswordManageHelper mPasswordHelper;
	/**
	 * RSA-encrypted password sent by handleApproval; set either on the fingerprint path or after
	 * the server accepts the typed password.
	 */
	private String passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_should_ic_node);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("应收结项");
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
		Button agreeBtn = (Button) findViewById(R.id.btn_agree);
		agreeBtn.setOnClickListener(this);
		agreeBtn.setText("应收结项");
		findViewById(R.id.btn_disagree).setVisibility(View.GONE);
		mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (adpter == null) {
					return;
				}

				mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
				ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();

				// The box was just flipped, so checked here means the user asked to select all.
				if (mCheckAllBtn.isChecked()) {

					//全选的时候，只取前200条数据
					int count = 0;
					BigDecimal toatlMoney = new BigDecimal("0");
					for (int i = 0; i < infos.size(); i++) {
						ShouldIncomeListRes.Info info = infos.get(i);

						// Only the first 200 items are ticked and any beyond are cleared; with 250
						// loaded items, 0 to 199 are ticked and 200 to 249 cleared, giving count
						// 200.
						if (i < 200 && !info.isCheck) {
							info.isCheck = true;
						}else if(i > 199) {
							info.isCheck = false;
						}

						if (info.isCheck) {
							count++;
							toatlMoney = toatlMoney.add(new BigDecimal(info.amount));
						}
					}

					// Slide the approval bar in only if it is hidden, so the animation does not
					// replay.
					if (approvalView.getVisibility() == View.GONE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.1f, 0.0f);
					}

					adpter.setSelectCount(count);
					mSizeTv.setText(count + "笔");
					mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(toatlMoney) + "元");

				} else {
					adpter.setSelectCount(0);

					for (int i = 0; i < infos.size(); i++) {
						ShouldIncomeListRes.Info info = infos.get(i);
						info.isCheck = false;
					}

					if (approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
					}
				}

				adpter.notifyDataSetChanged();
			}
		});

		mPasswordHelper = new PasswordManageHelper(this);
		mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {

			@Override
			protected void inputPassword(String password) {
				doCheckAuzPwd(password);
			}

			@Override
			protected void onFingerprintSuccess() {
				App.showToast("验证成功");
				// Fingerprint skips the server password check and uses the stored password,
				// encrypted the same way as a typed one.
				passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
				showProgress2("正在结项,请稍等");
				handleApproval();
			}
		});
	}

	/**
	 * Adapter callback after one item toggles; the totals are recomputed by scanning every loaded
	 * item, not by adjusting the old total.
	 */
	@Override
	public void checkState(ShouldIncomeListRes.Info subData) {
		//选择状态 如果全选了把mCheckAllBtn置为可以选择
		if (subData.isCheck) {

			if (approvalView.getVisibility() == View.GONE) {
				headerAnimationTranslat(0.0f, 0.0f, 0.1f, 0.0f);
			}

			if (adpter.getSelectCount() == adpter.getCount()) {//全选
				mCheckAllBtn.setChecked(true);
			}

			// Reaching 200 ticks the select-all box because that is the select-all cap, even when
			// more items are loaded.
			if (adpter.getSelectCount() == 200) {//全选
				mCheckAllBtn.setChecked(true);
			}

			int count = 0;
			BigDecimal toatlMoney = new BigDecimal("0");
			ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
			for (ShouldIncomeListRes.Info info : infos) {
				if (info.isCheck) {
					count++;
					toatlMoney = toatlMoney.add(new BigDecimal(info.amount));
				}
			}
			mSizeTv.setText(count + "笔");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(toatlMoney) + "元");

		} else {
			if (mCheckAllBtn.isChecked()) {//只要变换了就取消
				mCheckAllBtn.setChecked(false);
			}

			ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
			boolean notAllChecked = false;
			// The loop stops at the first ticked item, so despite its name the flag ends true when
			// at least one item is still ticked.
			for (ShouldIncomeListRes.Info proceBean : infos) {
				notAllChecked = notAllChecked || proceBean.isCheck;
				if (notAllChecked) {
					break;
				}
			}

			// Hide the bar only when nothing is ticked any more.
			if (!notAllChecked && approvalView.getVisibility() == View.VISIBLE) {
				headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
			}

			int count = 0;
			BigDecimal toatlMoney = new BigDecimal("0");
			ArrayList<ShouldIncomeListRes.Info> adapInfos = adpter.getInfos();
			for (ShouldIncomeListRes.Info info : adapInfos) {
				if (info.isCheck) {
					count++;
					toatlMoney = toatlMoney.add(new BigDecimal(info.amount));
				}
			}
			mSizeTv.setText(count + "笔");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(toatlMoney) + "元");
		}
	}

	private void initData() {
		onRefresh();
	}

	@Override
	public void onPageLoad() {
		if (isRefresh || isPage) {
			return;
		}

		showProgress("正在加载数据请稍等");
		isPage = true;
		// The page is incremented before the request; onCompleted decrements it again if the load
		// fails.
		req.page = ++page + "";
		req.rows = "20";
		queryShouldpayData();
	}

	@Override
	public void onRefresh() {
		if (isRefresh || isPage) {
			return;
		}

		showProgress("正在加载数据请稍等");
		isRefresh = true;
		// Save the current page so a failed refresh can put it back.
		prevPage = page;
		page = 1;
		req.page = page + "";
		req.rows = "20";
		queryShouldpayData();
	}

	private void queryShouldpayData() {
		// The result arrives in onCompleted through this listener.
		NetworkTool.getInstance().generalServe60s(req, mModel, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {

		if (response instanceof ShouldIncomeListRes) {
			dismissProgress();
			if (isRefresh) {
				isRefresh = false;
			}
			mListView.onRefreshComplete();
			ShouldIncomeListRes res = (ShouldIncomeListRes) response;
			if (res.isSuccess()) {
				if (isPage) {
					isPage = false;
				}
				// Page 1 builds a fresh adapter, which drops all earlier check state; later pages
				// append to the existing adapter.
				if (page == 1) {
					if (approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
					}

					if (mCheckAllBtn.isChecked()) {
						mCheckAllBtn.setChecked(false);
					}

					adpter = new ShouldIncomeAdpter(res.data.list);
					mListView.setAdapter(adpter);
					adpter.setCallBack(this);
					// rows is always 20, so a shorter page means the server has no more rows and
					// load-more is turned off.
					if (res.data.list.size() < 20) {
						mListView.setShowFooterOnLastPage(true);
						mListView.setCanLoadMore(false);
					} else {
						mListView.setCanLoadMore(true);
					}

					if (res.data.list.size() == 0) {
						mCheckAllMainV.setEnabled(false);
					} else {
						mCheckAllMainV.setEnabled(true);
					}

				} else {
					// Newly appended items arrive unticked, so a ticked select-all box would no
					// longer be true.
					adpter.addLists(res.data.list);
					if (res.data.list.size() > 0) {
						if (mCheckAllBtn.isChecked()) {//只要变换了就取消
							mCheckAllBtn.setChecked(false);
						}
					}
					if (res.data.list.size() < 20) {
						mListView.setShowFooterOnLastPage(true);
						mListView.setCanLoadMore(false);
					}
				}

				// The summary counts every loaded item and its amount, whatever its check state.
				int count = 0;
				BigDecimal totalAmount = new BigDecimal("0");
				ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
				for (ShouldIncomeListRes.Info info : infos) {
					count++;
					totalAmount = totalAmount.add(new BigDecimal(info.amount));
				}
				mMsgTv.setText("总计:" + count + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(totalAmount) + "元");

			} else {
				// Undo the page change: a failed page load goes back one page, and a failed
				// refresh restores prevPage.
				if (isPage) {
					isPage = false;
					page--;
				} else {
					page = prevPage;
				}

				App.showToast(res.getErrMsg());

				// This exact server message sends the user to log in again.
				if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
					CommonUtils.doLogin();
				}

			}
		} else if (response instanceof ShouldIcNodeRes) {
			ShouldIcNodeRes res = (ShouldIcNodeRes) response;
			dismissProgress();
			if (response.isSuccess()) {
				showDialog("结项成功", ACTION_NODE_SUCCESS);

			} else {
				App.showToast(res.getErrMsg());

				if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
					CommonUtils.doLogin();
				}
			}
		}
	}

	/**
	 * One dialog is created once and reused; the type selects the buttons and what the right
	 * button does. On success it shows only a confirm button, which resets the selection and
	 * refreshes. On the tip it opens the password helper.
	 */
	private void showDialog(String content, final int type) {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
			mPromptDialog.setCancelable(false);
			mPromptDialog.setCanceledOnTouchOutside(false);
		}

		if (type == ACTION_NODE_SUCCESS) {
			mPromptDialog.setOnlySureBtn(true);
		} else {
			mPromptDialog.setOnlySureBtn(false);
		}

		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onRightButtonClick() {
				if (type == ACTION_NODE_SUCCESS) {

					if (mCheckAllBtn.isChecked()) {
						mCheckAllBtn.setChecked(false);
					}

					if (approvalView.getVisibility() == View.VISIBLE) {
						headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
					}
					onRefresh();
				} else {
					mPasswordHelper.show();
				}
			}

			@Override
			public void onLeftButtonClick() {
			}
		});
		mPromptDialog.setMessage(content);
		mPromptDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent launchIntent = ShouldIncomeInfoActivity.getLaunchIntent(this, adpter.getItem(position).id);
		startActivityForResult(launchIntent, REQUSET_INFO);
	}

	/**
	 * A positive fromYDelta means show: (0,0,0.1,0) slides the bar up from 10% of the parent
	 * height and marks it VISIBLE. (0,0,0,1) slides it down one full parent height and marks it
	 * GONE. Visibility is set right after the animation starts, not when it ends.
	 */
	private void headerAnimationTranslat(float fromXDelta,
	                                     float toXDeltaValue, float fromYDelta, float toYDelta) {
		myAnimationTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromXDelta,
				Animation.RELATIVE_TO_PARENT, toXDeltaValue,
				Animation.RELATIVE_TO_PARENT, fromYDelta,
				Animation.RELATIVE_TO_PARENT, toYDelta);
		myAnimationTranslate.setDuration(1000);
		myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
		approvalView.startAnimation(myAnimationTranslate);// 开始动画
		if (fromYDelta > 0) {
			approvalView.setVisibility(View.VISIBLE);
		} else {
			approvalView.setVisibility(View.GONE);
		}
	}

	/**
	 * When the detail screen returns OK, reload page 1. This path does not set isRefresh, so on
	 * failure onCompleted restores page from prevPage.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUSET_INFO) {//详情操作，刷新界面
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_agree:
				showDialog("结项后将不能再添加收款情况，是否立即结项?", ACTION_NODE_TIP);
				break;
		}
	}

	/**
	 * Verifies the typed password with the server before closing; the local req is a new request
	 * object, separate from the list request field.
	 */
	private void doCheckAuzPwd(final String password) {
		String userId = App.getInstance().mSession.userId;
		showProgress2("正在结项,请稍等");
		CheckAuzPwdReq req = new CheckAuzPwdReq();
		req.olsdpasswd = CommonUtils.encryptRSA(password);
		req.userId = userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// The cast relies on this listener only ever receiving the password-check
				// response.
				CheckAuzPwdRes res = (CheckAuzPwdRes) response;
				if (res.isSuccess()) {
					passWord = CommonUtils.encryptRSA(password);
					handleApproval();

				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	/**
	 * Collects the ids of every ticked item among all loaded pages into one closing request.
	 */
	private void handleApproval() {
		ShouldIcNodeReq req = new ShouldIcNodeReq();
		ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
		for (ShouldIncomeListRes.Info info : infos) {
			if (info.isCheck) {
				req.id.add(info.id);
			}
		}

		req.priPassWd = passWord;

		NetworkTool.getInstance().generalServe60s(req, mModel, this);
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, ShouldIcNodeListActivity.class);
	}
}
