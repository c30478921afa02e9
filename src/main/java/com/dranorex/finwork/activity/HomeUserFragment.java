/*
 * Builds the user tab of the home screen: it shows the signed-in user's name, masked phone,
 * current company, validity period and roles, and rows that open the account and settings screens.
 * The view fields are found once in onCreateView, and onVisible refills them from the shared App
 * session each time the tab is shown. Tapping the header loads the user's companies, shows them in
 * a drop-down and, once one is picked, asks the server for that company's auth type. The reply
 * replaces the session roles and state. Logout clears the stored login and session before going
 * back to the login screen.
 */
package com.dranorex.finwork.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.Session;
import com.dranorex.finwork.activity.app.ShareActivity;
import com.dranorex.finwork.activity.message.PayFundSystemServiceActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.AboutActivity;
import com.dranorex.finwork.activity.settings.CompanyActivity;
import com.dranorex.finwork.activity.settings.SetFingerprintIdctActivity;
import com.dranorex.finwork.activity.settings.SetGestureLockActivity;
import com.dranorex.finwork.activity.settings.SettingsActivity;
import com.dranorex.finwork.activity.settings.UpdateAuzPwdActivity;
import com.dranorex.finwork.activity.settings.UpdateGestureLockActivity;
import com.dranorex.finwork.activity.settings.UpdateLoginPwdActivity;
import com.dranorex.finwork.activity.settings.ZJBByGenerateQRCodeActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseFragment;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户界面
 */
public class HomeUserFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTitleView;
    private View mHeaderView;
    private ImageView mImageView;
    private TextView mUserNameView;
    private TextView mTelephoneView;

    private ConfirmDialog mLogoutDialog;
    private ChooseDialog mChooseDialog;

    private View mPromptBox;
    private ImageButton mClearBtn;

    /**
     * Blocks a second company-list request while one is pending; set before doGetDepart and reset
     * in its callback.
     */
    private boolean isGetDapart = false;
    /**
     * Root of the inflated layout, kept so onVisible and initData can look up rows after
     * onCreateView returns.
     */
    private View view;
    private TextView mTimeTv;

    private View mShareGiftMainView;

    /**
     * Every findViewById here must run before onVisible(true) at the end, because initData writes
     * to these fields straight away.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header and bottom heights are each the layout dimension plus one px_1 unit, passed
        // to the base fragment.
        setHasHeader(true);
        view = inflater.inflate(R.layout.fragment_home_user, container, false);
        ((ImageView) view.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_user);
        mTitleView = (TextView) view.findViewById(R.id.header_title);
        mImageView = (ImageView) view.findViewById(R.id.header_drop_down_icon);
        mHeaderView = view.findViewById(R.id.header);
        mUserNameView = (TextView) view.findViewById(R.id.tv_user_name);
        mTelephoneView = (TextView) view.findViewById(R.id.tv_telephone);
        mPromptBox = view.findViewById(R.id.prompt_box);
        mClearBtn = (ImageButton) view.findViewById(R.id.btn_clear);

        // Each row is an included layout with its own icon and label children; initRowView fills
        // them and routes clicks to onClick by the row's id.
        initRowView(view, R.id.inc_settings, R.mipmap.ic_user_settings, "设置");
        initRowView(view, R.id.inc_login_pwd, R.mipmap.ic_user_settings, "登录密码");
        initRowView(view, R.id.inc_gesture_lock, R.mipmap.ic_user_settings, "手势密码");
        initRowView(view, R.id.inc_auz_pwd, R.mipmap.ic_user_settings, "授权密码");
        initRowView(view, R.id.inc_fingerprint_pwd, R.mipmap.ic_user_settings, "指纹授权");
        initRowView(view, R.id.inc_about, R.mipmap.ic_user_about, "关于");
        initRowView(view, R.id.share_gift, R.mipmap.share_gift, "分享有礼");
        initRowView(view, R.id.inc_add_company, R.mipmap.ic_user_settings, "加入企业");
        initRowView(view, R.id.inc_zjb_qr_code, R.mipmap.ic_user_settings, "产品二维码");
        mShareGiftMainView = view.findViewById(R.id.share_gift_main);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.header).setOnClickListener(this);
        mClearBtn.setOnClickListener(this);

        mTimeTv = (TextView) view.findViewById(R.id.time);
        setmHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + getResources().getDimensionPixelSize(R.dimen.px_1));
        setmButtomHeight(getResources().getDimensionPixelSize(R.dimen.activity_buttom_height)
                + getResources().getDimensionPixelSize(R.dimen.px_1));

        view.findViewById(R.id.go_pay).setOnClickListener(this);


        ImageView id_iv_user_header = (ImageView) view.findViewById(R.id.iv_user_header);
        // Both operands are string literals, so the result is fixed: lower-casing gives
        // "cloudcashier", it never equals "zijinbao", and about_logo3 is set.
        boolean isZjb = "Cloudcashier".toLowerCase().equals("zijinbao");
        if(isZjb)
            id_iv_user_header.setImageResource(R.mipmap.about_logo2);
        else
            id_iv_user_header.setImageResource(R.mipmap.about_logo3);
        // Called by hand so the user data is filled on creation, not only when the base class
        // later reports the tab as visible.
        onVisible(true);
        return view;
    }

    /**
     * The label TextView is set from the Java string rather than a resource, and the row itself,
     * not its icon, gets the click listener.
     */
    private void initRowView(View root, int memberViewId, int iconId, String label) {
        View view = root.findViewById(memberViewId);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView labell = (TextView) view.findViewById(R.id.label);
        icon.setImageResource(iconId);
        labell.setText(label);
        view.setOnClickListener(this);
    }

    /**
     * Runs on every show, so session changes made elsewhere, such as a company switch, are picked
     * up the next time the tab appears.
     */
    @Override public void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        view.findViewById(R.id.inc_settings).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lin_settings).setVisibility(View.VISIBLE);

        // 根据设置显示提示框
        if (SpApi.getShowPromptBox())
            mPromptBox.setVisibility(View.VISIBLE);

        initData();
    }

    @Override public void onInvisible() {
        super.onInvisible();
    }

    private void initData() {

        // The user record is read from the shared session on each refresh, not cached in the
        // fragment.
        TUserPO uPO = App.getInstance().mSession.userPO;

        // With no department the pay section is set GONE; this method has no branch that sets it
        // back to VISIBLE.
        if (TextUtils.isEmpty(uPO.departId)) {
            view.findViewById(R.id.pay_main).setVisibility(View.GONE);
        }

        Session session = App.getInstance().mSession;
        // An empty value or the marker "-1" clears the text; any other value is shown as stored.
        if (!TextUtils.isEmpty(session.periodValidity) && !TextUtils.equals("-1", session.periodValidity)) {
            mTimeTv.setText(session.periodValidity);
        } else {
            mTimeTv.setText(null);
        }

        if (uPO != null) {
            // A missing real name falls back to a fixed placeholder; a missing department name
            // falls back to a "not joined" title.
            String name = TextUtils.isEmpty(uPO.realname) ? "无名氏" : uPO.realname;
            mUserNameView.setText(name);
            mTelephoneView.setText(CommonUtils.passwordTelephone(App.getInstance().mSession.userId));
            mTitleView.setText(TextUtils.isEmpty(App.getInstance().mSession.userPO.departName) ? "尚未加入企业"
                    : App.getInstance().mSession.userPO.departName);
        }

        String authtype = App.getInstance().mSession.userPO.authtype;
        {
            // The login-password row and its divider are shown only when the auth types include
            // "15".
            boolean isAutuhtype = CommonUtils.hasAuthtype(authtype, "15");
            view.findViewById(R.id.inc_login_pwd).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.lin_login_pwd).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
        }


        {
            // The gesture, authorisation and fingerprint rows use the same "15" test, so all three
            // appear or hide together.
            boolean isAutuhtype = CommonUtils.hasAuthtype(authtype, "15");
            view.findViewById(R.id.inc_gesture_lock).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.lin_gesture_lock).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.inc_auz_pwd).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.lin_auz_pwd).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.inc_fingerprint_pwd).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.lin_fingerprint_pwd).setVisibility(isAutuhtype ? View.VISIBLE : View.GONE);
        }

        // The share-gift section follows the department id: hidden when it is empty, shown
        // otherwise.
        mShareGiftMainView.setVisibility(TextUtils.isEmpty(session.userPO.departId) ? View.GONE : View.VISIBLE);


        {
            ArrayList<String> roles = App.getInstance().mSession.roles;
            RoleViewHolder roleViewHolder = new RoleViewHolder((LinearLayout) view.findViewById(R.id.roles));
            // An empty role list hides the whole role strip and returns, which is why this block
            // comes last in the method.
            if (roles.size() == 0) {
                roleViewHolder.contentView.setVisibility(View.GONE);
                return;
            }
            roleViewHolder.contentView.setVisibility(View.VISIBLE);
            //合伙人,企业主,管理员

            boolean hidepartner = true;
            boolean hideOwer = true;
            boolean hideManager = true;

            // Each known role label shows its matching badge; unknown labels are ignored. For
            // example, roles ["企业主"] leave only the second child visible.
            for (String role : roles) {
                if ("合伙人".equals(role)) {
                    hidepartner = false;
                } else if ("企业主".equals(role)) {
                    hideOwer = false;
                } else if ("管理员".equals(role)) {
                    hideManager = false;
                }
            }
            roleViewHolder.hideViews(hidepartner, hideOwer, hideManager);
        }
    }

    /**
     * Dispatch is by view id; clicks from unlisted views fall through to default and do nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {

            case R.id.inc_zjb_qr_code:
                startActivity(ZJBByGenerateQRCodeActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.share_gift:
                startActivity(ShareActivity.getLaunchIntent(getActivity()));
                break;
            // Persists the choice before hiding, so the prompt box stays hidden on later onVisible
            // calls too.
            case R.id.btn_clear:
                SpApi.setShowPromptBox(false);
                mPromptBox.setVisibility(View.GONE);
                break;
            case R.id.inc_login_pwd:
                startActivity(UpdateLoginPwdActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.inc_gesture_lock:
                // With no stored gesture the user goes straight to setup; otherwise a chooser
                // offers the two actions built below.
                if (TextUtils.isEmpty(App.getInstance().mSession.userPO.gesture_lock))
                    startActivity(SetGestureLockActivity.getLaunchIntent(getActivity()));
                else {
                    List<DialogValueHolder> list1 = new ArrayList<>();
                    DialogValueHolder item = new DialogValueHolder();
                    item.name = "删除手势密码";
                    item.id = 0;
                    // Only the id-0 item gets a colour; its id is what the dialog callback checks,
                    // not its name.
                    item.color = R.color.red_normal;
                    list1.add(item);

                    item = new DialogValueHolder();
                    item.name = "更改手势密码";
                    item.id = 1;
                    list1.add(item);

                    showChooseDialog(list1);
                }
                break;
            case R.id.inc_auz_pwd:
                startActivity(UpdateAuzPwdActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.inc_fingerprint_pwd:
                startActivity(SetFingerprintIdctActivity.getLaunchIntent(getActivity()));
                break;


            case R.id.btn_logout:
                showLogoutDialog();
                break;

            case R.id.inc_about:
                startActivity(AboutActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.inc_add_company:
                startActivity(CompanyActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.inc_settings:
                startActivity(SettingsActivity.getLaunchIntent(getActivity()));
                break;
            // The first tap starts the company request; taps while it is pending only show a
            // toast.
            case R.id.header:
                if (!isGetDapart) {
                    isGetDapart = true;
                    doGetDepart();
                } else
                    App.showToast("正在获取企业列表...");
                break;
            case R.id.go_pay:
                startActivity(PayFundSystemServiceActivity.getLaunchIntent(getActivity()));
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is made once and reused, but the title, tip, list and callback are set again on
     * each call.
     */
    private void showChooseDialog(List<DialogValueHolder> list) {
        if (mChooseDialog == null)
            mChooseDialog = new ChooseDialog(getContext());

        mChooseDialog.setTitle("提 示");
        mChooseDialog.setTip("请选择您想要进行的操作.");
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialog.Callback() {
            @Override public void onItemClick(String name, int id) {
                //0为删除.1为更改
                if (id == 0)
                    startActivity(UpdateGestureLockActivity.getLaunchIntent(getActivity(), 1));
                else if (id == 1)
                    startActivity(UpdateGestureLockActivity.getLaunchIntent(getActivity()));
            }
        });

        mChooseDialog.show();
    }

    /**
     * Built and set up only the first time; later calls just show the same dialog. The left
     * button's callback is empty.
     */
    private void showLogoutDialog() {

        if (mLogoutDialog == null) {
            mLogoutDialog = new ConfirmDialog(getActivity());
            mLogoutDialog.setMessage("确定退出登录吗？");
            mLogoutDialog.setLeftButton("取消");
            mLogoutDialog.setRightButton("确定");
            mLogoutDialog.setCallback(new ConfirmDialog.Callback() {
                @Override public void onRightButtonClick() {
                    doLoginOut();
                }

                @Override public void onLeftButtonClick() {

                }
            });
        }
        mLogoutDialog.show();
    }

    /**
     * The order matters: the app session is ended and the badge removed, then the stored login and
     * cached session and company data are cleared. Only then is the login screen started and the
     * host activity finished, so the new screen never sees old user data.
     */
    private void doLoginOut() {
        App.getInstance().loginOut();
        App.getInstance().removeBadge();
        SpApi.clearLogin();
        clearUserMsg();
        startActivity(LoginActivity.getLaunchIntent(getActivity()));
        getActivity().finish();
    }

    private void clearUserMsg() {
        App.clearSession();
        CompanyManagerApi.clearAll();
    }

    /**
     * A new dialog is built per request. The header arrow points up while it is open and is
     * restored by the dismiss listener.
     */
    private void showDepart(ArrayList<GetCompanyRes.CustInfoData> departs) {

        final GetDepartDialog getDepartDialog = new GetDepartDialog(getActivity(), departs);
        mImageView.setImageResource(R.mipmap.ic_header_user_drop_up);
        getDepartDialog.setShowAsBelow(mHeaderView);
        getDepartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                mImageView.setImageResource(R.mipmap.ic_header_user_drop_down);
            }
        });
        getDepartDialog.setCallback(new GetDepartDialog.Callback() {
            @Override public void onItemClick(GetCompanyRes.CustInfoData data, int position) {
                getDepartDialog.dismiss();
                // The chosen name is only put in the title's tag here; doGetAuthType copies it
                // into the title text after a successful reply, so a failed switch keeps the old
                // title.
                mTitleView.setTag(data.departName);

                if (getActivity() instanceof HomeActivity)
                    ((HomeActivity) getActivity()).showProgress(R.string.waiting);
                doGetAuthType(data);

            }
        });
        // Preselects the company whose name matches the current title, or the first entry if none
        // matches.
        getDepartDialog.setSelection(getListIndex(mTitleView.getText().toString(), departs));
        getDepartDialog.show();
    }

    private void doGetDepart() {
        // The progress indicator and the isGetDapart flag are both cleared at the top of the
        // callback, whatever the result.
        showProgress(R.string.waiting);
        ServerApi.getCompany(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {
            @Override public void onCompleted(BaseResponse response) {
                dismissProgress();
                isGetDapart = false;
                GetCompanyRes res = (GetCompanyRes) response;
                if (res.isSuccess()) {
                    showDepart(res.departs);
                } else {
                    // One specific server error message sends the user back to login; any other
                    // error is shown as a toast.
                    if ("该用户无此权限".equals(res.getErrMsg()))
                        CommonUtils.doLogin();
                    else
                        App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * The host activity's progress, shown when the company was picked, is dismissed before the
     * result is checked, so it closes on failure too.
     */
    private void doGetAuthType(final GetCompanyRes.CustInfoData custInfoData) {

        ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, custInfoData.departId, new ServerListener() {
            @Override public void onCompleted(BaseResponse response) {
                GetAuthTypeRes res = (GetAuthTypeRes) response;
                if (getActivity() instanceof HomeActivity)
                    ((HomeActivity) getActivity()).dismissProgress();
                if (res.isSuccess()) {
                    CommonUtils.getAuthtypesByNew(res);
                    if (mTitleView.getTag() != null)
                        mTitleView.setText(mTitleView.getTag().toString());
                    // The session roles are cleared before the new ones are added, so roles from
                    // the previous company do not remain.
                    App.getInstance().mSession.roles.clear();
                    App.getInstance().mSession.roles.addAll(res.worker.roles);
                    App.getInstance().mSession.userPO.departWorkerNum = custInfoData.departWorkerNum;
                    App.getInstance().mSession.state = res.state;
                    App.getInstance().mSession.isFinance = res.isFinance;

                    // After the switch is applied, the tab's visibility is reported as true and
                    // the home tab is hidden. The badge and the company cache are also cleared.
                    App.showToast("成功切换到" + App.getInstance().mSession.userPO.departName);
                    setVisible(true);
                    showHomeView();
                    App.getInstance().removeBadge();
                    CompanyManagerApi.clearAll();

                    if (getActivity() instanceof HomeActivity) {
                        HomeActivity homeActivity = (HomeActivity) getActivity();
                    }
                } else if ("该用户无此权限".equals(res.getErrMsg())) {
                    CommonUtils.doLogin();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Returns the index of the first company whose name equals departName, else 0. For example,
     * with [A, B, C] and title "B" it returns 1; an empty name or a title not in the list returns
     * 0.
     */
    private int getListIndex(String departName, List<GetCompanyRes.CustInfoData> datas) {
        for (int i = 0; i < datas.size(); i++) {
            if (!TextUtils.isEmpty(departName) && departName.equals(datas.get(i).departName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Checks for the exact HomeActivity class, not a subclass, and skips the call when the
     * fragment is detached.
     */
    private void showHomeView() {
        if (getActivity() != null && getActivity().getClass() == HomeActivity.class) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.hideTab();
        }
    }

    /**
     * Wraps the role strip, whose first three children are, in order, the partner, owner and
     * manager badges.
     */
    class RoleViewHolder {
        private LinearLayout contentView;

        RoleViewHolder(LinearLayout view) {
            contentView = view;
        }

        /**
         * Each flag hides the child at its fixed index; the layout must have at least three
         * children.
         */
        void hideViews(boolean isHidepartner, boolean isHideOwer, boolean isHideManager) {
            contentView.getChildAt(0).setVisibility(isHidepartner ? View.GONE : View.VISIBLE);
            contentView.getChildAt(1).setVisibility(isHideOwer ? View.GONE : View.VISIBLE);
            contentView.getChildAt(2).setVisibility(isHideManager ? View.GONE : View.VISIBLE);
        }

        /**
         * Applies one size in sp units to all three badges, each cast to TextView.
         */
        void setTextSize(int textSize) {
            TextView tv1 = (TextView) contentView.getChildAt(0);
            TextView tv2 = (TextView) contentView.getChildAt(1);
            TextView tv3 = (TextView) contentView.getChildAt(2);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
