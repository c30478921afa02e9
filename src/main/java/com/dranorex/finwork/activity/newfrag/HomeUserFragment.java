/*
 * Shows the signed-in user's profile page: name, masked phone, company title, role badges, expiry
 * text and a list of settings rows, all filled from the app-wide Session by initData. Tapping the
 * header fetches the user's companies and shows them in a drop-down dialog. Picking one fetches
 * that company's permissions, saves the switched user to the local database, rewrites Session and
 * re-runs initData, so the page reflects the new company. Other rows open settings screens, and
 * logout clears the session and the stored login before returning to the login screen. The host
 * activity reference is captured in onActivityCreated and is used by the click handlers and
 * network callbacks.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.Session;
import com.dranorex.finwork.activity.GetDepartDialog;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.activity.message.PayFundSystemServiceActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.AboutActivity;
import com.dranorex.finwork.activity.settings.CompanyActivity;
import com.dranorex.finwork.activity.settings.CreateCompanyActivity;
import com.dranorex.finwork.activity.settings.CustomAboutActivity;
import com.dranorex.finwork.activity.settings.NewShareActivity;
import com.dranorex.finwork.activity.settings.SetFingerprintIdctActivity;
import com.dranorex.finwork.activity.settings.SetGestureLockActivity;
import com.dranorex.finwork.activity.settings.SettingsActivity;
import com.dranorex.finwork.activity.settings.UpdateAuzPwdActivity;
import com.dranorex.finwork.activity.settings.UpdateGestureLockActivity;
import com.dranorex.finwork.activity.settings.UpdateLoginPwdActivity;
import com.dranorex.finwork.activity.settings.ZJBByGenerateQRCodeActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.GetAuthTypeReq;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyReq;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeUserFragment extends BaseFragment implements View.OnClickListener {

	private View mMainV;
	private View mHeadV;
	private ImageView mDropIv;
	private TextView mTitleTv;
	private ConfirmDialog mLogoutDialog;
	private View mPromptBox;
	private TextView mOverTimeTv;
	/**
	 * True while a company-list request is running. It is set on a header tap and cleared only in
	 * that request's completion callback, so repeated taps in the meantime just show a toast.
	 */
	private boolean isGetDapart;
	private ChooseDialog mChooseDialog;
	private TextView mUserNameTv;
	private TextView mPhoneTv;
	private ViewGroup mRoleV;
	private View mShareV;
	/**
	 * Host activity, assigned in onActivityCreated. The click handlers and network callbacks use
	 * it, so they rely on that method having run first.
	 */
	private Activity mAc;
	private static final int REQUSET_ADD_COMPANY = 1000;
	private View mAuthV;
	private View mFingerV;
	private View mGestureV;
	private View mLoginV;
	/**
	 * Last header colour string applied, kept so hanldeHeadColor repaints only when the session
	 * colour changes. It is reset to empty when the default drawable is used.
	 */
	private String color = "";
	private ImageView mIconIv;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_use, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mMainV = view;

		view.findViewById(R.id.header).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_user);
		mHeadV = view.findViewById(R.id.header);
		mTitleTv = (TextView) view.findViewById(R.id.header_title);
		mDropIv = (ImageView) view.findViewById(R.id.header_drop_down_icon);
		mPromptBox = view.findViewById(R.id.prompt_box);
		view.findViewById(R.id.btn_clear).setOnClickListener(this);
		view.findViewById(R.id.go_pay).setOnClickListener(this);
		mOverTimeTv = (TextView) view.findViewById(R.id.over_time);
		mIconIv = (ImageView) view.findViewById(R.id.iv_user_header);
		mUserNameTv = (TextView) view.findViewById(R.id.tv_user_name);
		mPhoneTv = (TextView) view.findViewById(R.id.tv_telephone);
		mRoleV = (ViewGroup) view.findViewById(R.id.roles);
		initRowView(view, R.id.create_company, R.mipmap.ic_user_settings, "创建企业");
		initRowView(view, R.id.inc_settings, R.mipmap.ic_user_settings, "设置");
		mLoginV = initRowView(view, R.id.inc_login_pwd, R.mipmap.ic_user_settings, "登录密码");
		mGestureV = initRowView(view, R.id.inc_gesture_lock, R.mipmap.ic_user_settings, "手势密码");
		mAuthV = initRowView(view, R.id.inc_auz_pwd, R.mipmap.ic_user_settings, "授权密码");
		mFingerV = initRowView(view, R.id.inc_fingerprint_pwd, R.mipmap.ic_user_settings, "指纹授权");
		mShareV = initRowView(view, R.id.share_gift, R.mipmap.share_gift, "邀请有礼");
		initRowView(view, R.id.inc_add_company, R.mipmap.ic_user_settings, "加入企业");
		initRowView(view, R.id.inc_zjb_qr_code, R.mipmap.ic_user_settings, "产品二维码");
		initRowView(view, R.id.inc_about, R.mipmap.ic_user_about, "关于");
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
			mIconIv.setImageResource(R.mipmap.about_logo2);
		} else {
			mIconIv.setImageResource(R.mipmap.about_logo3);
		}

		// Fills the page as soon as the views are bound; allUpdateData and a successful company
		// switch call initData again.
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAc = getActivity();
	}

	/**
	 * Paints the header from userPO.color, a comma-separated "r,g,b" string; for example
	 * "30,144,255" gives Color.rgb(30, 144, 255). With no colour, the header drawable is restored.
	 * The cached color field skips repainting when nothing has changed.
	 */
	private void hanldeHeadColor() {
		TUserPO po = App.getInstance().mSession.userPO;
		if (!TextUtils.isEmpty(po.color)) {
			if (!TextUtils.equals(color, po.color)) {
				color = po.color;
				// Needs at least three comma-separated integers; a shorter or non-numeric value
				// throws here.
				String[] split = po.color.split(",");
				mHeadV.setBackgroundColor(Color
						.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])));
			}
		} else {
			if (!TextUtils.equals(color, po.color)) {
				color = "";
				mHeadV.setBackground(getResources().getDrawable(R.drawable.header_bg));
			}
		}
	}

	/**
	 * Binds one included row layout: its child icon and label views get the given image and text,
	 * and the row gets this fragment as its click listener, so onClick can switch on the row's id.
	 * The row is returned so callers can toggle its visibility later.
	 */
	private View initRowView(View view, int i, int iconRes, String label) {
		View viewById = view.findViewById(i);
		ImageView imageView = (ImageView) viewById.findViewById(R.id.icon);
		TextView textView = (TextView) viewById.findViewById(R.id.label);
		imageView.setImageResource(iconRes);
		textView.setText(label);
		viewById.setOnClickListener(this);

		return viewById;
	}

	/**
	 * Re-reads the current Session on each call, which is why it is rerun after a company switch
	 * or a data update.
	 */
	private void initData() {
		Session session = App.getInstance().mSession;
		// An empty periodValidity, or one equal to "-1", clears the expiry text instead of showing
		// it.
		if (!TextUtils.isEmpty(session.periodValidity)
				&& !TextUtils.equals("-1", session.periodValidity)) {
			mOverTimeTv.setText(session.periodValidity);
		} else {
			mOverTimeTv.setText(null);
		}

		TUserPO userPO = session.userPO;
		String name = TextUtils.isEmpty(userPO.realname) ? "无名氏" : userPO.realname;
		mUserNameTv.setText(name);
		// The phone shown is the session userId passed through CommonUtils.passwordTelephone.
		mPhoneTv.setText(CommonUtils.passwordTelephone(session.userId));
		String departName = TextUtils.isEmpty(userPO.departName) ? "尚未加入企业"
				: userPO.departName;
		mTitleTv.setText(departName);

		hanldeHeadColor();

		// The roles group holds one badge per role in its first three children. Each badge shows
		// only when its exact role string is in session.roles, and the whole group hides when
		// there are no roles.
		if (session.roles.size() == 0) {
			mRoleV.setVisibility(View.GONE);
		} else {
			mRoleV.setVisibility(View.VISIBLE);
			mRoleV.getChildAt(0).setVisibility(session.roles.contains("企业主") ? View.VISIBLE : View.GONE);
			mRoleV.getChildAt(1).setVisibility(session.roles.contains("合伙人") ? View.VISIBLE : View.GONE);
			mRoleV.getChildAt(2).setVisibility(session.roles.contains("管理员") ? View.VISIBLE : View.GONE);
		}
		// Only turns the prompt box on; the clear button hides it and stores the flag as false, so
		// later calls leave it hidden.
		if (SpApi.getShowPromptBox()) {
			mPromptBox.setVisibility(View.VISIBLE);
		}

		// The password and lock rows show only when CommonUtils.hasAuthtype finds code "15" in the
		// user's authtype string.
		String authtype = userPO.authtype;
		boolean loginPermission = CommonUtils.hasAuthtype(authtype, "15");
		mLoginV.setVisibility(loginPermission ? View.VISIBLE : View.GONE);

		boolean commonPermission = CommonUtils.hasAuthtype(authtype, "15");
		mGestureV.setVisibility(commonPermission ? View.VISIBLE : View.GONE);

		mAuthV.setVisibility(commonPermission ? View.VISIBLE : View.GONE);

		mFingerV.setVisibility(commonPermission ? View.VISIBLE : View.GONE);

		// The invitation row needs a company, so it hides when departId is empty.
		mShareV.setVisibility(TextUtils.isEmpty(userPO.departId) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Dispatches on the clicked view's id; every row bound by initRowView, plus the header, clear,
	 * pay and logout buttons, lands here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header:
				if (!isGetDapart) {
					isGetDapart = true;
					doGetDepart();
				} else {
					App.showToast("正在获取企业列表...");
				}
				break;
			case R.id.create_company:
				// Started from the host activity, so the HomeActivity.REQUSET_ADD_COMPANY result goes to the
				// activity, not to this fragment.
				mAc.startActivityForResult(CreateCompanyActivity.getLaunchIntent(getActivity()), HomeActivity.REQUSET_ADD_COMPANY);
				break;
			case R.id.btn_clear:
				SpApi.setShowPromptBox(false);
				mPromptBox.setVisibility(View.GONE);
				break;
		case R.id.inc_add_company:
			startActivity(CompanyActivity.getLaunchIntent(getActivity()));
			break;
			case R.id.go_pay:
				startActivity(PayFundSystemServiceActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.btn_logout:
				showLogoutDialog();
				break;

			case R.id.inc_settings:
				startActivity(SettingsActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.share_gift:
				startActivity(NewShareActivity.getLaunchIntent(getActivity()));
				break;
				
				
			case R.id.inc_login_pwd:
				startActivity(UpdateLoginPwdActivity.getLaunchIntent(getActivity()));
				break;
				
			case R.id.inc_about:
				// A non-empty aboutUrl from the last company switch selects the custom about
				// screen over the standard one.
				if(TextUtils.isEmpty(App.getInstance().mSession.userPO.aboutUrl)) {
					startActivity(AboutActivity.getLaunchIntent(getActivity()));
				}else {
					startActivity(CustomAboutActivity.getLaunchIntent(getActivity()));
				}
				break;
			case R.id.inc_zjb_qr_code:
				startActivity(ZJBByGenerateQRCodeActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_auz_pwd:
				startActivity(UpdateAuzPwdActivity.getLaunchIntent(getActivity()));
				break;
			case R.id.inc_fingerprint_pwd:
				startActivity(SetFingerprintIdctActivity.getLaunchIntent(getActivity()));
				break;

			case R.id.inc_gesture_lock:
				// With no gesture lock set, the user goes straight to setup. Otherwise
				// showChooseDialog offers delete (id 0, shown in red) or change (id 1), and its
				// callback switches on those ids.
				if (TextUtils.isEmpty(App.getInstance().mSession.userPO.gesture_lock)) {
					startActivity(SetGestureLockActivity.getLaunchIntent(getActivity()));
				} else {
					List<DialogValueHolder> list = new ArrayList<>();
					DialogValueHolder vh = new DialogValueHolder();
					vh.name = "删除手势密码";
					vh.id = 0;
					vh.color = R.color.red_normal;
					list.add(vh);

					vh = new DialogValueHolder();
					vh.name = "更改手势密码";
					vh.id = 1;
					list.add(vh);

					showChooseDialog(list);
				}
				break;
		}
	}

	/**
	 * Requests the user's company list by phone number through the 60-second network call. On
	 * success the list opens in showDepart. On failure the error is toasted, and one specific
	 * no-permission message sends the user back to log in.
	 */
	private void doGetDepart() {
		GetCompanyReq req = new GetCompanyReq();
		req.cellphone = App.getInstance().mSession.userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				// Cleared before the result is inspected, so the header can be tapped again
				// whatever the outcome.
				isGetDapart = false;
				GetCompanyRes res = (GetCompanyRes) response;
				if (res.isSuccess()) {
					showDepart(res.departs);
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
	 * Shows the company list anchored below the header, with the arrow icon flipped up while the
	 * list is open and back down on dismiss.
	 */
	private void showDepart(ArrayList<GetCompanyRes.CustInfoData> departList) {
		final GetDepartDialog dialog = new GetDepartDialog(getActivity(), departList);
		mDropIv.setImageResource(R.mipmap.ic_header_user_drop_up);
		dialog.setShowAsBelow(mHeadV);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDropIv.setImageResource(R.mipmap.ic_header_user_drop_down);
			}
		});
		dialog.setCallback(new GetDepartDialog.Callback() {
			@Override
			public void onItemClick(GetCompanyRes.CustInfoData item, int id) {
				// Picking the current company, or an expired one, only shows a toast and leaves
				// the dialog open; any other pick closes it and starts the switch.
				if (TextUtils.equals(item.departId, App.getInstance().mSession.userPO.departId)) {
					App.showToast("还是原来的企业,无需刷新");
				} else {
					if (item.isSdue) {
						App.showToast("当前企业已经过期，请去Web购买服务");
						return;
					}
					dialog.dismiss();
					// The new name is parked in the title's tag and copied into the text only
					// after doGetAuthType succeeds, so a failed switch keeps the old title.
					mTitleTv.setTag(item.departName);
					if (getActivity() instanceof HomeActivity) {
						((HomeActivity) mAc).showProgress(R.string.waiting);
					}
					doGetAuthType(item);
				}
			}
		});
		// Preselects the row whose name equals the current title, or -1 when none matches, as when
		// the title shows the not-joined placeholder.
		dialog.setSelection(getListIndex(mTitleTv.getText().toString(), departList));
		dialog.show();
	}

	/**
	 * Linear search for the first entry whose departName equals tag; for tag "B" over names A, B,
	 * B it returns 1. An empty tag never matches, giving -1.
	 */
	private int getListIndex(String tag, List<GetCompanyRes.CustInfoData> departList) {
		int selection = -1;
		for (int i = 0; i < departList.size(); i++) {
			if (!TextUtils.isEmpty(tag)) {
				if (tag.equals(departList.get(i).departName)) {
					selection = i;
					break;
				}
			}
		}
		return selection;
	}

	/**
	 * Fetches the user's permissions and company settings for the chosen company and, on success,
	 * makes it the active one. The progress shown in showDepart is dismissed first on every
	 * outcome.
	 */
	private void doGetAuthType(final GetCompanyRes.CustInfoData custInfoData) {
		GetAuthTypeReq req = new GetAuthTypeReq();
		req.cellphone = App.getInstance().mSession.userId;
		req.departId = custInfoData.departId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetAuthTypeRes res = (GetAuthTypeRes) response;
				if (mAc instanceof HomeActivity) {
					((HomeActivity) mAc).dismissProgress();
				}
				if (res.isSuccess()) {
					String authtype = CommonUtils.getAuthtypesByNew(res);
					// Persists the switched user with the new authtype and company id and name,
					// keeping phone, password, network code and register name from the current
					// userPO.
					DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId,
							App.getInstance().mSession.userPO.password, authtype,
							App.getInstance().mSession.userPO.networkcode,
							custInfoData.departId, custInfoData.departName, res.worker.name,
							App.getInstance().mSession.userPO.registerName);

					SpApi.setUserId(App.getInstance().mSession.userId);
					// userPO is replaced by the freshly stored record, so every field assigned
					// below must come after this line or the reload would drop it.
					App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);
					// Builds the expiry text that initData shows, with the due time and the plan
					// name on two lines.
					App.getInstance().mSession.periodValidity = "到期时间:" + res.due_Time + "\n版本名称:" + res.setmealName;

					if (mTitleTv.getTag() != null) {
						mTitleTv.setText(mTitleTv.getTag().toString());
					}
					App.getInstance().mSession.userPO.aboutUrl=res.aboutUrl;
					//定制化版本
					if(!TextUtils.isEmpty(res.homeTitle)) {
						App.getInstance().mSession.userPO.homeTitle=res.homeTitle;
						App.getInstance().mSession.userPO.chartTitle=res.chartTitle;
						App.getInstance().mSession.userPO.departTitle=res.departTitle;
						App.getInstance().mSession.userPO.meTitle=res.meTitle;
					}
					App.getInstance().mSession.userPO.color=res.color;
					App.getInstance().mSession.userPO.productType = res.productType;
					// Roles are replaced, not merged, so badges for the previous company
					// disappear.
					App.getInstance().mSession.roles.clear();
					App.getInstance().mSession.roles.addAll(res.worker.roles);

                    App.getInstance().mSession.userPO.departWorkerNum=custInfoData.departWorkerNum;
                    App.getInstance().mSession.state=res.state;
                    App.getInstance().mSession.isFinance=res.isFinance;

					// departName here is the one just saved, that is, the chosen company's name.
					App.showToast("成功切换到" + App.getInstance().mSession.userPO.departName);

					// Redraws the page from the updated Session, then clears the badge and the
					// CompanyManagerApi caches and asks the host to hide its tab, so nothing from
					// the old company lingers.
					initData();
					App.getInstance().removeBadge();
					CompanyManagerApi.clearAll();
					if (mAc instanceof HomeActivity) {
						((HomeActivity) mAc).hideTab();
					}
				} else {

					// Return code "88888" with a HomeActivity host shows a failure dialog and
					// skips the toast and login check below.
					if ("88888".equals(res.returnCode)&&mAc instanceof HomeActivity) {
						((HomeActivity) mAc).showFaileDialog(res.getErrMsg());
						return;
					}

					App.showToast(res.getErrMsg());
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * Builds the confirm dialog once and reuses it; only the right-hand button does anything,
	 * calling doLoginOut.
	 */
	private void showLogoutDialog() {
		if (mLogoutDialog == null) {
			mLogoutDialog = new ConfirmDialog(getActivity());
			mLogoutDialog.setMessage("确定退出登录吗？");
			mLogoutDialog.setLeftButton("取消");
			mLogoutDialog.setRightButton("确定");
			mLogoutDialog.setCallback(new ConfirmDialog.Callback() {
				@Override
				public void onRightButtonClick() {
					doLoginOut();
				}

				@Override
				public void onLeftButtonClick() {
				}
			});
		}
		mLogoutDialog.show();
	}

	/**
	 * Tears down state in order: app-level logout, badge, stored login, in-memory session and
	 * company caches. It then opens the login screen and finishes the host, so back cannot return
	 * here.
	 */
	private void doLoginOut() {
		App.getInstance().loginOut();
		App.getInstance().removeBadge();
		SpApi.clearLogin();
		App.clearSession();
		CompanyManagerApi.clearAll();
		startActivity(LoginActivity.getLaunchIntent(getActivity()));
		mAc.finish();
	}

	@Override
	public void allUpdateData() {
		isHasChangeData = false;
		initData();
	}

	/**
	 * Reuses one ChooseDialog but replaces its list and callback on each call. Id 0 opens
	 * UpdateGestureLockActivity with the extra argument 1 for deletion; id 1 opens it without that
	 * argument for a change.
	 */
	private void showChooseDialog(List<DialogValueHolder> list) {
		if (mChooseDialog == null) {
			mChooseDialog = new ChooseDialog(getContext());
		}
		mChooseDialog.setTitle("提 示");
		mChooseDialog.setTip("请选择您想要进行的操作.");
		mChooseDialog.setList(list);
		mChooseDialog.setCallback(new ChooseDialog.Callback() {
			@Override
			public void onItemClick(String type, int id) {
				switch (id) {
					//删除手势密码
					case 0:
						startActivity(UpdateGestureLockActivity.getLaunchIntent(getActivity(), 1));
						break;

					//更改手势密码
					case 1:
						startActivity(UpdateGestureLockActivity.getLaunchIntent(getActivity()));
						break;
				}
			}
		});
		mChooseDialog.show();
	}
}
