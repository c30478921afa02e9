/*
 * Hosts the main screen, where four bottom tabs switch among four fragments and the authtype
 * permission codes of the session user decide which tabs are visible. onCreate builds the
 * fragments and checks whether the current company's state requires payment. It then wires the
 * tabs and selects the first one. The payment dialog leads either to the pay screen or to a
 * company list fetched from the server. Switching company goes through getAuthType: it saves the
 * user record for the chosen company, reloads it into the shared App session, then re-runs the
 * payment check and tab visibility. Server results arrive in ServerListener callbacks that read
 * and change App.getInstance().mSession, so these calls need a populated session whose userPO is
 * non-null.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.weldera.widget.CheckedImageView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ProcessActivity;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.activity.app.WorkActivity;
import com.dranorex.finwork.activity.app.WorkListByMyActivity;
import com.dranorex.finwork.activity.contact.EmployeesApplyJoinActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.message.AssistantActivity;
import com.dranorex.finwork.activity.message.PayFundSystemServiceActivity;
import com.dranorex.finwork.activity.message.WorkListByUnhandledActivity;
import com.dranorex.finwork.activity.settings.CompanyActivity;
import com.dranorex.finwork.activity.settings.CompanyByAlreadyApplyActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseFragment;
import com.dranorex.finwork.base.BaseFragmentActivity;
import com.dranorex.finwork.function.NetService;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.net.GetProjectFeeRes;
import com.dranorex.finwork.model.net.LoginInformationReq;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.model.net.UnbindClientIdRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ChangeCompanyDialog;
import com.dranorex.finwork.widget.GetProjectFeeDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every server call here passes the mHttpClient that this class inherits rather than declares.
 */
public class HomeActivity extends BaseFragmentActivity {


    /**
     * Tab positions double as indexes into mTabViewHolderList, so they must match the order of the
     * initTabView calls in initView.
     */
    public final static int POSITION_TAB_MESSAGE = 0;// 首页
    public final static int POSITION_TAB_CONTACT = 1;// 企业
    public final static int POSITION_TAB_APP = 2;// 报表
    public final static int POSITION_TAB_USER = 3;// 我

    /**
     * Keys for intent extras; this class reads INTENT_JUMP_INTERFACE, INTENT_IN_CURRENT_COMPANY
     * and INTENT_PUSH_CUSTINFODATA back through getIntent().
     */
    public final static String INTENT_FROM_INPUTGESTURELOCK = "intent_from_input_gesture_lock";
    public final static String INTENT_JUMP_INTERFACE = "intent_jump_interface_activity";
    public final static String INTENT_PUSH_ASSISTANT = "intent_push_assistant";
    public final static String INTENT_IN_CURRENT_COMPANY = "intent_whether_in_the_current_company";
    public final static String INTENT_PUSH_CUSTINFODATA = "intent_push_cust_info_data";
    public final static String INTENT_PUSH_PROCESS = "intent_push_process";
    /**
     * Values carried by INTENT_JUMP_INTERFACE; doJumpActivity compares against each, and any other
     * value, including the default 0, starts nothing.
     */
    public final static int INTENT_JUMP_UNHANDLEACTIVITY = 1001;
    public final static int INTENT_JUMP_ASSISTANTACTIVITY = 1002;
    public final static int INTENT_JUMP_MYACTIVITY = 1003;
    public final static int INTENT_JUMP_UNHANDLEACTIVITY_FOR_OFFICE = 2001;
    public final static int INTENT_JUMP_ASSISTANTACTIVITY_FOR_OFFICE = 2002;
    public final static int INTENT_JUMP_MYACTIVITY_FOR_OFFICE = 2003;
    public final static int INTENT_JUMP_EMPLOYEE_BY_APPLY_JOIN = 3001;
    public final static int INTENT_JUMP_COMPANY_BY_ALREADY_APPLY = 3002;
    /**
     * Company picker shown when payment is due; kept in a field so doGetAuthType2 can dismiss it
     * once a switch succeeds.
     */
    private GetProjectFeeDialog mpProjectFeeDialog;
    /**
     * Payment reminder; showIsNeedPay dismisses it when the session state no longer calls for
     * payment.
     */
    public PromptDialog mPromptDialog;

    /**
     * Fragment currently on screen, hidden by showFragment before the next one is shown; null
     * until the first tab is selected.
     */
    private BaseFragment mLastFragment;
    private HomeMessageFragment mMessageFragment;
    private HomeContactListFragment mContactListFragment;
    private HomeAppFragment mAppFragment;
    private HomeUserFragment mUserFragment;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * One holder per bottom tab, appended in initTabView, so a holder's list index is its tab
     * position.
     */
    private List<TabViewHolder> mTabViewHolderList = new ArrayList<>();
    /**
     * Set by showIsNeedPay from the session state; it decides whether doGetCompany shows the
     * company picker or picks a company itself.
     */
    private boolean isNeedPay;
    /**
     * True while no company-list request from the payment dialog is pending: the left button
     * clears it before calling doGetCompany and the response sets it back, so repeated taps show a
     * wait toast instead of sending another request.
     */
    private boolean isLoadingCompany = true;
    private boolean isUpdateData = true;

    /**
     * Position of the selected tab, -1 before any selection, so setCurrentTab skips unchecking a
     * previous holder.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Created here so showIsNeedPay can dismiss it; showDoAddProcessDialog also creates one if
        // it is still null.
        mPromptDialog = new PromptDialog(this);
        // The four fragments must exist before initData, whose setCurrentTab(POSITION_TAB_MESSAGE)
        // adds the message fragment; showIsNeedPay runs first so the reminder can appear over the
        // home screen.
        mMessageFragment = new HomeMessageFragment();
        mContactListFragment = new HomeContactListFragment();
        mAppFragment = new HomeAppFragment();
        mUserFragment = new HomeUserFragment();
        showIsNeedPay();
        initView();
        initData();
    }

    public void showIsNeedPay() {
        // A session state of "1" marks the current company as needing payment; any other value,
        // including null, clears isNeedPay and dismisses the reminder.
        String state = App.getInstance().mSession.state;
        if ("1".equals(state)) {
            isNeedPay = true;
            showDoAddProcessDialog("\"" + App.getInstance().mSession.userPO.departName + "\"企业已过期，请及时缴费。" + "\n如有疑问，请联系客服", -1);
        } else {
            isNeedPay = false;
            if (mPromptDialog != null) mPromptDialog.dismiss();
        }
    }

    private void showDoAddProcessDialog(String content, int processType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        // The left button fetches the company list so the user can switch away, and the right
        // button opens the payment screen; the dialog object is reused, so each call sets its text
        // and callback again.
        mPromptDialog.setType(1);
        mPromptDialog.setTitle("友情提示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("切换企业");
        mPromptDialog.setRightButton("去缴费");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Guards against overlapping requests: the flag is cleared before the fetch and
                // restored in doGetCompany's callback, whatever the result.
                if (isLoadingCompany) {
                    isLoadingCompany = false;
                    doGetCompany();
                } else {
                    App.showToast("正在加载企业列表请稍等");
                }
            }

            @Override
            public void onRightButtonClick() {
                startActivity(PayFundSystemServiceActivity.getLaunchIntent(HomeActivity.this));
            }
        });
        mPromptDialog.show();
    }

    /**
     * Each ProjectFee carries a company's CustInfoData in its data field; tapping an item casts it
     * back and switches to that company through doGetAuthType2, which dismisses this dialog on
     * success.
     */
    public void showProjectListDialog(List<GetProjectFeeRes.ProjectFee> projectFees) {
        // A new dialog is built on each call and stored in the field, replacing the reference to
        // any earlier one.
        mpProjectFeeDialog = new GetProjectFeeDialog(this);
        mpProjectFeeDialog.setType(1);
        mpProjectFeeDialog.setList2(projectFees);
        mpProjectFeeDialog.setmCallback2(new GetProjectFeeDialog.Callback2() {
            @Override
            public void onItemClick(GetProjectFeeRes.ProjectFee responseInfo, boolean isSelected) {
                doGetAuthType2((GetCompanyRes.CustInfoData) responseInfo.data);
            }

            @Override
            public void onCancel() {
                mpProjectFeeDialog.dismiss();
            }
        });
        mpProjectFeeDialog.show();

    }

    private void doLoginOut() {
        // Without a push client id no unbind request is sent and the local login stays in place.
        if (TextUtils.isEmpty(SpApi.getPushClientid())) {
            return;
        }
        ServerApi.loginOut(mHttpClient, App.getInstance().mSession.userId, SpApi.getPushClientid(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                UnbindClientIdRes res = (UnbindClientIdRes) result;
                // Local login data is cleared only after the server confirms the unbind; on
                // failure the user stays logged in and sees the error message.
                if (res.isSuccess()) {
                    App.getInstance().removeBadge();
                    clearUserMsg();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void clearUserMsg() {
        // 清除登录信息并跳转到登录页
        SpApi.clearLogin();
        App.clearSession();
        CompanyManagerApi.clearAll();

        // finish() removes home from the back stack, so pressing back on the login screen does not
        // return to it.
        startActivity(LoginActivity.getLaunchIntent(this));
        finish();
    }

    /**
     * 底部tab
     */
    private void initView() {

        // Call order fixes each tab's index, 0 to 3, which must match the POSITION_TAB_*
        // constants; calling initView again appends four more holders rather than replacing them.
        initTabView(R.id.inc_tab_message, R.drawable.home_tab_message_selector, "首页");
        initTabView(R.id.inc_tab_contact, R.drawable.home_tab_contact_selector, "企业");
        initTabView(R.id.inc_tab_app, R.drawable.home_tab_app_selector, "报表");
        initTabView(R.id.inc_tab_user, R.drawable.home_tab_user_selector, "我");
    }

    /**
     * 初始化单个tab的view
     */
    private void initTabView(int parentid, int iconid, String name) {

        // parentid names an included tab layout that must contain tab_icon, tab_name and tab_tip
        // views.
        View view = findViewById(parentid);

        final TabViewHolder holder = new TabViewHolder();

        // Captured before the add below, so the first tab gets 0, the second 1 and so on; the
        // click listener reuses this value.
        final int tabIndex = mTabViewHolderList.size();
        holder.mIconView = (CheckedImageView) view.findViewById(R.id.tab_icon);
        holder.mNameView = (CheckedTextView) view.findViewById(R.id.tab_name);
        holder.mTipView = (ImageView) view.findViewById(R.id.tab_tip);

        holder.mIconView.setImageResource(iconid);
        holder.mNameView.setText(name);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(tabIndex);
            }
        });

        mTabViewHolderList.add(holder);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Visibility is set before any tab is selected; hideTab never changes the message tab,
        // which is selected first.
        hideTab();

        setCurrentTab(POSITION_TAB_MESSAGE);
    }

    //管理权限显示
    private void hideTab() {
        //企业tab：拥有其中任一权限即显示
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Nine codes are tested, and a match on any one is enough to show the company tab.
        boolean authtypeResult = CommonUtils.hasAuthtype(authtype, "241")
                || CommonUtils.hasAuthtype(authtype, "25")
                || CommonUtils.hasAuthtype(authtype, "26")
                || CommonUtils.hasAuthtype(authtype, "1680")
                || CommonUtils.hasAuthtype(authtype, "111")
                || CommonUtils.hasAuthtype(authtype, "145")
                || CommonUtils.hasAuthtype(authtype, "150")
                || CommonUtils.hasAuthtype(authtype, "08")
                || CommonUtils.hasAuthtype(authtype, "1555");
        // GONE hides only the tab view; its holder keeps its index in mTabViewHolderList.
        findViewById(R.id.inc_tab_contact).setVisibility(authtypeResult ? View.VISIBLE : View.GONE);

        //报表tab：拥有以下任一权限即显示
        boolean app66 = CommonUtils.hasAuthtype(authtype, "147")
                || CommonUtils.hasAuthtype(authtype, "02")
                || CommonUtils.hasAuthtype(authtype, "04")
                || CommonUtils.hasAuthtype(authtype, "378")
                || CommonUtils.hasAuthtype(authtype, "66");
        boolean app168 = CommonUtils.hasAuthtype(authtype, "148")
                || CommonUtils.hasAuthtype(authtype, "141")
                || CommonUtils.hasAuthtype(authtype, "142")
                || CommonUtils.hasAuthtype(authtype, "570");

        boolean app168_1 = CommonUtils.hasAuthtype(authtype, "168");

        boolean app1002 = CommonUtils.hasAuthtype(authtype, "1002")
                || CommonUtils.hasAuthtype(authtype, "503");

        boolean app542 = CommonUtils.hasAuthtype(authtype, "541")
                || CommonUtils.hasAuthtype(authtype, "542");

        // The report tab shows if any of the five groups matches, that is, any of fourteen codes;
        // for example, an authtype holding only "503" sets app1002 and shows the tab.
        boolean authtypeResult2 = app66 || app168 || app168_1 || app1002 || app542;
        findViewById(R.id.inc_tab_app).setVisibility(authtypeResult2 ? View.VISIBLE : View.GONE);
    }

    private void setCurrentTab(int position) {
        // Reselecting the current tab does nothing, which also keeps showFragment from hiding and
        // re-showing the same fragment.
        if (position == index) {
            return;
        }

        // position must be inside mTabViewHolderList, or get throws IndexOutOfBoundsException.
        TabViewHolder holder = mTabViewHolderList.get(position);
        holder.mIconView.setChecked(true);
        holder.mNameView.setChecked(true);

        // Skipped on the first call, when index is still -1 and no tab is checked yet.
        if (index != -1) {
            TabViewHolder lastHolder = mTabViewHolderList.get(index);

            lastHolder.mIconView.setChecked(false);
            lastHolder.mNameView.setChecked(false);

        }

        index = position;

        // The switch reads the updated index; a position outside 0 to 3 changes the checked state
        // but shows no fragment.
        switch (index) {
            case POSITION_TAB_MESSAGE:
                showFragment(mMessageFragment);
                break;
            case POSITION_TAB_CONTACT:
                showFragment(mContactListFragment);
                break;

            case POSITION_TAB_APP:
                showFragment(mAppFragment);
                break;

            case POSITION_TAB_USER:
                showFragment(mUserFragment);
                break;

            default:

                break;
        }

    }

    private void showFragment(BaseFragment fragment) {
        // A single transaction hides the old fragment and adds or shows the new one, so both
        // changes are committed together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mLastFragment != null) {
            mLastFragment.setVisible(false);
            transaction.hide(mLastFragment);
        }

        // A fragment is added to tab_content only on first use and later just shown, so each
        // instance is kept across tab switches.
        if (!fragment.isAdded()) {
            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // which can happen when this runs from a network callback through doChooseCompany.
            transaction.add(R.id.tab_content, fragment).commitAllowingStateLoss();
            fragment.setVisible(true);
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
            fragment.setVisible(true);
        }

        mLastFragment = fragment;
    }

    /**
     * Time of the last back press that did not exit; 0 means there has been none yet.
     */
    private long mLastPressBackTime;

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();

        // Two presses within 3000 ms exit. A press at 10000 followed by one at 12500 exits, while
        // a second press at 13500 only restarts the window from 13500.
        if (mLastPressBackTime != 0 && nowTime - mLastPressBackTime <= 3000) {
            super.onBackPressed();
            App.doOnExit();
        } else {
            mLastPressBackTime = nowTime;
            App.showToast("再按一次退出程序");
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls, such as in doJumpActivity, read the extras of
        // the newest launch rather than the first.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The bounds check makes an out-of-range position do nothing; INVISIBLE hides the tip dot but
     * keeps its space in the layout.
     */
    public void showMessageTabTip(int position, boolean show) {
        if (position < mTabViewHolderList.size()) {

            TabViewHolder holder = mTabViewHolderList.get(position);
            holder.mTipView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTabTip() {
        // Copies the static HomeMessageFragment.isDisplayTip flag onto the message tab's tip dot.
        if (HomeMessageFragment.isDisplayTip) {
            showMessageTabTip(POSITION_TAB_MESSAGE, true);
        } else {
            showMessageTabTip(POSITION_TAB_MESSAGE, false);
        }
    }

    /**
     * Views of one bottom tab; setCurrentTab checks and unchecks icon and name together to mark
     * the selected tab.
     */
    class TabViewHolder {
        public CheckedImageView mIconView;
        public CheckedTextView mNameView;
        public ImageView mTipView;
    }

    private void queryApplyWorkerList() {
        // Only users holding code 25 query pending join requests; for anyone else no request is
        // sent.
        boolean hasAuthtype = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "25");
        if (!hasAuthtype) {
            return;
        }

        QueryApplyWorkerListReq req = new QueryApplyWorkerListReq();
        ServerApi.queryApplyWorkerList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                QueryApplyWorkerListRes res = (QueryApplyWorkerListRes) result;
                if (res.isSuccess()) {

                    // Any positive newWorkerCount shows the dot on the company tab, and zero hides
                    // it.
                    if (res.newWorkerCount > 0) {
                        showMessageTabTip(POSITION_TAB_CONTACT, true);
                    } else {
                        showMessageTabTip(POSITION_TAB_CONTACT, false);
                    }

                } else {
                    // This exact error text triggers CommonUtils.doLogin instead of a toast; the
                    // other callbacks repeat the same check.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void judgeInTheCurrentCompany() {
        // A missing extra defaults to true, so the switch dialog appears only when the launcher
        // passes false; custInfoData must then be present, because the dialog reads its
        // departName.
        boolean isIn = getIntent().getBooleanExtra(INTENT_IN_CURRENT_COMPANY, true);
        GetCompanyRes.CustInfoData custInfoData = (GetCompanyRes.CustInfoData) getIntent().getSerializableExtra(INTENT_PUSH_CUSTINFODATA);
        if (!isIn) {
            showChangeCompanyDialog("企业切换", custInfoData);
        }
    }

    private void showChangeCompanyDialog(String title, final GetCompanyRes.CustInfoData custInfoData) {
        ChangeCompanyDialog dialog = new ChangeCompanyDialog(this);
        dialog.setTitle(title);
        dialog.setLoginDesc("该消息属于(" + custInfoData.departName + "),与当前登录的企业不一致，是否切换到" + custInfoData.departName + "查看消息。");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ChangeCompanyDialog.Callback() {
            @Override
            public void onChangeCompany() {
                doGetAuthType(custInfoData);
            }

            // Cancel does nothing and leaves the current company in place.
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Switches to the company named in the message, then opens the screen the launch intent asked
     * for; doGetAuthType2 does the same switch without the jump but also copies state, roles and
     * validity into the session.
     */
    private void doGetAuthType(final GetCompanyRes.CustInfoData custInfoData) {
        ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, custInfoData.departId, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                GetAuthTypeRes res = (GetAuthTypeRes) result;
                if (res.isSuccess()) {
                    // The permission codes returned for the target company are saved with the user
                    // record together with that company's department id and name.
                    String authtype = CommonUtils.getAuthtypesByNew(res);
                    DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId,
                            App.getInstance().mSession.userPO.password, authtype,
                            App.getInstance().mSession.userPO.networkcode,
                            custInfoData.departId,
                            custInfoData.departName,
                            res.worker.name, App.getInstance().mSession.userPO.registerName);

                    SpApi.setUserId(App.getInstance().mSession.userId);
                    // The session user is reloaded from the database so it reflects the record
                    // just saved.
                    App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);

                    startService(NetService.getRegisterPushLaunchIntent(HomeActivity.this));
                    App.showToast("成功切换到" + App.getInstance().mSession.userPO.departName);

                    doJumpActivity();
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    public void doLogin() {
        // Logs in again with the account and password stored locally for the saved user id; a
        // missing id, a missing record or a failed login sends the user to LoginActivity and
        // closes home.
        final String userId = SpApi.getUserId();
        if (TextUtils.isEmpty(userId)) {
            startActivity(LoginActivity.getLaunchIntent(this));
            finish();
        } else {
            TUserPO user = DbApi.getUser(userId);
            if (user == null) {
                startActivity(LoginActivity.getLaunchIntent(this));
                finish();
                return;
            }
            final String account = user.account;
            final String password = user.password;

            ServerApi.login(mHttpClient, account, password, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse result) {
                    LoginRes res = (LoginRes) result;
                    if (res.isSuccess()) {
                        //已登录过
                        DbApi.updateUserLastLoginDate(userId);

                        // Fields are copied onto the existing session userPO, which must be
                        // non-null; roles are cleared first so the list matches the response
                        // exactly.
                        App.getInstance().mSession.userId = userId;
                        App.getInstance().mSession.userPO.password = password;
                        App.getInstance().mSession.userPO.networkcode = res.custInfoData.networkcode;
                        App.getInstance().mSession.sid = res.custInfoData.sessionId;
                        App.getInstance().mSession.userPO.realname = res.custInfoData.name;
                        App.getInstance().mSession.userPO.registerName = res.custInfoData.registerName;
                        App.getInstance().mSession.userPO.departId = res.custInfoData.departId;
                        App.getInstance().mSession.userPO.departName = res.custInfoData.departName;
                        App.getInstance().mSession.roles.clear();
                        App.getInstance().mSession.roles.addAll(res.custInfoData.roles);
                        App.getInstance().mSession.setPripasswd = res.setPripasswd;
                        App.getInstance().mSession.state = res.state;
                        App.getInstance().mSession.isFinance = res.isFinance;

                        // With the session refreshed, the company list is fetched next so a
                        // company can be chosen and its permissions loaded.
                        doGetCompany();
                        uploadLoginInformation();
                    } else {
                        startActivity(LoginActivity.getLaunchIntent(HomeActivity.this));
                        finish();
                    }
                }
            });
        }
    }

    private void doGetCompany() {
        ServerApi.getCompany(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse result) {
                // Reset on every response, success or failure, so the payment dialog's switch
                // button works again.
                isLoadingCompany = true;
                GetCompanyRes res = (GetCompanyRes) result;
                if (res.isSuccess()) {
                    // When payment is due the user picks a company from a list; otherwise
                    // doChooseCompany picks one itself.
                    if (isNeedPay) {
                        ArrayList<GetProjectFeeRes.ProjectFee> feeList = new ArrayList<>();

                        for (GetCompanyRes.CustInfoData data : res.departs) {
                            GetProjectFeeRes.ProjectFee fee = new GetProjectFeeRes.ProjectFee();
                            fee.projectName = data.departName;
                            fee.projectId = data.departId;
                            fee.type = 1;
                            // The entry whose departId matches the session's current company
                            // starts out selected.
                            fee.isSelected = data.departId.equals(App.getInstance().mSession.userPO.departId);
                            fee.data = data;
                            feeList.add(fee);
                        }
                        showProjectListDialog(feeList);
                    } else {
                        doChooseCompany(res);
                    }
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void doChooseCompany(GetCompanyRes res) {
        // With several companies, the session's current company is reloaded if it is in the list,
        // and otherwise the user is sent to login; for example, companies A and B with the session
        // on B reload B.
        if (res.departs.size() > 1) {
            boolean isHave = false;
            for (GetCompanyRes.CustInfoData data : res.departs) {
                if (data.departId.equals(App.getInstance().mSession.userPO.departId)) {
                    doGetAuthType2(data);
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                startActivity(LoginActivity.getLaunchIntent(HomeActivity.this));
                finish();
            }
        } else if (res.departs.size() == 1) {
            doGetAuthType2(res.departs.get(0));
        } else {
            // With no companies, the payment check and tab setup run again; initView appends four
            // more holders, and setCurrentTab returns early if the message tab is already
            // selected.
            showIsNeedPay();
            initView();
            initData();
        }

    }

    private void doGetAuthType2(final GetCompanyRes.CustInfoData custInfoData) {
        ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, custInfoData.departId, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                GetAuthTypeRes res = (GetAuthTypeRes) result;
                isUpdateData = true;
                if (res.isSuccess()) {

                    // The fee dialog is dismissed only on success, so after a failed switch the
                    // user can pick again.
                    if (mpProjectFeeDialog != null) {
                        mpProjectFeeDialog.dismiss();
                    }

                    String authtype = CommonUtils.getAuthtypesByNew(res);
                    DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId,
                            App.getInstance().mSession.userPO.password, authtype,
                            App.getInstance().mSession.userPO.networkcode,
                            custInfoData.departId,
                            custInfoData.departName,
                            res.worker.name, App.getInstance().mSession.userPO.registerName);

                    SpApi.setUserId(App.getInstance().mSession.userId);
                    // Reloading replaces the userPO object, so departWorkerNum must be set after
                    // this line or the value would be lost.
                    App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);

                    App.getInstance().mSession.userPO.departWorkerNum = custInfoData.departWorkerNum;
                    App.getInstance().mSession.state = res.state;
                    App.getInstance().mSession.roles.clear();
                    App.getInstance().mSession.roles.addAll(res.worker.roles);
                    App.getInstance().mSession.periodValidity = res.periodValidity;
                    App.getInstance().mSession.state = res.state;
                    App.getInstance().mSession.isFinance = res.isFinance;

                    // Re-running showIsNeedPay and hideTab applies the new company's state and
                    // permissions: a company that no longer needs payment dismisses the reminder,
                    // and tabs show or hide by the new authtype.
                    showIsNeedPay();
                    hideTab();
                    if (mLastFragment != null)
                        mLastFragment.setVisible(true);
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void doJumpActivity() {
        // The default 0 matches no code, so a start through getLaunchIntent opens nothing extra.
        int jumpType = getIntent().getIntExtra(INTENT_JUMP_INTERFACE, 0);

        if (jumpType == INTENT_JUMP_UNHANDLEACTIVITY) {
            startActivity(ProcessListByUnhandledActivity.getLaunchIntent(this));

        } else if (jumpType == INTENT_JUMP_ASSISTANTACTIVITY) {
            startActivity(AssistantActivity.getLaunchIntent(this));

        } else if (jumpType == INTENT_JUMP_MYACTIVITY) {
            // startActivities stacks both screens, with the list on top, so back from it returns
            // to ProcessActivity rather than home.
            Intent[] intents = new Intent[]{new Intent(HomeActivity.this, ProcessActivity.class),
                    new Intent(HomeActivity.this, ProcessListByMyActivity.class)};
            startActivities(intents);

        } else if (jumpType == INTENT_JUMP_UNHANDLEACTIVITY_FOR_OFFICE) {
            startActivity(WorkListByUnhandledActivity.getLaunchIntent(this));

        } else if (jumpType == INTENT_JUMP_ASSISTANTACTIVITY_FOR_OFFICE) {
            // The office variant opens the same AssistantActivity as code 1002.
            startActivity(AssistantActivity.getLaunchIntent(this));

        } else if (jumpType == INTENT_JUMP_MYACTIVITY_FOR_OFFICE) {
            Intent[] intents = new Intent[]{new Intent(HomeActivity.this, WorkActivity.class),
                    new Intent(HomeActivity.this, WorkListByMyActivity.class)};
            startActivities(intents);

        } else if (jumpType == INTENT_JUMP_EMPLOYEE_BY_APPLY_JOIN) {
            Intent[] intents = new Intent[]{new Intent(HomeActivity.this, EmployeesManagedActivity.class),
                    new Intent(HomeActivity.this, EmployeesApplyJoinActivity.class)};
            startActivities(intents);

        } else if (jumpType == INTENT_JUMP_COMPANY_BY_ALREADY_APPLY) {
            Intent[] intents = new Intent[]{new Intent(HomeActivity.this, CompanyActivity.class),
                    new Intent(HomeActivity.this, CompanyByAlreadyApplyActivity.class)};
            startActivities(intents);

        }
    }

    /**
     * Carries no extras, so getIntent() yields the defaults: no jump, and the current-company flag
     * reads as true.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        return intent;
    }

    private void uploadLoginInformation() {
        // Sends an empty request, and the callback ignores the response.
        LoginInformationReq req = new LoginInformationReq();
        ServerApi.uploadLoginInfo(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
            }
        });
    }
}
