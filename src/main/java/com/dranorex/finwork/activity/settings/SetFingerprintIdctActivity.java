/*
 * Screen with one toggle that turns fingerprint unlocking on or off. The toggle shows checked only
 * when the flag stored through SpApi is true and CommonUtils.isFinger reports device support. With
 * support, a tap records the requested state, puts the toggle back, and asks for the authorization
 * password in a bottom window. Only a successful server check of that password applies the
 * requested state and stores both the flag and the password. Without support, a tap forces the
 * toggle off and stores false.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class SetFingerprintIdctActivity extends BaseActivity implements View.OnClickListener {


    private ToggleButton mFingerprintButton;

    /**
     * Holds the state the user asked for by tapping until the password check answers; the
     * doCheckAuzPwd callback reads it.
     */
    private boolean isOpenFinger ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_pwd);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("指纹识别");

        initToggleItemView(R.id.inc_fingerprint_toggle, "开启指纹识别");
        mFingerprintButton = findToggleButton(R.id.inc_fingerprint_toggle);
        mFingerprintButton.setOnClickListener(this);
    }

    private void initData() {
        // The initial state comes only from local storage and device support; no server call is
        // made when the screen opens.
        checkToggleButton(mFingerprintButton, SpApi.getFingerprintIdct());
    }

    private void initToggleItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(title);

        ToggleButton toggleButton = view.findViewById(R.id.btn_toggle);
        toggleButton.setTag(R.id.settings_tag_id, parentid);
    }

    private ToggleButton findToggleButton(int parentid) {
        return findViewById(parentid).findViewById(R.id.btn_toggle);
    }

    // 仅在设备支持指纹时才能选中
    private void checkToggleButton(ToggleButton button, boolean b) {
            // Example: a stored true on a device without fingerprint support still shows
            // unchecked.
            button.setChecked(b&&CommonUtils.isFinger(this, FingerprintManagerCompat.from(this)));
    }


    @Override
    public void onClick(View v) {
        if (v instanceof ToggleButton) {
            ToggleButton button = (ToggleButton) v;
            // Without device support no password is asked for; the toggle is unchecked and false
            // is saved right away.
            if (!CommonUtils.isFinger(this, FingerprintManagerCompat.from(this))) {
                button.setChecked(false);
                SpApi.setFingerprintIdct(button.isChecked());
            } else {
                // ToggleButton has already flipped itself before onClick runs, so isChecked is the
                // requested value. It is flipped back here, so the toggle changes only after the
                // password is accepted.
                isOpenFinger = button.isChecked();
                showInputAuzPwdWindow();
                button.setChecked(!button.isChecked());
            }
        }
    }
    private InputAuzPwdWindow mInputAuzPwdWindow;
    private void showInputAuzPwdWindow() {
        // The window is built once and reused; reset clears any earlier input before each show.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    // The forgot-password path opens ForgetAuzPwdActivity and closes the window,
                    // leaving the toggle and stored flag unchanged.
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(SetFingerprintIdctActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckAuzPwd(String auzPassword) {
        // The progress shown here is dismissed in the callback on both success and failure.
        showProgress(R.string.waiting);
        String userId = App.getInstance().mSession.userId;

        CheckAuzPwdReq req = new CheckAuzPwdReq();
        // The password is sent through CommonUtils.encryptRSA, while SpApi.setAuzPwd below
        // receives it exactly as entered.
        req.olsdpasswd = CommonUtils.encryptRSA(auzPassword);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();

                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    // checkToggleButton checks device support again, so even after a successful
                    // check the toggle shows off if support is gone, while the flag is still
                    // stored.
                    checkToggleButton(mFingerprintButton, isOpenFinger);
                    SpApi.setFingerprintIdct(isOpenFinger);
                    SpApi.setAuzPwd(auzPassword);
                } else {
                    // On failure only a toast appears; the toggle keeps the state it had before
                    // the tap.
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SetFingerprintIdctActivity.class);
    }
}
