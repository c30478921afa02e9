/*
 * Runs the login screen and the in-app update flow that may come before it. On first entry a
 * version check stores its result in App; the result either starts the update dialog or goes on to
 * a silent auto-login with saved credentials. Every login path (manual, automatic, or a free-trial
 * account taken from the version result) ends in hanldeLogin. When the login response carries no
 * department, hanldeLogin goes on through doGetCompany, an optional company choice and
 * doGetAuthType. Each path fills App's session, saves the user through DbApi and then opens
 * HomeActivity. The update path runs from the version dialog through storage and
 * install-permission prompts to the download dialog and the system installer; onStart then removes
 * the downloaded file.
 */
package com.dranorex.finwork.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.help.ETFilterHelper;
import com.dranorex.finwork.model.net.GetAuthTypeReq;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyReq;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.net.GetVersionReq;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.model.net.LoginInformationReq;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.MyFileProvider;
import com.dranorex.finwork.widget.ClearEditText;
import com.dranorex.finwork.widget.DownLoadDialog;
import com.dranorex.finwork.widget.GetCompanyDialog;
import com.dranorex.finwork.widget.IPInputDialog;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.VersionDialog;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the buttons and links, and as the text-change listener for
 * both input fields, so that textChanged can gate the login button.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ClearEditText.OnTextChangeListener {

    private ConstraintLayout mMainLy;
    private TextView mHeadTitleTv;

    /**
     * Both fields report changes to textChanged. Their contents are read again by autoLogin,
     * doLogin and the credential-saving steps after login.
     */
    private ClearEditText mPhoneEt, mPasswordEt;
    private TextView mLoginBtn;
    /**
     * The agreement checkbox also carries the clickable links built in initData. Only doLogin
     * requires it to be checked; autoLogin and the free-trial path go straight to hanldeLogin.
     */
    private CheckBox mAgreeContentTv;
    private TextView mRegisterTv, mForgetTv, mFreeTv;

    /**
     * Span types passed to getTextClickSpan. Any value other than the first two opens the third
     * page.
     */
    private static final int CLICK_USER_SERVE_PROTOCOL = 1000;
    private static final int CLICK_PRIVACY_POLICY = 1001;
    private static final int CLICK_INTELLECTUAL_PROPERTY_DECLARATION = 1002;

    /**
     * Prompt types for showPrompt. They select which action the confirm button runs, and
     * TYPE_EXEIT_TIP also hides the left button.
     */
    private static final int TYPE_UPDATE_TIP = 3000;
    private static final int TYPE_SAVE_TIP = 3001;
    private static final int TYPE_EXEIT_TIP = 3002;
    private static final int TYPE_RESTORE_TIP = 3003;
    private static final int TYPE_INSTALL_TIP = 3004;

    /**
     * Created once and reused. Its content and callback are replaced on every showUpdateDialog
     * call.
     */
    private VersionDialog mVerDialog;

    /**
     * Built lazily on the first multi-industry free-trial tap. Its item list is filled only at
     * build time, so it keeps the industry names from that moment.
     */
    private OptionsPickerView mPickV;
    private PromptDialog mPrompt;

    private DownLoadDialog mDownLoadDialog;

    /**
     * True only for free-trial logins. It stops the trial account's credentials from being written
     * into SpApi, so they never pre-fill the fields later.
     */
    private boolean isFree;
    /**
     * Set only on the direct login path, where the response already names a department.
     * uploadLoginInformation navigates to the home screen only when this flag is set.
     */
    private boolean isLoginSucess;

    private static final int PERMISSON_ALL = 2000;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission asked in
     * showPrompt.
     */
    private static final int PERMISSON_WRITE_SDK = 2001;
    private static final int REQUEST_INSTALL_PACKAGES = 5000;
    /**
     * Request code matched in onActivityResult after the unknown-app-sources settings page
     * returns.
     */
    private static final int ACTIVITY_RESULT_INSTALL = 4000;

    /**
     * Set by installApk just before the installer launches, and consumed once by the next onStart.
     */
    private boolean isInstallApk;

    /**
     * The downloaded package, stored by the download success callback so that installApk and
     * onStart can reach it.
     */
    private File mSaveFile;
    private LoginFailedDialog mFailDialog;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        initView();// 初始化控件
        initData();// 初始化数据
    }

    private void initView() {
        mMainLy = findViewById(R.id.main);
        // On finger release anywhere on the background, focus is taken off every edit field.
        // Returning true consumes the whole gesture for the root layout.
        mMainLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CommonUtils.allEtsloseFocus(LoginActivity.this, mMainLy);
                }
                return true;
            }
        });
        mHeadTitleTv = findViewById(R.id.head_title);
        mPhoneEt = findViewById(R.id.phone);
        // Caps input at 11 characters. doLogin separately rejects anything shorter than 11.
        ETFilterHelper.create(mPhoneEt).setUpMaxTextLength(11, "请输入11位手机号").apply();
        mPhoneEt.setOnTextChangeListener(this);
        mPasswordEt = findViewById(R.id.password);
        // Caps input at 16 characters; doLogin enforces the lower bound of 6.
        ETFilterHelper.create(mPasswordEt).setUpMaxTextLength(16, "请输入6~16位密码").apply();
        mPasswordEt.setOnTextChangeListener(this);
        mLoginBtn = findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mAgreeContentTv = findViewById(R.id.agree_content);
        mRegisterTv = findViewById(R.id.register);
        mRegisterTv.setOnClickListener(this);
        mForgetTv = findViewById(R.id.forget);
        mForgetTv.setOnClickListener(this);
        mFreeTv = findViewById(R.id.free);
        mFreeTv.setOnClickListener(this);
    }

    @Override
    public void textChanged(EditText et, Editable s) {
        if (et == mPhoneEt && TextUtils.isEmpty(s)) {
            mPasswordEt.setText(null);
        }

        if (TextUtils.isEmpty(mPhoneEt.getText()) || TextUtils.isEmpty(mPasswordEt.getText())) {
            mLoginBtn.setEnabled(false);
        } else {
            mLoginBtn.setEnabled(true);
        }
    }

    /**
     * Builds one clickable span that opens ExplainActivity with a fixed title and page for the
     * given type. Each call returns a fresh span, because a single span object can only cover one
     * range.
     */
    private ClickableSpan getTextClickSpan(final int type) {
        ClickableSpan colorSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (type == CLICK_USER_SERVE_PROTOCOL) {// 用户协议
                    startActivity(ExplainActivity.getLaunchIntent(LoginActivity.this, "用户服务协议", "https://www.company.example/m/customerService.html"));
                } else if (type == CLICK_PRIVACY_POLICY) {// 隐私权政策
                    startActivity(ExplainActivity.getLaunchIntent(LoginActivity.this, "隐私权政策", "https://www.company.example/m/privacyPolicy.html"));
                } else {
                    startActivity(ExplainActivity.getLaunchIntent(LoginActivity.this, "知识产权声明", "https://www.company.example/m/intellectualPropertyDeclaration.html"));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link without an underline and in a fixed blue, whatever the checkbox's
                // own text colour is.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#007AFF"));
            }
        };
        return colorSpan;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isInstallApk) {
            // verRes is set here, because installApk is only reachable after doCheckVersion stored
            // a successful version response.
            if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                GetVersionRes verRes = App.getInstance().verRes;
                showUpdateDialog(verRes.appUrl, verRes.appVersion, verRes.appContent, verRes.mandatoryUpgrade);
            }
            // Removes the downloaded package and clears its stored path so it is not reused. The
            // flag is reset afterwards so this runs only once per install attempt.
            if (mSaveFile != null) {
                if (mSaveFile.exists()) {
                    mSaveFile.delete();
                }
                SpApi.setAutomaticUpdateApkFileStr("");
            }
            isInstallApk = false;
        }
    }

    /**
     * Lets the user choose the server host. Empty input falls back to a fixed default host. Either
     * way the value goes into App's mHost for later requests and is persisted through SpApi.
     */
    private void showIPInputDialog() {
        IPInputDialog mIpDialog = new IPInputDialog(this);
        mIpDialog.setCanceledOnTouchOutside(false);
        mIpDialog.setIP();
        mIpDialog.setCallback(new IPInputDialog.Callback() {
            @Override
            public void onCancel(String mIp) {
                if (TextUtils.isEmpty(mIp)) {
                    App.getInstance().mHost = "http://api-server.example:38080";
                    SpApi.setLastIP("http://api-server.example:38080");
                } else {
                    App.getInstance().mHost = mIp;
                    SpApi.setLastIP(mIp);
                }
            }
        });
        mIpDialog.show();
    }

    private void initData() {
        setHasHeader(false);

        if (TextUtils.equals("Cloudcashier", "Cloudcashier")) {
            mHeadTitleTv.setText("您好，\n欢迎来到云出纳");
        } else if (TextUtils.equals("Cloudcashier", "Jiedianamb")) {
            mHeadTitleTv.setText("您好，\n欢迎来到节点阿米巴");
        }
        // The span offsets assume the checkbox's layout text has the three document titles at
        // characters 2–8, 9–14 and 17–23. Changing that text means updating these offsets.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mAgreeContentTv.getText());
        // 用户协议
        spannableStringBuilder.setSpan(getTextClickSpan(CLICK_USER_SERVE_PROTOCOL), 2, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 隐私权政策
        spannableStringBuilder.setSpan(getTextClickSpan(CLICK_PRIVACY_POLICY), 9, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 知识产权声明
        spannableStringBuilder.setSpan(getTextClickSpan(CLICK_INTELLECTUAL_PROPERTY_DECLARATION), 17, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAgreeContentTv.setText(spannableStringBuilder);
        // LinkMovementMethod is needed for ClickableSpan clicks to fire at all. The transparent
        // highlight stops a tap from tinting the link background.
        mAgreeContentTv.setHighlightColor(Color.TRANSPARENT);
        mAgreeContentTv.setMovementMethod(LinkMovementMethod.getInstance());


        // Pre-fills the fields only when both a saved name and a saved password exist. autoLogin
        // later reads these fields, not SpApi.
        String useName = SpApi.getUseName();
        String usePassword = SpApi.getUsePassword();
        if (!TextUtils.isEmpty(useName) && !TextUtils.isEmpty(usePassword)) {
            mPhoneEt.setText(useName);
            mPasswordEt.setText(usePassword);
        }

        // isFirst is cleared only by a successful version check, so a failed check is retried the
        // next time this activity is created.
        if (App.getInstance().isFirst) {
            doCheckVersion();// 版本自动检测更新
        }
    }

    @Override
    public void onClick(View v) {
        // Focus is dropped before any action, so the keyboard does not stay over the next screen
        // or picker.
        CommonUtils.allEtsloseFocus(this, mMainLy);
        if (v.getId() == R.id.login_btn) {
            // 登录
            doLogin();
        } else if (v.getId() == R.id.register) {
            // 注册
            startActivity(RegisterPersonalActivity.getLaunchIntent(this));
        } else if (v.getId() == R.id.forget) {
            // 忘记密码
            startActivity(ForgetPasswordActivity.getLaunchIntent(this));
        } else if (v.getId() == R.id.free) {
            // 免费体验
            showIndustries();
        }
    }

    /**
     * With exactly one industry the trial login starts at index 0 with no picker. Any other count,
     * including zero, goes to the picker built from verRes.industryList.
     */
    private void showIndustries() {
        int size = App.getInstance().verRes.industryList.size();
        if (size == 1) {
            isFree = true;
            industriyLogin(0);
        } else {
            if (mPickV == null) {
                mPickV = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        isFree = true;
                        industriyLogin(options1);
                    }
                }).setLayoutRes(R.layout.pick_industries_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        View tvCancel = v.findViewById(R.id.cancel);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // Cancel only closes the picker; no login is started.
                                mPickV.dismiss();
                            }
                        });
                        View tvSubmit = v.findViewById(R.id.sure);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // returnData delivers the current selection to onOptionsSelect,
                                // which starts the trial login before the picker closes.
                                mPickV.returnData();
                                mPickV.dismiss();
                            }
                        });
                    }
                }).setBackgroundId(Color.parseColor("#55000000"))
                        .build();
                ArrayList<String> arrayList = new ArrayList<>();
                for (GetVersionRes.Industry industry : App.getInstance().verRes.industryList) {
                    arrayList.add(industry.firmName);
                }
                mPickV.setPicker(arrayList);
            }
            mPickV.show();
        }

    }

    /**
     * Logs in with the cellphone and password stored for the chosen industry entry in the version
     * response. The index comes from the picker's first column, or 0.
     */
    private void industriyLogin(int index) {
        showProgress2("正在登录");
        GetVersionRes.Industry industry = App.getInstance().verRes.industryList.get(index);
        hanldeLogin(industry.cellphone, industry.password);
    }

    /**
     * Sends the current version code with app type "1" on the 20-second variant. On success the
     * response is cached in App for the free-trial, download and permission paths. A
     * mandatoryUpgrade of "1" always shows the dialog. "0" shows it unless the version was ignored
     * earlier; for example, an appVersion equal to the saved ignore version skips straight to
     * autoLogin. Any other non-empty value auto-logs-in, and an empty value does neither.
     */
    private void doCheckVersion() {
        showProgress2("检测新版本...");
        GetVersionReq req = new GetVersionReq();
        req.versionCode = App.getInstance().mVersionCode + "";
        req.appType = "1";
        NetworkTool.getInstance().generalServe20s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetVersionRes getVersionRes = (GetVersionRes) response;
                if (getVersionRes.isSuccess()) {
                    App.getInstance().verRes = getVersionRes;
                    App.getInstance().isFirst = false;
                    dismissProgress();
                    if (!TextUtils.isEmpty(getVersionRes.mandatoryUpgrade)) {// 不为空
                        if ("1".equals(getVersionRes.mandatoryUpgrade)) {// 强制升级
                            showUpdateDialog(getVersionRes.appUrl, getVersionRes.appVersion, getVersionRes.appContent, getVersionRes.mandatoryUpgrade);
                        } else if ("0".equals(getVersionRes.mandatoryUpgrade)) {// 非强制升级
                            // The ignore version is written by the dialog's onIgnoreUpdate.
                            // Ignoring a version therefore suppresses only that exact version
                            // string, and a newer version prompts again.
                            if (!getVersionRes.appVersion.equals(SpApi.getIgnoreUpdateVersion())) {// 不同版本
                                showUpdateDialog(getVersionRes.appUrl, getVersionRes.appVersion, getVersionRes.appContent, getVersionRes.mandatoryUpgrade);
                            } else {// 相同版本
                                autoLogin();
                            }
                        } else {
                            autoLogin();
                        }
                    }
                } else {
                    dismissProgress();
                    App.showToast(getVersionRes.getErrMsg());
                }
            }
        });
    }

    // 自动登录
    private void autoLogin() {
        // Returns silently with no toast when either field is empty, so a first launch without
        // saved credentials just stays on the form.
        if (TextUtils.isEmpty(mPhoneEt.getText()) || TextUtils.isEmpty(mPasswordEt.getText())) {
            return;
        }
        isFree = false;
        showProgress2("正在登录");
        hanldeLogin(mPhoneEt.getText().toString(), mPasswordEt.getText().toString());
    }

    // 手动登录
    private void doLogin() {
        // Checks run in order, and the first failure shows its toast and stops. For example, a
        // 7-digit phone never reaches the password check, and a 5-character password fails before
        // the checkbox is looked at.
        String phone = mPhoneEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(mPhoneEt.getText()) || mPhoneEt.getText().length() < 11) {
            App.showToast("请输入11位手机号码");
            return;
        }

        if (TextUtils.isEmpty(mPasswordEt.getText()) || mPasswordEt.getText().length() < 6) {
            App.showToast("请输入6~16位密码");
            return;
        }

        if (!mAgreeContentTv.isChecked()) {
            App.showToast("请同意用户服务协议和隐私权政策以及知识产权声明");
        } else {
            isFree = false;
            showProgress2("正在登录");
            hanldeLogin(phone, password);
        }
    }

    // 手机号 + 密码登录
    private void hanldeLogin(final String account, final String password) {
        LoginReq request = new LoginReq();
        request.phoneId = account;
        request.passwd = CommonUtils.encryptRSA(password);
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                LoginRes loginRes = (LoginRes) response;
                if (loginRes.isSuccess()) {
                    App.getInstance().mSession.setPripasswd = loginRes.setPripasswd;

                    // userId is set first, because doGetCompany and doGetAuthType read it from the
                    // session as the cellphone for their requests.
                    App.getInstance().mSession.userId = account;
                    App.getInstance().mSession.userPO.password = password;
                    App.getInstance().mSession.userPO.networkcode = loginRes.custInfoData.networkcode;


                    App.getInstance().mSession.sid = loginRes.custInfoData.sessionId;
                    // 姓名
                    App.getInstance().mSession.userPO.realname = loginRes.custInfoData.name;
                    // 注册名称
                    App.getInstance().mSession.userPO.registerName = loginRes.custInfoData.registerName;

                    App.getInstance().mSession.state = loginRes.state;
                    App.getInstance().mSession.isFinance = loginRes.isFinance;
                    // 是否有department
                    if (!TextUtils.isEmpty(loginRes.custInfoData.departId)) {
                        App.getInstance().mSession.periodValidity = "到期时间: " + loginRes.due_Time + "\n版本名称: " + loginRes.setmealName;

                        // Clears the roles before adding the new ones, so that roles from an
                        // earlier login in the same process do not build up.
                        App.getInstance().mSession.roles.clear();
                        App.getInstance().mSession.roles.addAll(loginRes.custInfoData.roles);


                        // saveUser stores the user and getUser reloads it, replacing userPO. Any
                        // userPO field set before this point must be among the saved values, and
                        // the fields set below must come after the reload or they would be lost.
                        String loginesByNew = CommonUtils.getLoginesByNew(loginRes);
                        DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId, App.getInstance().mSession.userPO.password, loginesByNew, App.getInstance().mSession.userPO.networkcode, loginRes.custInfoData.departId, loginRes.custInfoData.companyName, loginRes.custInfoData.name, App.getInstance().mSession.userPO.registerName);
                        App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);

                        App.getInstance().mSession.userPO.departWorkerNum = loginRes.custInfoData.departWorkerNum;
                        App.getInstance().mSession.userPO.aboutUrl = loginRes.custInfoData.aboutUrl;
                        // The four titles are replaced together, and only when a home title is
                        // present. Otherwise the values from the reloaded user stay.
                        if (!TextUtils.isEmpty(loginRes.custInfoData.homeTitle)) {
                            App.getInstance().mSession.userPO.homeTitle = loginRes.custInfoData.homeTitle;
                            App.getInstance().mSession.userPO.chartTitle = loginRes.custInfoData.chartTitle;
                            App.getInstance().mSession.userPO.departTitle = loginRes.custInfoData.departTitle;
                            App.getInstance().mSession.userPO.meTitle = loginRes.custInfoData.meTitle;
                        }
                        App.getInstance().mSession.userPO.color = loginRes.custInfoData.color;

                        App.getInstance().mSession.userPO.productType = loginRes.custInfoData.productType;

                        SpApi.setUserId(App.getInstance().mSession.userId);

                        // Trial accounts are never saved as the remembered login.
                        if (!isFree) {
                            SpApi.saveUserInfo(account, password);
                        }
                        setPushManager();
                        // Must be set before uploadLoginInformation's callback runs, because that
                        // callback is the only step that leaves this screen on this path.
                        isLoginSucess = true;
                        uploadLoginInformation();
                    } else {
                        // isLoginSucess stays false here, so the upload's callback does nothing.
                        // Leaving the screen is left to doChooseCompany or doGetAuthType, and the
                        // progress shown earlier stays up until they finish.
                        doGetCompany();
                        uploadLoginInformation();
                    }
                } else {
                    dismissProgress();
                    // This one return code gets a modal dialog; every other failure gets a toast.
                    if (TextUtils.equals("88888", loginRes.returnCode)) {
                        showLoginFaileDialog("登录失败", loginRes.getErrMsg());
                    } else {
                        App.showToast(loginRes.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Reads the preference from the userPO just reloaded from DbApi. The push service is stopped
     * when notifications are disabled, and App's running flag is updated to match in both cases.
     */
    private void setPushManager() {
        if (!App.getInstance().mSession.userPO.notification_enabled) {
            PushManager.getInstance().stopService(getApplicationContext());
            App.isNotificationServiceRunning = false;
        } else {
            App.isNotificationServiceRunning = true;
        }
    }

    /**
     * Sends an empty request and ignores the response contents. On the direct-login path, the home
     * screen opens whether or not the upload succeeded.
     */
    private void uploadLoginInformation() {
        LoginInformationReq request = new LoginInformationReq();
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (isLoginSucess) {
                    dismissProgress();
                    startActivity(HomeActivity.getLaunchIntent(LoginActivity.this));
                    finish();
                }
            }
        });
    }

    // 手机号 + 密码 查询 公司
    private void doGetCompany() {
        // Uses the session userId set by hanldeLogin, so it only works after a successful login
        // response.
        GetCompanyReq request = new GetCompanyReq();
        request.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetCompanyRes getCompanyRes = (GetCompanyRes) response;
                if (getCompanyRes.isSuccess()) {
                    doChooseCompany(getCompanyRes);
                } else {
                    dismissProgress();
                    App.showToast(getCompanyRes.getErrMsg());
                }
            }
        });
    }

    // 选择公司
    private void chooseCompanyDialog(GetCompanyRes getCompanyRes) {
        // A new dialog each time. Picking a company shows progress again, because doChooseCompany
        // dismissed it before showing this dialog.
        GetCompanyDialog mCompanyDialog = new GetCompanyDialog(this);
        mCompanyDialog.setTitle("选择在岗企业");
        mCompanyDialog.setCompanyDesc(getCompanyRes);
        mCompanyDialog.setCanceledOnTouchOutside(false);
        mCompanyDialog.setCallback(new GetCompanyDialog.Callback() {
            @Override
            public void setValuewBack(GetCompanyRes.CustInfoData custInfoData) {
                showProgress2("正在登录");
                doGetAuthType(custInfoData);
            }
        });
        mCompanyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return false;
                }
            }
        });
        mCompanyDialog.show();
        mCompanyDialog.setCanceledOnTouchOutside(false);
    }

    // 判断登录公司的个数
    private void doChooseCompany(GetCompanyRes getCompanyRes) {
        // More than one company needs a user choice. Exactly one goes straight to the authority
        // lookup. None saves the user with empty authority, department and company values and
        // opens the home screen at once.
        if (getCompanyRes.departs.size() > 1) {
            dismissProgress();
            chooseCompanyDialog(getCompanyRes);
        } else if (getCompanyRes.departs.size() == 1) {
            doGetAuthType(getCompanyRes.departs.get(0));
        } else {
            DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId, App.getInstance().mSession.userPO.password, "", App.getInstance().mSession.userPO.networkcode, "", "", App.getInstance().mSession.userPO.realname, App.getInstance().mSession.userPO.registerName);
            SpApi.setUserId(App.getInstance().mSession.userId);

            App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);

            // Reads the remembered credentials from the fields, since no separate credentials are
            // passed into this method.
            SpApi.saveUserInfo(mPhoneEt.getText().toString(), mPasswordEt.getText().toString());
            startActivity(HomeActivity.getLaunchIntent(this));
            finish();
        }
    }

    // 手机号 + 密码登录  提示选择公司 auth  权限
    private void doGetAuthType(final GetCompanyRes.CustInfoData custInfoData) {
        // Progress is dismissed first, so it goes away whether the request succeeds or fails.
        GetAuthTypeReq request = new GetAuthTypeReq();
        request.cellphone = App.getInstance().mSession.userId;
        request.departId = custInfoData.departId;
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetAuthTypeRes getAuthTypeRes = (GetAuthTypeRes) response;
                if (getAuthTypeRes.isSuccess()) {
                    // Builds the authority string from this response in the same way hanldeLogin
                    // uses getLoginesByNew. It is saved together with the chosen company's id and
                    // name and the worker name returned here.
                    String authtypesByNew = CommonUtils.getAuthtypesByNew(getAuthTypeRes);
                    App.getInstance().mSession.periodValidity = "到期时间: " + getAuthTypeRes.due_Time + "\n版本名称: " + getAuthTypeRes.setmealName;
                    App.getInstance().mSession.state = getAuthTypeRes.state;
                    App.getInstance().mSession.isFinance = getAuthTypeRes.isFinance;
                    DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId, App.getInstance().mSession.userPO.password, authtypesByNew, App.getInstance().mSession.userPO.networkcode, custInfoData.departId, custInfoData.departName, getAuthTypeRes.worker.name, App.getInstance().mSession.userPO.registerName);
                    SpApi.setUserId(App.getInstance().mSession.userId);

                    // After the reload, the extra fields below are set on the new userPO object,
                    // just as in the direct-login path.
                    App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);
                    App.getInstance().mSession.userPO.departWorkerNum = custInfoData.departWorkerNum;
                    App.getInstance().mSession.userPO.aboutUrl = getAuthTypeRes.aboutUrl;
                    if (!TextUtils.isEmpty(getAuthTypeRes.homeTitle)) {
                        App.getInstance().mSession.userPO.homeTitle = getAuthTypeRes.homeTitle;
                        App.getInstance().mSession.userPO.chartTitle = getAuthTypeRes.chartTitle;
                        App.getInstance().mSession.userPO.departTitle = getAuthTypeRes.departTitle;
                        App.getInstance().mSession.userPO.meTitle = getAuthTypeRes.meTitle;
                    }
                    App.getInstance().mSession.userPO.color = getAuthTypeRes.color;
                    App.getInstance().mSession.userPO.productType = getAuthTypeRes.productType;

                    if (!isFree) {
                        SpApi.saveUserInfo(mPhoneEt.getText().toString(), mPasswordEt.getText().toString());
                    }
                    startActivity(HomeActivity.getLaunchIntent(LoginActivity.this));
                    finish();
                    // Runs after finish() has been requested. It only touches App state and the
                    // push service, not this activity's views.
                    setPushManager();
                } else {
                    if (TextUtils.equals("88888", getAuthTypeRes.returnCode)) {
                        showLoginFaileDialog("登录失败", getAuthTypeRes.getErrMsg());
                    } else {
                        App.showToast(getAuthTypeRes.getErrMsg());
                    }
                }
            }
        });
    }

    private void showLoginFaileDialog(String title, String loginMsg) {
        // An empty server message is replaced with a generic one, so the dialog never shows a
        // blank body.
        if (TextUtils.isEmpty(loginMsg)) {
            loginMsg = "未知错误，请稍后再试";
        }
        if (mFailDialog == null) {
            mFailDialog = new LoginFailedDialog(this);
            mFailDialog.setCanceledOnTouchOutside(false);
        }
        mFailDialog.setTitle(title);
        mFailDialog.setLoginDesc(loginMsg);
        mFailDialog.show();
    }

    // 更新提示
    private void showUpdateDialog(String appUrl, String appVersion, String appContent, String normalUpdate) {
        if (mVerDialog == null) {
            mVerDialog = new VersionDialog(LoginActivity.this);
        }
        mVerDialog.setDownloadUrl(appUrl);
        mVerDialog.setVersionName(appVersion);
        mVerDialog.setVersionDesc(appContent);
        mVerDialog.setCancleBt(normalUpdate);
        mVerDialog.setCallback(new VersionDialog.Callback() {
            @Override
            public void onCancel() {
                if ("1".equals(normalUpdate)) {
                    System.exit(0);
                }
            }

            @Override
            public void onIgnoreUpdate() {
                SpApi.setIgnoreUpdate(true);
                SpApi.setIgnoreUpdateVersion(appVersion);
            }

            @Override
            public void onDownload() {

            }
        });
        mVerDialog.setOnDownLoadDealHighListen(new VersionDialog.DownLoadDealHigh() {
            @Override
            public void onWillDownload() {
                // Starts the permission chain before any download, and download only runs at its
                // end.
                applyAutoInstallAppPermission();
            }
        });
        mVerDialog.show();
    }

    // 获取下载权限
    private void applyAutoInstallAppPermission() {
        // On API 23 and up, storage permission is checked first. On API 26 and up, the
        // install-unknown-apps permission is checked next. Each missing permission shows a prompt
        // whose confirm button resumes the chain through onRequestPermissionsResult or
        // onActivityResult. Older API levels download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android 6.0手机
            boolean isHasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isHasPermission) {
                showPrompt("请求获取存储的权限?", TYPE_SAVE_TIP);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0手机
                    boolean isCanRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
                    if (!isCanRequestPackageInstalls) {// 没有权限
                        showPrompt("请求允许安装未知应用权限。", TYPE_UPDATE_TIP);
                    } else {// 有权限
                        download();
                    }
                } else {
                    download();
                }
            }
        } else { // android 6.0以下手机
            download();
        }
    }

    // 下载
    private void download() {
        // The dialog is created once with the URL and mandatory flag taken from verRes at that
        // time. A retry reuses the same dialog and only replaces its callback.
        if (mDownLoadDialog == null) {
            mDownLoadDialog = new DownLoadDialog(this, App.getInstance().verRes.appUrl, "1".equals(App.getInstance().verRes.mandatoryUpgrade));
        }
        mDownLoadDialog.setBack(new DownLoadDialog.DownLoadCallBack() {
            @Override
            public void onFailure() {
                showPrompt("更新失败，请重试", TYPE_RESTORE_TIP);
            }

            @Override
            public void onSuccess(File mSaveFile) {
                StringBuffer sb = new StringBuffer();
                if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
                    sb.append("是否安装最新资金保？");
                } else {
                    sb.append("是否安装最新云出纳？");
                }

                // Stored on the activity, not just passed to the prompt, so that onStart can
                // delete the file after the installer returns.
                LoginActivity.this.mSaveFile = mSaveFile;
                showPrompt(sb.toString(), TYPE_INSTALL_TIP);
            }
        });
        mDownLoadDialog.show();
    }

    private void showPrompt(String content, final int type) {
        // One prompt dialog is shared by all prompt types. It cannot be dismissed by back or by an
        // outside touch, so the user must pick a button. The buttons and callback are reconfigured
        // on every call.
        if (mPrompt == null) {
            mPrompt = new PromptDialog(this);
            mPrompt.setCanceledOnTouchOutside(false);
            mPrompt.setCancelable(false);
        }
        mPrompt.setMessage(content);
        if (type == TYPE_EXEIT_TIP) {
            mPrompt.setOnlySureBtn(true);
        } else {
            mPrompt.setOnlySureBtn(false);
            // During a mandatory upgrade the left button is labelled as exit and ends the process.
            // Otherwise it only cancels.
            if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                mPrompt.setLeftButton("退出");
            } else {
                mPrompt.setLeftButton("取消");
            }
        }

        mPrompt.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                    System.exit(0);
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (type) {
                    case TYPE_EXEIT_TIP:// 退出程序
                        System.exit(0);
                        break;
                    case TYPE_UPDATE_TIP:// 申请否安装应用
                        // Opens the system page for this package's unknown-sources setting.
                        // onActivityResult checks the result when the user returns.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, ACTIVITY_RESULT_INSTALL);
                        break;
                    case TYPE_SAVE_TIP:// 申请存储权限
                        StringBuffer sbSave = new StringBuffer();
                        sbSave.append("对存储空间权限申请说明：").append("便于您自动下载更新，请您确认授权，否则将无法使用该功能\"");

                        App.showToast(sbSave.toString());
                        // Shows a toast with the explanation, then asks through PermissionManager;
                        // the answer arrives in onRequestPermissionsResult under
                        // PERMISSON_WRITE_SDK.
                        PermissionManager.requestPermissionsWithExplanation(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "对存储空间权限申请说明：便于您自动下载更新，请您确认授权，否则将无法使用该功能", PERMISSON_WRITE_SDK);
                        break;
                    case TYPE_RESTORE_TIP:// 更新失败，请重试
                        // Retries with the same download dialog.
                        download();
                        break;
                    case TYPE_INSTALL_TIP:// 自动安装apk
                        installApk(mSaveFile);
                        break;
                }
            }
        });
        mPrompt.show();
    }

    // 安装apk文件
    private void installApk(File mSaveFile) {
        // Set before the installer starts, so the next onStart knows to clean up and, for a
        // mandatory upgrade, to show the dialog again.
        isInstallApk = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = MyFileProvider.getUriForFile(this, "com.dranorex.cloudcashier.fileprovider", mSaveFile);
            //给目标文件临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(mSaveFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    // 获取尚未授予的App权限
    private String[] getNeedPermissions() {
        // Filters Constant.NEEDPERMISSIONS down to the ones not yet granted and copies them into
        // an array. The array is empty when all are granted.
        ArrayList<String> needPermissions = new ArrayList<>();
        for (String permission : Constant.NEEDPERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        String[] strings = new String[needPermissions.size()];
        for (int i = 0; i < needPermissions.size(); i++) {
            strings[i] = needPermissions.get(i);
        }
        return strings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the install-permission request is handled. Below API 26 nothing happens, because
        // that prompt is only shown on API 26 and up.
        if (requestCode == ACTIVITY_RESULT_INSTALL) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0
                boolean isCanRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
                if (isCanRequestPackageInstalls) {
                    // Permission is now granted, so the download starts directly without repeating
                    // the storage check done earlier in the chain.
                    download();
                } else {
                    App.showToast("由于安装未知应用未开启，自动下载失败");
                    if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                        forceOut();
                    }
                }
            }
        }
    }

    // 显示强制要退出
    private void forceOut() {
        // Builds the exit prompt text from only the permissions still missing. For example, on API
        // 26 with storage granted but unknown sources off, only the install-setting clause is
        // added. The prompt then offers only a confirm button, which exits.
        StringBuffer sb = new StringBuffer();
        sb.append("由于强制升级");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android 6.0手机
            boolean isHasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isHasPermission) {
                sb.append(",没有获取存储的权限");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0手机
                boolean isCanRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
                if (!isCanRequestPackageInstalls) {// 没有权限
                    sb.append(",没有开启安装未知应用的设置");
                }
            }
        }
        sb.append("是无法自动更新，要退出程序?");
        showPrompt(sb.toString(), TYPE_EXEIT_TIP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSON_WRITE_SDK) {
            // Only the first result is checked, because the request in showPrompt asks for exactly
            // one permission. A granted result resumes the chain at the install-permission step.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0
                    boolean isCanRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
                    if (!isCanRequestPackageInstalls) {// 没有权限
                        showPrompt("请求允许安装未知应用权限。", TYPE_UPDATE_TIP);
                    } else {// 有权限
                        download();
                    }
                } else {
                    download();
                }
            } else {
                App.showToast("无法使用存储权限，请到系统中设置");
                if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                    forceOut();
                }
            }
        }
    }

    /**
     * A plain explicit intent with no extras, because this screen reads all it needs from SpApi
     * and App.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }
}
