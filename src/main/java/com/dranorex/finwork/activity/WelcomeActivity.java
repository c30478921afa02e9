/*
 * Splash screen that decides where the app goes next after launch. A relaunch from the launcher
 * while the task already has activities is closed at once; otherwise the layout is shown and a
 * privacy-consent gate runs until the user agrees. After consent, control reaches
 * gotoNextActivity, which opens the guide when the stored version differs from the running one and
 * the login screen otherwise. A server chain (company list, then auth type for the chosen
 * department) fills the shared App session, stores the user and starts push registration before
 * the same navigation.
 */
package com.dranorex.finwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.NetService;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.net.LoginInformationReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ConfirmDialog;
import com.dranorex.finwork.widget.PrivacyDialog;
import com.igexin.sdk.PushManager;

public class WelcomeActivity extends BaseActivity {
    private static int INSTALL_APK_REQUESTCODE = 100;
    public static final String INTENT_PUSH_CUSTINFODATA = "intent_push_cust_info_data_to_welome_activity";

    /**
     * Set true only after an auth-type query succeeds; every failure branch, and a missing
     * reloaded user, sets it back to false.
     */
    private boolean mLogin;
    private PrivacyDialog mPrivacyDialog;
    private GetCompanyRes.CustInfoData custInfoDataFromNotification = new GetCompanyRes.CustInfoData();

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root and the intent is a launcher MAIN start, the app
        // is already running underneath, so the duplicate splash finishes before any layout or
        // setup runs.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_welcome);
        App.doOnStart();
        initView();
        initData();
    }

    private void initView() {
        setHasHeader(false);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The lowercased literal does not contain the searched text, so welcome_bg1 is set here.
        if (!"Cloudcashier".toLowerCase().contains("zijinbao")) {
            imageView.setImageResource(R.mipmap.welcome_bg1);
        }
    }

    private void initData() {
        // Nothing past this point runs until consent is stored; the dialog's agree button takes
        // over the path to doLogin.
        if (!SpApi.isAgreePrivacy()) {
            showPrivacyDialog();
            return;
        }
        // The one-second delay, posted on the app-wide handler, keeps the splash visible before
        // navigation.
        App.getInstance().mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        }, 1000);
    }

    private void showPrivacyDialog() {
        // Created once and reused, so returning from the decline dialogs shows the same dialog
        // with its callback intact.
        if (mPrivacyDialog == null) {
            mPrivacyDialog = new PrivacyDialog(this);
            mPrivacyDialog.setCallback(new PrivacyDialog.Callback() {
                @Override
                public void onLeftButtonClick() {
                    showDisagreePrivacyDialog();
                }

                @Override
                public void onRightButtonClick() {
                    // App data is initialised before the consent flag is saved and navigation
                    // starts.
                    App.getInstance().initData();
                    SpApi.setAgreePrivacy(true);
                    doLogin();
                }
            });
        }
        mPrivacyDialog.show();
    }

    private void showDisagreePrivacyDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        String appName = getResources().getString(R.string.app_name);
        confirmDialog.setMessage(getResources().getString(R.string.confirm_disagree_privacy, appName));
        // The left button loops back to the privacy dialog; the right escalates to a final exit
        // prompt.
        confirmDialog.setLeftButton("查看协议");
        confirmDialog.setRightButton("仍不同意");
        confirmDialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                showPrivacyDialog();
            }

            @Override
            public void onRightButtonClick() {
                showExitDialog();
            }
        });
        confirmDialog.show();
    }

    private void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("要不要再想想");
        confirmDialog.setLeftButton("查看协议");
        confirmDialog.setRightButton("退出应用");
        confirmDialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                showPrivacyDialog();
            }

            @Override
            public void onRightButtonClick() {
                // Finishing here is the only way out of the consent loop without agreeing.
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Navigation goes straight to the next screen without any server call.
     */
    private void doLogin() {
        gotoNextActivity();
    }

    private void uploadLoginInformation() {
        LoginInformationReq req = new LoginInformationReq();
        // The completion callback ignores the response, so an upload failure changes nothing here.
        ServerApi.uploadLoginInfo(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
            }
        });
    }

    private void doGetCompany() {
        // A failed company query clears mLogin and falls through to normal navigation.
        ServerApi.getCompany(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetCompanyRes res = (GetCompanyRes) response;
                if (res.isSuccess()) {
                    doChooseCompany(res);
                } else {
                    mLogin = false;
                    gotoNextActivity();
                }
            }
        });
    }

    private void doChooseCompany(GetCompanyRes res) {
        // With several departments the one matching the stored user's departId is chosen, e.g.
        // departs [A, B] with stored B queries auth for B; no match falls back to navigation. One
        // department is used directly; an empty list opens HomeActivity instead.
        if (res.departs.size() > 1) {
            boolean isAutoLogin = false;
            for (GetCompanyRes.CustInfoData custInfoData : res.departs) {
                if (custInfoData.departId.equals(App.getInstance().mSession.userPO.departId)) {
                    doGetAuthType(custInfoData);
                    isAutoLogin = true;
                    break;
                }
            }
            if (!isAutoLogin) {
                mLogin = false;
                gotoNextActivity();
            }
        } else if (res.departs.size() == 1) {
            doGetAuthType(res.departs.get(0));
        } else {
            startActivity(com.dranorex.finwork.activity.newac.HomeActivity.getLaunchIntent(this));
            finish();
        }
    }

    private void doGetAuthType(final GetCompanyRes.CustInfoData custInfoData) {
        ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, custInfoData.departId, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetAuthTypeRes res = (GetAuthTypeRes) response;
                if (res.isSuccess()) {
                    mLogin = true;
                    String auths = CommonUtils.getAuthtypesByNew(res);
                    // Persists the user with the chosen department's id and name and the worker
                    // name from the response, reusing the session's password, network code and
                    // register name.
                    DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId, App.getInstance().mSession.userPO.password, auths, App.getInstance().mSession.userPO.networkcode, custInfoData.departId, custInfoData.departName, res.worker.name, App.getInstance().mSession.userPO.registerName);
                    SpApi.setUserId(App.getInstance().mSession.userId);
                    // The session user is reloaded from the database so it matches what was just
                    // saved; departWorkerNum is then copied from the department because saveUser
                    // does not receive it.
                    App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);
                    App.getInstance().mSession.userPO.departWorkerNum = custInfoData.departWorkerNum;
                    App.getInstance().mSession.state = res.state;
                    App.getInstance().mSession.isFinance = res.isFinance;
                    // The push-registration service starts only when the reloaded user exists;
                    // otherwise mLogin drops to false, yet navigation still follows.
                    if (App.getInstance().mSession.userPO != null) {
                        startService(NetService.getRegisterPushLaunchIntent(WelcomeActivity.this));
                    } else {
                        mLogin = false;
                    }
                    gotoNextActivity();
                } else {
                    mLogin = false;
                    gotoNextActivity();
                }
            }
        });
    }

    private void gotoNextActivity() {
        // A mismatch between the saved version and the running version code, e.g. saved 3 and
        // current 4, sends the user to the guide and arms the prompt box.
        if (SpApi.getVersion() != App.getInstance().mVersionCode) {
            SpApi.setShowPromptBox(true);
            startActivity(GuideActivity.getLaunchIntent(this));
        } else {
            startActivity(LoginActivity.getLaunchIntent(this));
        }
        // Finishing removes the splash from the back stack so Back cannot return to it.
        finish();
    }

    /**
     * 设置推送管理器
     */
    private void setPushManager() {
        // When the user has turned notifications off, the push service is stopped and the app-wide
        // running flag is cleared to match.
        if (!App.getInstance().mSession.userPO.notification_enabled) {
            PushManager.getInstance().stopService(getApplicationContext());
            App.isNotificationServiceRunning = false;
        }
    }
}
