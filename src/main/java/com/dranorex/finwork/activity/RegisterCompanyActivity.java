/*
 * Runs the company sign-up screen. It collects the company name, phone, a password entered twice,
 * a user name, an SMS code, an optional invite code and an industry, checks them when register is
 * tapped, and posts a registration request with the password RSA-encrypted. Form drafts and the
 * SMS countdown live on the App singleton so they survive closing and reopening the screen:
 * onDestroy writes the fields into mRegisterPOByCompany, and initData reads them back and resumes
 * the countdown. The chosen Industry is kept as the tag of mTradeTv until registration reads its
 * id, and registration is refused for any phone not in App.phones.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.function.SimpleTradeDialog;
import com.dranorex.finwork.model.net.GetVersionReq;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.model.net.GetVersionRes.Industry;
import com.dranorex.finwork.model.net.RegisterUserReq;
import com.dranorex.finwork.model.net.RegisterUserRes;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.CountdownButton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 企业用户注册
 */
public class RegisterCompanyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Form inputs. Each one has a matching clear button in the next field group, and onDestroy
     * copies their text into the shared draft.
     */
    private EditText mCompanyNameEditText, mPhoneNumEditText, mCompanyPwdEditText, mCompanyPwd2EditText,
            mCompanyUserNamEditText, mVerificationCodeEditText,mInviteCodeEt;
    /**
     * Extra key for the industry data. getLaunchIntent writes it and onCreate reads it back as a
     * Serializable.
     */
    public static final String TRADE_TYPES = "trade_types";
    private ImageButton mCompanyNameClearButton, mPhoneNumClearButton, mCompanyPwdClearButton, mCompanyPwd2ClearButton,
            mCompanyUserNamClearButton, mVerificationCodeClearButton,mInviteCodeClearBtn;

    /**
     * Stays true until any registration response arrives, success or failure. onDestroy then
     * clears the saved draft instead of saving it.
     */
    private boolean isSave = true;
    private ImageView mDaGouIv;
    /**
     * State of the agreement checkbox, toggled by mDaGouIv. The register check refuses to continue
     * while it is false.
     */
    private boolean isDaGou;
    private CountdownButton countdownButton;
    private TextView mTradeTv;
    /**
     * A single dialog instance serves both the lazy-load path in getTradeDatas and the direct tap
     * path in onClick.
     */
    private SimpleTradeDialog dialog;
    /**
     * Source of the industry list. It stays null until the intent extra or a network response
     * fills it. Its list is changed in place when a placeholder entry is appended.
     */
    private GetVersionRes mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the soft keyboard and keeps the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register_company_user);
        dialog = new SimpleTradeDialog(this);
        // When the extra is absent, mRes stays null, and the first tap on the industry field loads
        // the list from the network instead.
        Serializable v = getIntent().getSerializableExtra(TRADE_TYPES);
        if (v != null) {
            mRes = (GetVersionRes) v;
        }
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // A non-zero start time means an earlier countdown was started. Elapsed milliseconds are
        // divided by 1000 and then subtracted from the stored total. For example, a total of 60
        // started 25.9 s ago gives 60 - 25 = 35 seconds left.
        if (App.getInstance().countDownSByCompanyTime != 0) {
            int remainSeconds = (int) (App.getInstance().countDownSByCompany - (System.currentTimeMillis() -
                    App.getInstance().countDownSByCompanyTime) / 1000);
            // Cleared before restarting; the start callback in startCountDownTime2 records a fresh
            // start time once the button begins counting.
            App.getInstance().countDownSByCompanyTime = 0;
            if (remainSeconds > 0) {
                startCountDownTime2(remainSeconds);
            }
        }

        // Restores the draft saved by onDestroy. Only non-empty values are written, so empty or
        // null fields leave the view blank.
        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.companyName)) {
            mCompanyNameEditText.setText(App.getInstance().mRegisterPOByCompany.companyName);
        }
        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.phone)) {
            mPhoneNumEditText.setText(App.getInstance().mRegisterPOByCompany.phone);
        }
        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.password)) {
            mCompanyPwdEditText.setText(App.getInstance().mRegisterPOByCompany.password);
        }
        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.confirmPassword)) {
            mCompanyPwd2EditText.setText(App.getInstance().mRegisterPOByCompany.confirmPassword);
        }
        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.userName)) {
            mCompanyUserNamEditText.setText(App.getInstance().mRegisterPOByCompany.userName);
        }
        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.code)) {
            mVerificationCodeEditText.setText(App.getInstance().mRegisterPOByCompany.code);
        }

        if (!TextUtils.isEmpty(App.getInstance().mRegisterPOByCompany.bangCode)) {
            mInviteCodeEt.setText(App.getInstance().mRegisterPOByCompany.bangCode);
        }
        // Preselects the first industry. An empty list gets a checked placeholder entry appended.
        // Because the append changes mRes itself, the placeholder stays in the list for later
        // dialog shows.
        if (mRes != null) {
            Industry v = null;
            if (mRes.industryList.size() == 0) {
                v = new Industry();
                v.firmName = "默认行业";
                v.isCheck = true;
                mRes.industryList.add(v);
            } else {
                v = mRes.industryList.get(0);
                v.isCheck = true;
            }
            mTradeTv.setText(v.firmName);
            // The tag carries the Industry object. doRegisterCompanyUser reads its id, and onClick
            // reuses it as the preselected dialog entry.
            mTradeTv.setTag(v);
        }
    }

    /**
     * 获取行业数据
     */

    private void getTradeDatas(final View loctionV) {
        // Requests version data, which carries the industry list, for app type "1" and the current
        // version code. A successful response replaces mRes.
        GetVersionReq req = new GetVersionReq();
        req.versionCode = App.getInstance().mVersionCode + "";
        req.appType = "1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                GetVersionRes res = (GetVersionRes) baseResponse;
                // The caller shows the progress dialog before this request, and it is dismissed
                // here on both the success and failure paths.
                dismissProgress();
                if (res.isSuccess()) {
                    mRes = res;
                    // The anchor is non-null when the user tapped the field, so the dialog opens
                    // straight away with the first entry checked and preselected. An empty list
                    // first gets the placeholder.
                    if (loctionV != null) {
                        if (mRes.industryList.size() == 0) {
                            Industry v = new Industry();
                            v.firmName = "默认行业";
                            mRes.industryList.add(v);
                        }
                        mRes.industryList.get(0).isCheck = true;
                        dialog.show(loctionV, mRes.industryList, mRes.industryList.get(0),
                                new SimpleTradeDialog.TradeChooseCallBack() {
                                    @Override
                                    public void seletData(Industry temp) {
                                        mTradeTv.setText(temp.firmName);
                                        mTradeTv.setTag(temp);
                                    }
                                });
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissProgress();

                }
            }
        });
    }

    /**
     * Looks up every view, pairs each field with its clear button, attaches input limits, and
     * wires all click handlers. It must run before initData.
     */
    private void initView() {
        BackHeaderHelper.init(this).setTitle("企业用户注册");
        mCompanyNameEditText = (EditText) findViewById(R.id.et_company_name);
        mCompanyNameClearButton = (ImageButton) findViewById(R.id.btn_company_name_clear);
        mPhoneNumEditText = (EditText) findViewById(R.id.et_phone_num);
        mPhoneNumClearButton = (ImageButton) findViewById(R.id.btn_phone_clear);
        mCompanyPwdEditText = (EditText) findViewById(R.id.et_company_pwd);
        mCompanyPwdClearButton = (ImageButton) findViewById(R.id.btn_company_pwd_clear);
        mCompanyPwd2EditText = (EditText) findViewById(R.id.et_company_pwd2);
        mCompanyPwd2ClearButton = (ImageButton) findViewById(R.id.btn_company_pwd_clear2);
        mCompanyUserNamEditText = (EditText) findViewById(R.id.et_company_user_name);
        mCompanyUserNamClearButton = (ImageButton) findViewById(R.id.btn_company_name_user_clear);
        mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        mVerificationCodeClearButton = findViewById(R.id.btn_verification_code_clear);
        countdownButton = (CountdownButton) findViewById(R.id.btn_send_company_sms);
        mInviteCodeEt = (EditText) findViewById(R.id.invite_code);
        mInviteCodeClearBtn = findViewById(R.id.btn_invite_code_clear);
        // Limits the invite code through CommonUtils with a length of 6 and toast texts about the
        // length limit and letters or digits only.
        CommonUtils.editTextChangedDutyListent(mInviteCodeEt, 6,
                "输入的字数已经超过了限制！", "只能字母、数字！", true);

        // Each clear button is registered with the field it empties.
        EditTextClearHelper.register(mCompanyNameEditText, mCompanyNameClearButton);
        EditTextClearHelper.register(mPhoneNumEditText, mPhoneNumClearButton);
        EditTextClearHelper.register(mCompanyPwdEditText, mCompanyPwdClearButton);
        EditTextClearHelper.register(mCompanyPwd2EditText, mCompanyPwd2ClearButton);
        EditTextClearHelper.register(mCompanyUserNamEditText, mCompanyUserNamClearButton);
        EditTextClearHelper.register(mVerificationCodeEditText, mVerificationCodeClearButton);
        EditTextClearHelper.register(mInviteCodeEt, mInviteCodeClearBtn);


        // The code field is capped at 4 characters. The two name fields are capped at 30
        // characters and filtered by judgeString.
        doListenEditText(mVerificationCodeEditText);
        editTextListen(mCompanyNameEditText, "企业名");
        editTextListen(mCompanyUserNamEditText, "用户名");
        // The code field starts out unfocusable, so a tap reaches onClick. There the phone length
        // is checked before focus is granted.
        mVerificationCodeEditText.setFocusable(false); //失去焦点
        mVerificationCodeEditText.setOnClickListener(this);
        findViewById(R.id.btn_company_register).setOnClickListener(this);
        // This is the same view as countdownButton, so its clicks go to the send-SMS branch of
        // onClick.
        findViewById(R.id.btn_send_company_sms).setOnClickListener(this);
        findViewById(R.id.tv_to_personal_register).setOnClickListener(this);

        ImageView logo = findViewById(R.id.logo);
        // The literal lowercases to the second compared value, so about_logo3 is the image that
        // gets set.
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            logo.setImageResource(R.mipmap.about_logo2);
        } else if ("Cloudcashier".toLowerCase().equals("cloudcashier")) {
            logo.setImageResource(R.mipmap.about_logo3);
        } else if ("Cloudcashier".toLowerCase().equals("dataassets")) {
            logo.setImageResource(R.mipmap.about_logo4);
        }

        mTradeTv = findViewById(R.id.trade_name);
        mTradeTv.setOnClickListener(this);

        // The checkbox image follows isDaGou. Each tap flips the flag and then picks the on or off
        // icon.
        mDaGouIv = findViewById(R.id.iv_choose);
        mDaGouIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDaGou = !isDaGou;
                if (isDaGou) {
                    mDaGouIv.setImageResource(R.mipmap.ic_check_box_on);
                } else {
                    mDaGouIv.setImageResource(R.mipmap.ic_check_box_off);
                }
            }
        });
        // Each of the three agreement links opens ExplainActivity with a title and a page address.
        findViewById(R.id.use_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ExplainActivity.getLaunchIntent(RegisterCompanyActivity.this, "用户服务协议", "https://company.example/m/customerService.html"));
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(RegisterCompanyActivity.this, "隐私权政策", "https://company.example/m/privacyPolicy.html"));
            }
        });
        findViewById(R.id.knowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(RegisterCompanyActivity.this, "知识产权声明", "https://company.example/m/intellectualPropertyDeclaration.html"));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The checks run in a fixed order. The first one that fails shows a toast and returns,
            // so at most one message appears per tap.
            case R.id.btn_company_register:  //注册
                if (TextUtils.isEmpty(mCompanyNameEditText.getText())) {
                    App.showToast("请输入企业名");
                    return;
                }
                // Only the length is tested: exactly 11 characters, with no check that they are
                // digits.
                if (mPhoneNumEditText.getText().length() != 11) {
                    App.showToast("请输入11位手机号");
                    return;
                }
                // Rejects an empty password or one shorter than 6 characters. No upper bound is
                // tested in this branch.
                if (TextUtils.isEmpty(mCompanyPwdEditText.getText()) || mCompanyPwdEditText.getText().toString().length() < 6) {
                    App.showToast("请输入6～16位密码");
                    return;
                }
                if (TextUtils.isEmpty(mCompanyPwd2EditText.getText())) {
                    App.showToast("请输入确认密码");
                    return;
                }
                // The industry text is empty only when mRes was null at startup and no dialog
                // choice has been made yet.
                if (TextUtils.isEmpty(mTradeTv.getText())) {
                    App.showToast("请选择行业");
                    return;
                }
                if (TextUtils.isEmpty(mVerificationCodeEditText.getText())) {
                    App.showToast("请输入验证码");
                    return;
                }
                // Runs after both password fields are known to be non-empty, so the mismatch
                // message never appears for a blank field.
                if (!mCompanyPwdEditText.getText().toString().equals(mCompanyPwd2EditText.getText().toString())) {
                    App.showToast("两次输入的密码不一致，请确认");
                    return;
                }
                if (TextUtils.isEmpty(mCompanyUserNamEditText.getText()) || mCompanyUserNamEditText.getText().toString().length() < 2) {
                    App.showToast("请输入2～20位用户名");
                    return;
                }

                // The phone must be one that received a code successfully during this process.
                // Editing the number after requesting a code therefore blocks registration.
                if (!App.getInstance().phones.contains(mPhoneNumEditText.getText().toString())) {
                    App.showToast("该手机号未获取过验证码,请确认填写是否正确.");
                    return;
                }
                if (!isDaGou) {
                    App.showToast("阅读并同意《用户服务协议》、《隐私权政策》和《知识产权声明》");
                    return;
                }
                doRegisterCompanyUser();
                break;

            case R.id.btn_send_company_sms:
                // Needs at least 11 characters. The button shows waiting text and stays disabled
                // until the response. A failure restores it, and a success starts the 60-second
                // countdown.
                if (!TextUtils.isEmpty(mPhoneNumEditText.getText().toString()) && mPhoneNumEditText.getText().toString().length() >= 11) {
                    countdownButton.setText("请稍等");
                    countdownButton.setEnabled(false);
                    doSendSms();
                } else {
                    App.showToast("请输入11位手机号码");
                }
                break;

            case R.id.et_verification_code:
                // A code can be typed only after an 11-character phone has been entered. The field
                // is made focusable here, because initView turned focus off.
                if (mPhoneNumEditText.getText().length() != 11) {
                    App.showToast("请输入11位手机号");
                    return;
                }
                mVerificationCodeEditText.setFocusable(true);
                mVerificationCodeEditText.setFocusableInTouchMode(true);
                mVerificationCodeEditText.requestFocus(); //获取焦点
                mVerificationCodeEditText.findFocus();  //获取焦点
                break;

            case R.id.trade_name:
                // With no data yet, the list is loaded and getTradeDatas opens the dialog from its
                // callback. Returning here keeps this branch from opening a second one.
                if (mRes == null) {
                    showProgress("正在加载行业");
                    getTradeDatas(mTradeTv);
                    return;
                }
                Industry v = null;
                // The same placeholder rule as initData applies, so the dialog never receives an
                // empty list.
                if (mRes.industryList.size() == 0) {
                    v = new Industry();
                    v.firmName = "默认行业";
                    mRes.industryList.add(v);
                }

                // Text and tag are always set together in this class, so non-empty text means the
                // tag holds the current Industry to preselect. Otherwise the first entry is
                // checked and used.
                if (!TextUtils.isEmpty(mTradeTv.getText())) {
                    v = (Industry) mTradeTv.getTag();
                } else {
                    mRes.industryList.get(0).isCheck = true;
                    v = mRes.industryList.get(0);
                }
                dialog.show(view, mRes.industryList, v, new SimpleTradeDialog.TradeChooseCallBack() {
                    @Override
                    public void seletData(Industry temp) {
                        mTradeTv.setText(temp.firmName);
                        mTradeTv.setTag(temp);
                    }
                });
                break;

            case R.id.tv_to_personal_register:  //切换到个人用户注册界面
                // This finish also runs cleanCountDown through the override below.
                finish();
                break;
        }

    }

    /**
     * Stores the total seconds in countDownSByCompany, and the start callback records the
     * wall-clock start. Together they let initData work out the remaining time after the screen is
     * rebuilt.
     */
    private void startCountDownTime2(int time) {
        App.getInstance().countDownSByCompany = time;
        countdownButton.setTotalTime(time);
        countdownButton.setInterval(1);
        countdownButton.setCallback(new CountdownButton.Callback() {
            @Override
            public void onTick(Button btn, long millisUntilFinished) {
                countdownButton.setText(millisUntilFinished + " S");
            }

            @Override
            public void start(Button btn) {
                App.getInstance().countDownSByCompanyTime = System.currentTimeMillis();
            }
        });
        countdownButton.startCountdownTime();
    }

    ////////验证码长度限制
    protected void doListenEditText(final EditText editText) {
        // Caps the code at 4 characters. When the text grows past 4, the character just before the
        // cursor is deleted, the text is set again and the cursor is restored. The re-entrant call
        // sees a length of 4 and does nothing.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp is the field's live text, so afterTextChanged tests the length after the
                // edit.
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                if (temp.length() > 4) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Reads the form, builds the request and sends it. The register button stays disabled until a
     * response arrives, which blocks duplicate submissions. The confirmation password is not sent.
     */
    private void doRegisterCompanyUser() {
        String companyName = mCompanyNameEditText.getText().toString();
        String phone = mPhoneNumEditText.getText().toString();
        String password = mCompanyPwdEditText.getText().toString();
        String userName = mCompanyUserNamEditText.getText().toString();
        String code = mVerificationCodeEditText.getText().toString();
        findViewById(R.id.btn_company_register).setEnabled(false);
        showProgress2(R.string.waiting);
        RegisterUserReq req = new RegisterUserReq();
        req.mode = "company";  //company
        req.departName = companyName;
        req.cellPhone = phone;
        // Only the encrypted form of the password goes into the request.
        req.password = CommonUtils.encryptRSA(password);
        req.userName = userName;
        req.bangCode = mInviteCodeEt.getText().toString();
        req.code = code;
        Object v = mTradeTv.getTag();
        // The tag is null when no industry was ever selected, and then firmId is left unset.
        if (v != null) {
            req.firmId = ((Industry) v).id;
        }

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse o) {
                // Any response, success or failure, marks the draft as not to be saved, so
                // onDestroy clears it.
                isSave = false;
                findViewById(R.id.btn_company_register).setEnabled(true);
                dismissProgress();
                RegisterUserRes res = (RegisterUserRes) o;
                if (res.isSuccess()) {
                    App.showToast("注册成功");
                    // After a successful registration, finish also runs cleanCountDown.
                    RegisterCompanyActivity.this.finish();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Requests an SMS code. The request carries the phone, the formatted current time and an MD5
     * digest of a fixed prefix joined to that same time string by a space.
     */
    private void doSendSms() {
        final String phone = mPhoneNumEditText.getText().toString();
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS").format(new Date());
        final String plain = "YOUR_SMS_SALT" + " " + time;
        SendRegisterSmsReq req = new SendRegisterSmsReq();
        req.phone = phone;
        req.time = time;
        req.ciphertext = CommonUtils.encryptMD5(plain);
        req.type = "0";

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse o) {
                SendRegisterSmsRes res = (SendRegisterSmsRes) o;
                if (res.isSuccess()) {
                    // Records the phone only once. The register check in onClick looks up this
                    // list.
                    if (!App.getInstance().phones.contains(phone)) {
                        App.getInstance().phones.add(phone);
                    }
                    // A fresh 60-second countdown starts only after the server confirms the SMS
                    // was sent.
                    startCountDownTime2(60);
                    App.showToast("发送短信验证码成功");
                    // Marks the screen's result as OK with an empty intent as soon as a code has
                    // been sent.
                    setResult(RESULT_OK, new Intent());
                } else {
                    // On failure the button is re-enabled with its normal label, so the user can
                    // try again at once.
                    countdownButton.setText("获取验证码");
                    countdownButton.setEnabled(true);
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the typed values, passwords included, on the App singleton for the next visit
        // unless a registration response has come back. In that case every draft field is set to
        // null.
        if (isSave) {
            App.getInstance().mRegisterPOByCompany.companyName = mCompanyNameEditText.getText().toString();
            App.getInstance().mRegisterPOByCompany.phone = mPhoneNumEditText.getText().toString();
            App.getInstance().mRegisterPOByCompany.password = mCompanyPwdEditText.getText().toString();
            App.getInstance().mRegisterPOByCompany.confirmPassword = mCompanyPwd2EditText.getText().toString();
            App.getInstance().mRegisterPOByCompany.userName = mCompanyUserNamEditText.getText().toString();
            App.getInstance().mRegisterPOByCompany.code = mVerificationCodeEditText.getText().toString();
            App.getInstance().mRegisterPOByCompany.bangCode = mInviteCodeEt.getText().toString();
        } else {
            App.getInstance().mRegisterPOByCompany.companyName = null;
            App.getInstance().mRegisterPOByCompany.phone = null;
            App.getInstance().mRegisterPOByCompany.password = null;
            App.getInstance().mRegisterPOByCompany.confirmPassword = null;
            App.getInstance().mRegisterPOByCompany.userName = null;
            App.getInstance().mRegisterPOByCompany.code = null;
            App.getInstance().mRegisterPOByCompany.bangCode = null;
        }
    }

    /**
     * Caps the field at 30 characters and removes the character just before the cursor when
     * judgeString rejects the text. Each case shows a toast that starts with the given field name.
     */
    private void editTextListen(final EditText editText, final String exitTextName) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Shows a toast and deletes the character before the cursor, then restores the
                // text and the cursor position.
                if (temp.length() > 30) {
                    App.showToast(exitTextName + "输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
                // Runs after the length check on the same live text, so it tests what is left
                // after any deletion.
                if (!CommonUtils.judgeString(temp.toString())) {
                    App.showToast(exitTextName + "请输入数字、字母或者汉字");
                    // The delete and reselect are wrapped so that an exception is logged instead
                    // of propagating out of the watcher.
                    try {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        editText.setText(s);
                        editText.setSelection(tempSelection);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("authtype", "异常");
                    }

                }
            }
        });
    }

    @Override
    public void finish() {
        // Every finish path clears or keeps the countdown state through cleanCountDown.
        super.finish();
        cleanCountDown();
    }

    private void cleanCountDown() {
        // Shared countdown values are reset only when no countdown is running. A running one keeps
        // them, so initData can resume it next time, while the button's own timer is always
        // cancelled.
        if (!countdownButton.isCountdowning()) {
            App.getInstance().countDownSByCompanyTime = 0;
            App.getInstance().countDownSByCompany = 0;
        }
        countdownButton.cancelTime();
    }

    public static Intent getLaunchIntent(Context context, GetVersionRes res) {
        // The response is stored as a Serializable extra, which onCreate casts back to
        // GetVersionRes.
        Intent intent = new Intent(context, RegisterCompanyActivity.class);
        intent.putExtra(TRADE_TYPES, res);
        return intent;
    }

}
