/*
 * Lists the user's companies and join applications, filters them by name or pinyin as the user
 * types, and runs the leave, cancel or delete flows for a chosen entry. queryOfficeTypeList fills
 * mAmountsTypes, and showList or doSearchList build a fresh adapter from it. onItemDelete stores
 * the entry in tempData and opens the shared PromptDialog. Confirming then goes through
 * PasswordManageHelper to hanldeCompany. For "shenpiyuan" entries it goes instead to an SMS-code
 * dialog that calls bossRemoveCompany. Countdown and lockout state live in App fields, so a
 * reopened dialog or restarted activity can resume them.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.BossRemoveCompanyReq;
import com.dranorex.finwork.model.net.BossRemoveCompanyRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.QueryMyApplyrListReq;
import com.dranorex.finwork.model.net.QueryMyApplyrListRes;
import com.dranorex.finwork.model.net.QueryMyApplyrListRes.ApplyLists;
import com.dranorex.finwork.model.net.RemoveCompanyReq;
import com.dranorex.finwork.model.net.RemoveCompanyRes;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.CountdownButton;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 已申请企业 页面
 */
public class CompanyByAlreadyApplyActivity extends BaseActivity implements OnPtrRefreshListener, TextWatcher, CompanyByAlreadyApplyAdapter.OnItemStatusListen {
    /*** 搜索关键字编辑框 */
    protected EditText searchKeyword;
    private PtrPageListView mListView;
    private CompanyByAlreadyApplyAdapter mAdapter;
    /**
     * Full, unfiltered list from the last successful query. It is refilled in place, and every
     * search result is a new list built from it.
     */
    private QueryMyApplyrListRes mAmountsTypes = new QueryMyApplyrListRes();
    /**
     * onActivityResult reloads the list only when a result arrives with this request code and
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_ITEM = 1001;
    private PromptDialog mPrompt;
    private PasswordManageHelper mPasswordHelper;
    /**
     * Latest search text seen by onTextChanged; afterTextChanged checks its length against the
     * 30-character limit.
     */
    private CharSequence temp;
    /**
     * Selection read in afterTextChanged just before trimming over-long input.
     */
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置

    /**
     * Dialog types passed to showPrompt. Each selects the visible buttons, whether the code input
     * shows, and what the right button does.
     */
    private static final int PROMPT_REMOVE = 2000;
    private static final int PROMPT_STRONG_REMOVE = 2001;
    private static final int PROMPT_CANCEL = 2002;
    private static final int PROMPT_END = 2003;
    private static final int PROMPT_REMOVE_LAOBAN = 2004;
    private static final int PROMPT_SMS_CODE_ERROR = 2005;

    /**
     * Blocks a second bossRemoveCompany request while one is pending. It is cleared by the
     * response or by cancelling the code dialog.
     */
    private boolean isRequest;

    /**
     * Milliseconds left until App.unlockTime, from getSurpuls. hanldePromt compares its whole
     * seconds with count.
     */
    private long surpuls;
    /**
     * One-second ticker for the lockout message. removeTime cancels it, and onStop calls
     * removeTime.
     */
    private Timer mTimer;
    // 记录下计时
    private long count = 0;
    /**
     * Last dialog message and type. onRestart uses them to redraw the lockout text after the
     * activity returns.
     */
    private String prompt_content;
    private int prompt_type;
    // 暂存需要删除/取消加入的单位
    private ApplyLists tempData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_company_already_apply);

        initView();
        initData();
    }

    private void initView() {
        mPasswordHelper = new PasswordManageHelper(this);
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(final String password) {
                // Entries whose role list holds "shenpiyuan" have the password verified on the
                // server first, and only on success open the SMS-code dialog. Other entries send
                // the password with the remove request directly.
                if (tempData != null && tempData.roleCodeList.contains("shenpiyuan")) {
                    String userId = App.getInstance().mSession.userId;
                    showProgress2("校验密码");
                    CheckAuzPwdReq req = new CheckAuzPwdReq();
                    // The password leaves the device only RSA-encrypted.
                    req.olsdpasswd = CommonUtils.encryptRSA(password);
                    req.userId = userId;
                    NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                        @Override
                        public void onCompleted(BaseResponse response) {
                            CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                            dismissProgress();
                            if (res.isSuccess()) {
                                showPrompt("删除企业后,【" + tempData.departName + "】数据将被删除，是否继续?", PROMPT_REMOVE_LAOBAN, null);
                            } else {
                                App.showToast(res.getErrMsg());
                            }
                        }
                    });
                } else {
                    hanldeCompany(null,password);
                }
            }

            @Override
            protected void onFingerprintSuccess() {
                // A fingerprint match skips the server password check for the "shenpiyuan" case.
                // For other entries the stored password from SpApi.getAuzPwd stands in for typed
                // input.
                if (tempData != null && tempData.roleCodeList.contains("shenpiyuan")) {
                    showPrompt("删除企业后,【" + tempData.departName + "】数据将被删除，是否继续?", PROMPT_REMOVE_LAOBAN, null);
                }else{
                    hanldeCompany(null, SpApi.getAuzPwd());
                }
            }
        });

        BackHeaderHelper.init(this).setTitle("我的企业");
        // This activity is the text watcher, so every keystroke in the search box reaches
        // afterTextChanged and refilters.
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入企业名称", this);

        mListView = ((PtrPageListView) findViewById(R.id.listView));
        mListView.setOnPtrRefreshListener(this);
        mListView.getRefreshableView().setId(R.id.contact_listview);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有已申请企业"));
    }

    private void initData() {
        // The loading view shown here is dismissed in the query callback whether or not the query
        // succeeds.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, first load and the activity result all reload through this one query.
        queryOfficeTypeList();
    }

    protected void queryOfficeTypeList() {
        QueryMyApplyrListReq req = new QueryMyApplyrListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Both indicators are ended before the result is checked, so a failed response
                // does not leave a spinner running.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryMyApplyrListRes res = (QueryMyApplyrListRes) response;
                if (res.isSuccess()) {
                    // The list is cleared and refilled rather than replaced, so mAmountsTypes
                    // keeps pointing at the same object that doSearchList reads.
                    mAmountsTypes.applyLists.clear();
                    mAmountsTypes.applyLists.addAll(res.applyLists);
                    showList();
                } else {
                    App.showToast(res.getErrMsg());
                    // A permission error, recognised only by its message text, sends the user to
                    // log in again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showList() {
        // A refresh reapplies any keyword still in the search box instead of showing the whole
        // list.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showList(mAmountsTypes);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    private void showList(QueryMyApplyrListRes res) {
        // A new adapter is built on every display, so the item listener must be set on it each
        // time.
        mAdapter = new CompanyByAlreadyApplyAdapter(this, res.applyLists);
        mAdapter.setListen(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * An entry matches if the keyword is a substring of its name, or if its lowercase full pinyin
     * or pinyin initials start with or contain the lowercase keyword. An entry that passes several
     * tests is removed and re-added each time, so it appears only once. Results keep source order,
     * because each entry is appended only during its own loop turn. An empty keyword matches every
     * entry, since indexOf("") is 0.
     */
    protected void doSearchList(String keyword) {
        QueryMyApplyrListRes res = new QueryMyApplyrListRes();

        if (mAmountsTypes != null) {
            for (ApplyLists lists : mAmountsTypes.applyLists) {
                if (lists.departName.indexOf(keyword) > -1) {
                    res.applyLists.remove(lists);
                    res.applyLists.add(lists);
                }
                if (PinyinUtils.getPingYin(lists.departName).toLowerCase(Locale.getDefault())
                        .startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.applyLists.remove(lists);
                    res.applyLists.add(lists);
                }
                if (PinyinUtils.getHeaderPingYin(lists.departName).toLowerCase(Locale.getDefault())
                        .startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.applyLists.remove(lists);
                    res.applyLists.add(lists);
                }
                if (PinyinUtils.getPingYin(lists.departName).toLowerCase(Locale.getDefault())
                        .indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    res.applyLists.remove(lists);
                    res.applyLists.add(lists);
                }
                if (PinyinUtils.getHeaderPingYin(lists.departName).toLowerCase(Locale.getDefault())
                        .indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    res.applyLists.remove(lists);
                    res.applyLists.add(lists);
                }
            }
        }

        showList(res);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed; any other result leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
            showLoad();
            onRefresh();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, CompanyByAlreadyApplyActivity.class);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();

        // Over 30 characters, the span from one before the cursor to the selection end is deleted.
        // The text is written back and the cursor restored, and writing the text back triggers
        // this watcher again.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Filtering runs on every change, including the pass that follows trimming.
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemDelete(int position) {
        // tempData carries the chosen entry through the dialogs, password callback and network
        // callbacks that follow. The next delete overwrites it.
        tempData = mAdapter.getItem(position);
        // 已进入的企业
        if (TextUtils.equals("1", tempData.status)) {
            // 如果是老板，删除公司警告或者弹窗,否则为正常离开公司
            if (tempData.roleCodeList.contains("shenpiyuan")) {
                // Joined and pending entries both use PROMPT_REMOVE, so confirming asks for a
                // password; only the wording differs by role and status.
                showPrompt("删除企业后,【" + tempData.departName + "】数据将被删除，是否继续?", PROMPT_REMOVE, null);
            } else {
                showPrompt(("您是否要离开【" + tempData.departName + "】?"), PROMPT_REMOVE, null);
            }
        } else if (TextUtils.equals("0", tempData.status)) {
            // 如果的已经加入申请的企业
            showPrompt(("您是否要取消对【" + tempData.departName + "】的加入申请?"), PROMPT_REMOVE, null);
        } else {
            // Any other status uses PROMPT_CANCEL, which removes the record without asking for a
            // password.
            showPrompt(("您是否要删除【" + tempData.departName + "】的申请加入记录?"), PROMPT_CANCEL, null);
        }
    }

    /**
     * Saves the total in App and, when the button starts, the wall-clock start time, so a later
     * showPrompt or onRestart can resume. For example, a 60-second count reopened 25 seconds later
     * resumes at 60 - 25 = 35.
     */
    private void startCount(final CountdownButton countBtn, int count) {
        App.getInstance().countDownRemoveCompanyCode = count;
        countBtn.setTotalTime(count);
        countBtn.setInterval(1);
        countBtn.setCallback(new CountdownButton.Callback() {
            @Override
            public void onTick(Button button, long millisUntilFinished) {
                countBtn.setText(millisUntilFinished + " S");
            }

            @Override
            public void start(Button button) {
                App.getInstance().countDownRemoveCompanyCodeTime = System.currentTimeMillis();
            }
        });
        countBtn.startCountdownTime();
    }

    /**
     * One dialog is reused for every prompt. A new callback is set on each call, and it closes
     * over type and data; data carries the password for PROMPT_STRONG_REMOVE.
     */
    private void showPrompt(String content, final int type, final Object data) {
        prompt_content = content;
        prompt_type = type;
        if (null == mPrompt) {
            mPrompt = new PromptDialog(this);
            // Neither outside taps nor back close the dialog, so one of its buttons decides the
            // flow.
            mPrompt.setCanceledOnTouchOutside(false);
            mPrompt.setCancelable(false);
        }

        // Final notices offer only a confirm button.
        if ((type == PROMPT_END) || (type == PROMPT_SMS_CODE_ERROR)) {
            mPrompt.setOnlySureBtn(true);
        } else {
            mPrompt.setOnlySureBtn(false);
        }
        if (type == PROMPT_REMOVE_LAOBAN) {
            mPrompt.setDispalyInput(true);
            // During a lockout the code input and send button are disabled, any stored countdown
            // is dropped, and the remaining time is appended to the message. A one-second timer
            // then counts the lockout down.
            surpuls = getSurpuls();
            if (surpuls > 0) {
                clearCount();
                EditText codeEt = mPrompt.getCodeEt();
                codeEt.setText(null);
                // 禁用掉相关按钮
                codeEt.setEnabled(false);
                CountdownButton countBtn = mPrompt.getCountBtn();
                countBtn.cancelTime();
                countBtn.setEnabled(false);
                countBtn.setText("获取验证码");
                content += timeFormate(surpuls);
                // count restarts so hanldePromt measures seconds from this moment against the
                // fresh surpuls.
                count = 0;
                // An earlier timer is cancelled first so only one ticks at a time.
                removeTime();
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hanldePromt();
                    }
                }, 0L, 1000L);
            } else {
                // 启用相关按钮
                mPrompt.getCodeEt().setEnabled(true);
                CountdownButton countBtn = mPrompt.getCountBtn();
                countBtn.setEnabled(true);
                // A nonzero start time means an SMS countdown was running. Remaining seconds are
                // the total minus the elapsed whole seconds. The start time is zeroed either way,
                // and nothing restarts when the result is zero or less.
                if (App.getInstance().countDownRemoveCompanyCodeTime != 0) {
                    // 恢复未完成的倒计时
                    int time = (int) (App.getInstance().countDownRemoveCompanyCode - ((System.currentTimeMillis() - App.getInstance().countDownRemoveCompanyCodeTime) / 1000));
                    App.getInstance().countDownRemoveCompanyCodeTime = 0L;
                    if (time > 0) {
                        startCount(countBtn, time);
                    }
                }
                // The send listener is attached again each time the controls are re-enabled.
                handleCountBtn(countBtn);
            }
        } else {
            mPrompt.setDispalyInput(false);
        }

        mPrompt.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancelling the code dialog stops the lockout ticker and calls the model's
                // destroy listener if one is set. It also clears isRequest so a later submit is
                // allowed.
                if (type == PROMPT_REMOVE_LAOBAN) {
                    removeTime();
                    if (mModel.getOnDestoryListener() != null) {
                        mModel.getOnDestoryListener().onDestory();
                    }
                    isRequest = false;
                }
            }

            @Override
            public void onRightButtonClick() {

                if (type == PROMPT_REMOVE)
                    mPasswordHelper.show();
                else if (type == PROMPT_STRONG_REMOVE) {
                    // Retries with forcedAmend "1" and the password that was sent with the request
                    // the server answered with 90008.
                    hanldeCompany("1", data.toString());
                } else if (type == PROMPT_CANCEL) {
                    hanldeCompany(null,null);
                } else if (type == PROMPT_END) {
                    // Opens login and finishes every activity held in App.mActivityList.
                    startActivity(LoginActivity.getLaunchIntent(CompanyByAlreadyApplyActivity.this));
                    for (Activity activity : App.getInstance().mActivityList) {
                        activity.finish();
                    }
                } else if (type == PROMPT_REMOVE_LAOBAN) {
                    bossRemoveCompany();
                }
            }
        });
        mPrompt.setMessage(content);
        mPrompt.show();
    }

    /**
     * Parses unlockTime with a pattern that has no space between date and time. It returns the
     * milliseconds left, or -1 if the time is empty, unparsable, or less than one second away. For
     * example, an unlock time 90,500 ms ahead returns 90500.
     */
    private long getSurpuls() {
        if (TextUtils.isEmpty(App.getInstance().unlockTime)) {
            return -1;
        }
        String unlockTime = App.getInstance().unlockTime;
        // 当前时间
        Date currentDate = new Date();
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        // 截止时间
        try {
            Date unlockDate = mFormat.parse(unlockTime);
            long temp = unlockDate.getTime() - currentDate.getTime();
            return temp >= 1000 ? temp : -1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Milliseconds are cut to whole seconds. Under 60 shows seconds only; otherwise minutes and
     * seconds, so 90500 becomes 90 seconds, shown as 1 minute 30 seconds.
     */
    private String timeFormate(long sp) {
        String prefix = "(";
        String end = "验证码)";
        long totalSeconds = sp / 1000;
        if (totalSeconds < 60) {
            return prefix + "剩余" + totalSeconds + "秒才能获取" + end;
        } else {
            long second = totalSeconds % 60;
            return prefix + "剩余" + totalSeconds / 60 + "分" + second + "秒才能获取" + end;
        }
    }

    private void handleCountBtn(final CountdownButton countdownButton) {
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the SMS request is pending. doSendSms re-enables
                // it on failure or starts the countdown on success.
                countdownButton.setText("请稍等");
                countdownButton.setEnabled(false);
                doSendSms();
            }
        });
    }

    private void removeTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /***
     * 发送短信
     * 
     * @Title: doSendSms
     */
    private void doSendSms() {
        final String userId = App.getInstance().mSession.userId;
        // The request carries the current time string and an MD5 of a fixed prefix plus that same
        // string. The user id is sent as the phone number.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        String currTime = format.format(new Date());
        String originCipher = "SMS_SIGN_SALT " + currTime;
        SendRegisterSmsReq req = new SendRegisterSmsReq();
        req.phone = userId;
        req.time = currTime;
        req.ciphertext = CommonUtils.encryptMD5(originCipher);
        req.type = "4";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SendRegisterSmsRes res = (SendRegisterSmsRes) response;
                CountdownButton countBtn = mPrompt.getCountBtn();
                if (res.isSuccess()) {
                    // Success starts a 60-unit countdown, which startCount records in App for
                    // resuming.
                    startCount(countBtn, 60);
                    App.showToast("发送短信验证码成功");
                } else {
                    countBtn.setText("获取验证码");
                    countBtn.setEnabled(true);
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /***
     * 移除或者离开公司
     * 
     * @Title: hanldeCompany
     * @param forcedAmend 是否强制移除
     */
    private void hanldeCompany(String forcedAmend,final String password) {
        // The password is encrypted and sent only when non-empty; the PROMPT_CANCEL path passes
        // none. forcedAmend is null for a normal request and "1" for the forced retry.
        showProgress2(R.string.waiting);
        RemoveCompanyReq req = new RemoveCompanyReq();
        if(!TextUtils.isEmpty(password)){
            req.priPassWd = CommonUtils.encryptRSA(password);
        }
        req.forcedAmend = forcedAmend;
        req.departId = tempData.departId;
        req.id = tempData.id;
        req.status = tempData.status;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                RemoveCompanyRes res = (RemoveCompanyRes) response;
                if (res.isSuccess()) {
                    // 如果的已经加入申请的企业
                    if (TextUtils.equals("0", tempData.status)) {
                        initData();
                        App.showToast("取消企业成功");
                    } else if (TextUtils.equals("1", tempData.status)) {
                        if (TextUtils.equals(tempData.departId, App.getInstance().mSession.userPO.departId)) {
                            // 如果离开的是当前企业
                            showPrompt("您已经离开当前【" + tempData.departName + "】，请重新登录?", PROMPT_END, null);
                        } else {
                            initData();
                            App.showToast("离开企业成功");
                        }
                    } else {
                        initData();
                        App.showToast("删除企业成功");
                    }
                } else {
                    // Return code 90008 opens a confirm dialog with the server's message, and
                    // confirming retries the same request as forced.
                    if ("90008".equals(res.returnCode)) {
                        showPrompt(res.getErrMsg(), PROMPT_STRONG_REMOVE, password);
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

    /***
     * 老板移除公司
     * 
     * @Title: bossRemoveCompany
     */
    private void bossRemoveCompany() {
        // The toast appears even when a pending request makes this press do nothing.
        App.showToast("正在删除企业，请稍等...");
        if (!isRequest) {
            isRequest = true;
            BossRemoveCompanyReq req = new BossRemoveCompanyReq();
            req.departId = tempData.departId;
            // The SMS code is read from the dialog's input; nothing here checks it before sending.
            req.code = mPrompt.getCodeEt().getText().toString();
            req.status = tempData.status;
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    isRequest = false;
                    // Hides the "please wait" toast once the server answers.
                    App.getInstance().mToast.cancel();
                    BossRemoveCompanyRes res = (BossRemoveCompanyRes) response;
                    if (res.isSuccess()) {
                        if (TextUtils.equals(tempData.departId, App.getInstance().mSession.userPO.departId)) {
                            CommonUtils.rootLyFocs(mPrompt.getMainLy());
                            // 如果离开的是当前企业
                            showPrompt("您已经删除当前【" + tempData.departName + "】，请重新登录?", PROMPT_END, null);
                        } else {
                            initData();
                            // 删除成功后关闭弹窗
                            mPrompt.dismiss();
                            App.showToast("删除企业成功");
                        }
                    } else {
                        // Return code 90009 shows the server message with only a confirm button.
                        // It also stores the server's unlockTime, so the next code dialog opens in
                        // lockout.
                        if (TextUtils.equals(res.returnCode, "90009")) {
                            CommonUtils.rootLyFocs(mPrompt.getMainLy());
                            showPrompt(res.getErrMsg(), PROMPT_SMS_CODE_ERROR, null);
                            App.getInstance().unlockTime = res.unlockTime;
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
    }

    @Override
    public void finish() {
        super.finish();
        if (mPrompt != null) {
            CountdownButton countBtn = mPrompt.getCountBtn();
            if (!countBtn.isCountdowning()) {
                clearCount();
            } else {
                countBtn.cancelTime();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if ((prompt_type == PROMPT_REMOVE_LAOBAN)) {
            if (mPrompt != null && mPrompt.isShowing()) {
                surpuls = getSurpuls();
                if (surpuls > 0) {
                    count = 0;
                    mPrompt.setMessage(prompt_content + timeFormate(surpuls));
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            hanldePromt();
                        }
                    }, 0L, 1000L);
                } else {
                    EditText codeEt = mPrompt.getCodeEt();
                    if ((!codeEt.isEnabled())) {
                        mPrompt.setMessage(prompt_content);
                        // 启用相关按钮
                        codeEt.setEnabled(true);
                        CountdownButton countBtn = mPrompt.getCountBtn();
                        countBtn.setEnabled(true);
                        if (App.getInstance().countDownRemoveCompanyCodeTime != 0) {// 恢复未完成的倒计时
                            int time = (int) (App.getInstance().countDownRemoveCompanyCode - ((System.currentTimeMillis() - App.getInstance().countDownRemoveCompanyCodeTime) / 1000));
                            App.getInstance().countDownRemoveCompanyCodeTime = 0L;
                            if (time > 0) {
                                startCount(countBtn, time);
                            }
                        }
                        handleCountBtn(countBtn);
                    }
                }
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the lockout ticker while the activity is hidden; onRestart rebuilds it.
        removeTime();
    }

    /***
     * 处理剩余时间 处理解锁剩余时间
     * 
     * @Title: hanldePromt
     */
    private void hanldePromt() {
        // Runs on the Timer thread, so every view change is posted with runOnUiThread. With
        // surpuls 90500, the limit is 90 whole seconds. The first tick runs at once with count 1
        // and shows 89500 ms, that is 1 minute 29 seconds. The 90th tick re-enables the controls
        // and stops the timer.
        count++;
        if ((surpuls / 1000) == count) {
            // 计时耗尽，让用户做相关操作
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 启用相关按钮
                    mPrompt.getCodeEt().setEnabled(true);
                    CountdownButton countBtn = mPrompt.getCountBtn();
                    countBtn.setEnabled(true);
                    handleCountBtn(countBtn);
                    mPrompt.setMessage(prompt_content);
                    if (mPrompt.isShowing()) {
                        mPrompt.setMessage(prompt_content);
                    }
                }
            });
            // 移除计时
            removeTime();
        } else {
            if ((surpuls / 1000) > count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 禁用相关按钮
                        mPrompt.getCodeEt().setEnabled(false);
                        mPrompt.getCountBtn().setEnabled(false);
                        // 弹窗未显示时不刷新提示内容
                        if (mPrompt.isShowing()) {
                            mPrompt.setMessage(prompt_content + timeFormate((surpuls - count * 1000)));
                        }
                    }
                });
            }
        }
    }

    /***
     * 清楚计时信息
     * 
     * @Title: clearCount
     */
    private void clearCount() {
        // A zero start time is the marker that showPrompt and onRestart check before resuming a
        // countdown.
        App.getInstance().countDownRemoveCompanyCode = 0L;
        App.getInstance().countDownRemoveCompanyCodeTime = 0L;
    }
}
