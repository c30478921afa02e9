/*
 * Runs the settings "about" screen, with four rows: the about page, a version check with in-app
 * upgrade, attachment-cache clearing and account deregistration. Every confirmation reuses one
 * PromptDialog, and the int passed to showDialog decides what its buttons do. The upgrade path is
 * doGetVersion, which stores the response in App.verRes, then showVersionDialog, then
 * applyAutoInstallAppPermission (storage, then install-unknown-apps), then download and
 * installApk. onStart finishes the job after the installer returns. Deregistration goes from
 * confirmation to a password or fingerprint, then a server check, then loginOut, and finally local
 * session clearing. When mandatoryUpgrade is "1", declining at any step finishes every tracked
 * activity and exits the process.
 */
package com.dranorex.finwork.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetVersionReq;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.model.net.LoginOutReq;
import com.dranorex.finwork.model.net.LoginOutRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.MyFileProvider;
import com.dranorex.finwork.widget.DownLoadDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.VersionDialog;

import java.io.File;

public class AboutTableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Separate request codes let onRequestPermissionsResult tell a storage request from the cache
     * row (2000) apart from one made during the upgrade path (2001), which must continue to the
     * install-permission check.
     */
    private static final int PERMISSON_REQUESTCODE = 2000;
    private static final int PERMISSON_REQUESTCODE2 = 2001;

    /**
     * 更新
     */
    private static final int TYPE_UPDATE_TIP = 3000;
    /**
     * 获取存储权限
     */
    private static final int TYPE_SAVE_TIP = 3001;
    /**
     * 退出
     */
    private static final int TYPE_EXEIT_TIP = 3002;
    /**
     * 再次下载
     */
    private static final int TYPE_RESTORE_TIP = 3003;

    /**
     * Shown once the APK download succeeds; confirming installs mSaveFile.
     */
    private static final int TYPE_INSTALL_TIP = 3004;

    /**
     * These share the showDialog action namespace with the TYPE_* values, so every action int must
     * stay distinct.
     */
    private static final int ACTION_CLEAN_DATA = 1000;
    private static final int ACTION_LOGIN_OUT = 1001;
    private static final int ACTION_LOGIN_OUT_TIP = 1002;

    /**
     * Created lazily by the first showDialog call and reused afterwards; each call overwrites
     * message, buttons and callback, so only the most recent prompt's action is live.
     */
    private PromptDialog mPromptDialog;
    private PasswordManageHelper mPassWordHelper;
    /**
     * Constructed only once, with the appUrl and mandatory flag that verRes holds at the first
     * download; later downloads reuse that instance.
     */
    private DownLoadDialog mDownLoadDialog;
    /**
     * Set by the download success callback, installed when the install prompt is confirmed, and
     * deleted in onStart after returning from the installer.
     */
    private File mSaveFile;

    /**
     * Set just before the installer is launched, so onStart can tell a return from it apart from
     * an ordinary start; reset there.
     */
    private boolean isInstallApk;

    /**
     * Request code for the unknown-app-sources settings screen; onActivityResult checks the
     * permission again when it returns.
     */
    private static final int AUTOINSTALLPASS = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_table);
        initView();

    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("关于");

        initRowView(R.id.about, "关于");
        initRowView(R.id.upgrade, "版本更新");

        // The cache size is read only with storage permission; without it the row shows the bare
        // label until a grant refreshes it.
        boolean externalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (externalPermission) {
            initRowView(R.id.clear_huancun, "清除附件缓存(" + CommonUtils.getFileSizeUnit(CommonUtils.getFolderSize(new File(Constant.ATTACHMENT_DIR))) + ")");
        } else {
            initRowView(R.id.clear_huancun, "清除附件缓存");
        }

        initRowView(R.id.account_over, "账户注销");
        // Both helper paths end in loginOut. The helper is shown only after the deregistration
        // warning (ACTION_LOGIN_OUT_TIP) is confirmed.
        mPassWordHelper = new PasswordManageHelper(this);
        mPassWordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String resultJson) {
                // The progress indicator stays up through the check and loginOut; it is dismissed
                // here on a failed check, otherwise in loginOut's callback.
                showProgress2(R.string.waiting);
                final String encrptyPwd = resultJson;
                String userId = App.getInstance().mSession.userId;
                CheckAuzPwdReq req = new CheckAuzPwdReq();
                // The typed password is RSA-encrypted for verification, and the same plaintext is
                // encrypted again for the logout request once the check passes.
                req.olsdpasswd = CommonUtils.encryptRSA(resultJson);
                req.userId = userId;
                NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse baseRes) {
                        CheckAuzPwdRes res = (CheckAuzPwdRes) baseRes;
                        if (res.isSuccess()) {
                            loginOut(CommonUtils.encryptRSA(encrptyPwd));

                        } else {
                            dismissProgress();
                            App.showToast(res.getErrMsg());
                        }
                    }
                });
            }

            @Override
            protected void onFingerprintSuccess() {
                // The fingerprint path skips the server check and sends the stored authorization
                // password from SpApi instead.
                showProgress2(R.string.waiting);
                String authPassword = SpApi.getAuzPwd();
                loginOut(CommonUtils.encryptRSA(authPassword));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isInstallApk) {
            //强制升级时,从安装界面返回后重新弹出更新框
            if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                // Relies on verRes still holding the response stored by doGetVersion.
                showVersionDialog(App.getInstance().verRes);
            }

            if (mSaveFile != null) {
                if (mSaveFile.exists()) {
                    mSaveFile.delete();
                }
                // The stored path is cleared even if the file was already gone.
                SpApi.setAutomaticUpdateApkFileStr("");
            }
            isInstallApk = false;
        }
    }

    /**
     * The dialog's own download step only calls applyAutoInstallAppPermission, which runs the
     * permission checks before downloading; onDownload does nothing. Ignoring records the version,
     * which makes doGetVersion skip optional updates of that version. Cancelling a mandatory
     * upgrade exits the app.
     */
    private void showVersionDialog(GetVersionRes res) {
        final VersionDialog dialog = new VersionDialog(AboutTableActivity.this);
        dialog.setOnDownLoadDealHighListen(new VersionDialog.DownLoadDealHigh() {
            @Override
            public void onWillDownload() {
                applyAutoInstallAppPermission();
            }
        });

        dialog.setDownloadUrl(res.appUrl);
        dialog.setVersionName(res.appVersion);
        dialog.setVersionDesc(res.appContent);
        dialog.setCancleBt(res.mandatoryUpgrade);
        // Copied into locals so the callbacks use this response's values.
        String appVersion = res.appVersion;
        String mandatoryUpgrade = res.mandatoryUpgrade;
        dialog.setCallback(new VersionDialog.Callback() {
            @Override
            public void onDownload() {
            }

            @Override
            public void onIgnoreUpdate() {
                SpApi.setIgnoreUpdate(true);
                SpApi.setIgnoreUpdateVersion(appVersion);
            }

            @Override
            public void onCancel() {
                if ("1".equals(mandatoryUpgrade)) {
                    for (Activity activity : App.getInstance().mActivityList) {
                        activity.finish();
                    }
                    // Terminates the process after finishing every activity in App's list.
                    System.exit(0);
                }
            }
        });
        dialog.show();

    }

    /**
     * Below API 23 it downloads directly. From 23 it needs storage permission, otherwise it
     * prompts with TYPE_SAVE_TIP. From 26 it also needs canRequestPackageInstalls, otherwise it
     * prompts with TYPE_UPDATE_TIP. Example: API 28 with storage granted but installs blocked
     * leads to the settings screen, then onActivityResult, then download.
     */
    private void applyAutoInstallAppPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            //获取存储权限
            boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (result) {
                //获取安装权限
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        download();
                    } else {
                        showDialog("请求允许安装未知应用权限。", TYPE_UPDATE_TIP);
                    }
                } else {
                    download();
                }
            } else {
                showDialog("请求获取存储的权限?", TYPE_SAVE_TIP);
            }
        } else {
            download();
        }
    }

    /**
     * Expects an already-encrypted password and a visible progress indicator, which this callback
     * dismisses. On success the confirm-only dialog clears local state; the specific no-permission
     * error forces a fresh login.
     */
    private void loginOut(String strLoginPassword) {
        LoginOutReq req = new LoginOutReq();
        req.priPassWd = strLoginPassword;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseRes) {
                dismissProgress();
                LoginOutRes res = (LoginOutRes) baseRes;
                if (res.isSuccess()) {
                    showDialog("账号注销已登记，将在3个工作日内处理完毕", ACTION_LOGIN_OUT);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Each row is an included layout holding a label and an icon: margins are zeroed, the icon is
     * hidden and this activity handles clicks. It is called again later only to refresh the cache
     * label text.
     */
    private void initRowView(int includeId, String text) {
        View v = findViewById(includeId);
        TextView labelTv = (TextView) v.findViewById(R.id.label);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelTv.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        labelTv.setLayoutParams(lp);

        labelTv.setText(text);

        ImageView line = (ImageView) v.findViewById(R.id.icon);
        line.setVisibility(View.GONE);

        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                // A non-empty aboutUrl in the session's user data selects the custom about page
                // instead of the default one.
                String aboutUrl = App.getInstance().mSession.userPO.aboutUrl;
                if (TextUtils.isEmpty(aboutUrl)) {
                    startActivity(AboutActivity.getLaunchIntent(this));
                } else {
                    startActivity(CustomAboutActivity.getLaunchIntent(this));
                }
                break;
            case R.id.upgrade:
                doGetVersion();
                break;
            case R.id.clear_huancun:
                // The permission is checked again at click time because it can change after
                // initView. The PERMISSON_REQUESTCODE result refreshes the label on grant.
                boolean externalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!externalPermission) {
                    App.showToast("对存储空间权限申请说明：便于您使用该功能清除附件缓存，请您确认授权，否则将无法使用该功能");

                    PermissionManager.requestPermissionsWithExplanation(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            "对存储空间权限申请说明：便于您使用该功能清除附件缓存，请您确认授权，否则将无法使用该功能", PERMISSON_REQUESTCODE);
                    return;
                }

                // A folder size of 0 means there is nothing to clear, so only a toast is shown.
                if (CommonUtils.getFolderSize(new File(Constant.ATTACHMENT_DIR)) > 0) {
                    showDialog("您确定要清除已下载的附件文件吗?", ACTION_CLEAN_DATA);
                } else {
                    App.showToast("暂无附件缓存,无需清除.");
                }

                break;
            case R.id.account_over:
                showDialog("账号注销后，账号、数据均销毁且不可还原！是否继续？", ACTION_LOGIN_OUT_TIP);
                break;
        }
    }

    /**
     * Sends the current version code with appType "1" and stores a successful response in
     * App.verRes, which the rest of the upgrade path reads. "1" always opens the dialog; "0" opens
     * it unless appVersion equals the ignored version. Example: "0" with appVersion "2.3" and
     * "2.3" ignored gives the up-to-date toast, as do an empty or other value.
     */
    private void doGetVersion() {
        showProgress(null);
        GetVersionReq req = new GetVersionReq();
        req.versionCode = App.getInstance().mVersionCode + "";
        req.appType = "1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse baseRes) {
                dismissProgress();
                GetVersionRes res = (GetVersionRes) baseRes;
                if (res.isSuccess()) {
                    App.getInstance().verRes = res;
                    if (!TextUtils.isEmpty(res.mandatoryUpgrade)) {
                        if ("1".equals(res.mandatoryUpgrade)) {
                            showVersionDialog(res);
                            return;
                        } else if ("0".equals(res.mandatoryUpgrade) && !res.appVersion.equals(SpApi.getIgnoreUpdateVersion())) {
                            showVersionDialog(res);
                            return;
                        }
                    }

                    App.showToast("当前已经是最新版本");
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
     * The dialog cannot be dismissed by touch or back, so the user must press a button.
     * ACTION_LOGIN_OUT and TYPE_EXEIT_TIP show only the confirm button. Upgrade-related prompts
     * label the left button "退出" for a mandatory upgrade and read verRes, so they require
     * doGetVersion to have succeeded.
     */
    private void showDialog(String checkContent, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setCanceledOnTouchOutside(false);
            mPromptDialog.setCancelable(false);
        }

        mPromptDialog.setTitle("提示");
        mPromptDialog.setMessage(checkContent);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");

        if (actionType == ACTION_LOGIN_OUT || actionType == TYPE_EXEIT_TIP) {
            mPromptDialog.setOnlySureBtn(true);
        } else {
            mPromptDialog.setOnlySureBtn(false);
            if (actionType == ACTION_LOGIN_OUT_TIP || actionType == ACTION_CLEAN_DATA) {
                mPromptDialog.setLeftButton("取消");
            } else {
                if (!"1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                    mPromptDialog.setLeftButton("取消");
                } else {
                    mPromptDialog.setLeftButton("退出");
                }
            }
        }

        // The callback is replaced on every call, and its closure carries this call's actionType.
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {

                if (actionType == ACTION_CLEAN_DATA) {
                    CommonUtils.deleteFolderFile(Constant.ATTACHMENT_DIR, false);

                    // The size is read again after deletion so the label shows what remains.
                    initRowView(R.id.clear_huancun, "清除附件缓存(" + CommonUtils.getFileSizeUnit(CommonUtils.getFolderSize(new File(Constant.ATTACHMENT_DIR))) + ")");
                    App.showToast("附件缓存已清除.");
                } else if (actionType == ACTION_LOGIN_OUT) {
                    // Clears the badge, saved login, session and company data, then opens login
                    // with NEW_TASK | CLEAR_TASK so the old back stack is dropped.
                    App.getInstance().removeBadge();
                    SpApi.clearLogin();
                    App.clearSession();
                    CompanyManagerApi.clearAll();
                    Intent intent = LoginActivity.getLaunchIntent(AboutTableActivity.this);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (ACTION_LOGIN_OUT_TIP == actionType) {
                    mPassWordHelper.show();
                } else if (actionType == TYPE_UPDATE_TIP) {
                    // Opens this package's unknown-sources setting; the result comes back to
                    // onActivityResult under AUTOINSTALLPASS.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, AUTOINSTALLPASS);

                } else if (actionType == TYPE_SAVE_TIP) {
                    App.showToast("对存储空间权限申请说明：便于您使用该功能清除附件缓存，请您确认授权，否则将无法使用该功能");

                    // Uses PERMISSON_REQUESTCODE2 so the result continues to the
                    // install-permission check instead of only refreshing the cache label.
                    PermissionManager.requestPermissionsWithExplanation(AboutTableActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            "对存储空间权限申请说明：便于您使用该功能清除附件缓存，请您确认授权，否则将无法使用该功能", PERMISSON_REQUESTCODE2);
                } else if (actionType == TYPE_EXEIT_TIP) {
                    for (Activity activity : App.getInstance().mActivityList) {
                        activity.finish();
                    }
                    System.exit(0);
                } else if (actionType == TYPE_RESTORE_TIP) {
                    // Retries with the existing download dialog instance.
                    download();
                } else if (actionType == TYPE_INSTALL_TIP) {
                    installApk(mSaveFile);
                }

            }

            @Override
            public void onLeftButtonClick() {
                // Covers every action except the cache and deregistration prompts: during a
                // mandatory upgrade the left button exits the app.
                if (actionType != ACTION_LOGIN_OUT_TIP && actionType != ACTION_CLEAN_DATA) {
                    if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                        for (Activity activity : App.getInstance().mActivityList) {
                            activity.finish();
                        }
                        System.exit(0);
                    }
                }
            }
        });
        mPromptDialog.show();
    }

    private void download() {
        if (mDownLoadDialog == null) {
            mDownLoadDialog = new DownLoadDialog(this, App.getInstance().verRes.appUrl, "1".equals(App.getInstance().verRes.mandatoryUpgrade));

        }
        // The callback is set again on every download, so the reused dialog reports to the current
        // handlers.
        mDownLoadDialog.setBack(new DownLoadDialog.DownLoadCallBack() {

            @Override
            public void onSuccess(File saveFile) {
                StringBuffer sb = new StringBuffer();
                if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
                    sb.append("是否安装最新资金保？");
                } else {
                    sb.append("是否安装最新云出纳？");
                }
                // Stored before prompting so the TYPE_INSTALL_TIP confirmation and onStart can
                // reach the file.
                mSaveFile = saveFile;
                showDialog(sb.toString(), TYPE_INSTALL_TIP);
            }

            @Override
            public void onFailure() {
                showDialog("更新失败，请重试", TYPE_RESTORE_TIP);
            }
        });
        mDownLoadDialog.show();
    }

    private void installApk(File file) {
        // Set before the installer starts so the next onStart performs cleanup and any mandatory
        // re-prompt.
        isInstallApk = true;
        Intent install = new Intent(Intent.ACTION_VIEW);
        // From API 24 the APK is passed as a content URI with a temporary read grant, because file
        // URIs can't be exposed to other apps there; older versions use a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = MyFileProvider.getUriForFile(this, "com.dranorex.cloudcashier.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        }
        startActivity(install);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSON_REQUESTCODE) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initRowView(R.id.clear_huancun, "清除附件缓存(" + CommonUtils.getFileSizeUnit(CommonUtils.getFolderSize(new File(Constant.ATTACHMENT_DIR))) + ")");
            } else {
                App.showToast("无法使用存储权限，请到系统中设置");
            }
        } else if (requestCode == PERMISSON_REQUESTCODE2) {
            // Both codes refresh the cache label on a grant; code 2001 then repeats the
            // post-storage branch of applyAutoInstallAppPermission. A denial during a mandatory
            // upgrade leads to forceOut.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initRowView(R.id.clear_huancun, "清除附件缓存(" + CommonUtils.getFileSizeUnit(CommonUtils.getFolderSize(new File(Constant.ATTACHMENT_DIR))) + ")");
                //获取安装权限
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        download();
                    } else {
                        showDialog("请求允许安装未知应用权限。", TYPE_UPDATE_TIP);
                    }
                } else {
                    download();
                }
            } else {
                App.showToast("无法使用存储权限，请到系统中设置");

                //强制升级
                if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                    forceOut();
                }
            }
        }

    }

    //退出程序
    private void forceOut() {
        // Builds an exit prompt that lists each missing requirement. Example: API 27 without
        // storage or install permission appends both clauses. The TYPE_EXEIT_TIP dialog has only a
        // confirm button, which exits the app.
        StringBuffer sb = new StringBuffer();
        sb.append("由于强制升级");
        if (Build.VERSION.SDK_INT >= 23) {
            //获取存储权限
            boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                sb.append(",没有获取存储的权限");
            }
            //获取安装权限
            if (Build.VERSION.SDK_INT >= 26) {
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (!b) {
                    sb.append(",没有开启安装未知应用的设置");
                }
            }
        }
        sb.append("是无法自动更新，要退出程序?");
        showDialog(sb.toString(), TYPE_EXEIT_TIP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 26 and above, a returned grant starts the download. If installs are still
        // blocked, an optional upgrade simply stops, while a mandatory one goes to forceOut.
        if (requestCode == AUTOINSTALLPASS && Build.VERSION.SDK_INT >= 26) {
            if (getPackageManager().canRequestPackageInstalls()) {
                download();
            } else if ("1".equals(App.getInstance().verRes.mandatoryUpgrade)) {
                forceOut();
            }
        }
    }

    /**
     * Plain explicit intent with no extras; callers start this screen through it.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AboutTableActivity.class);
    }
}
