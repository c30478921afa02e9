/*
 * Shows the companies the current user has applied to or joined, filters them by name or pinyin as
 * the user types, and walks the user through leaving, cancelling or deleting an entry. A refresh
 * caches the server response in mRes, and each search edit rebuilds the adapter from that cache.
 * Deleting a row stores it in tempData, then a chain of PromptDialog confirmations, password or
 * fingerprint checks and server requests, keyed by prompt_type, decides which request is sent. For
 * members holding the "shenpiyuan" role, deletion also needs an SMS code, whose resend countdown
 * and server-set lock time live in App fields so they outlive this object; the host must call
 * onRestart, onStop and finish from its lifecycle.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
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
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.BossRemoveCompanyReq;
import com.dranorex.finwork.model.net.BossRemoveCompanyRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.QueryMyApplyrListReq;
import com.dranorex.finwork.model.net.QueryMyApplyrListRes;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the search field's watcher, the list's pull-to-refresh listener and the adapter's item
 * callback, so all three route back into this object.
 */
public class CompanyListVH implements TextWatcher, OnPtrRefreshListener, CompanyByAlreadyApplyAdapter.OnItemStatusListen {
    private PtrPageListView mListView;
    private CompanyByAlreadyApplyAdapter mAdapter;
    private View mMainV;
    private EditText mSearchEt;
    private PasswordManageHelper mPasswordHelper;
    private BaseActivity mAc;
    /**
     * The row last chosen for deletion; every later prompt, password callback and request reads
     * it, so onItemDelete must set it before any of them run.
     */
    private QueryMyApplyrListRes.ApplyLists tempData;
    /**
     * These values only tag which confirmation is showing; showPrompt stores one in prompt_type
     * and its dialog callback branches on it.
     */
    private static final int PROMPT_REMOVE = 2000;
    private static final int PROMPT_STRONG_REMOVE = 2001;
    private static final int PROMPT_CANCEL = 2002;
    private static final int PROMPT_END = 2003;
    private static final int PROMPT_REMOVE_LAOBAN = 2004;
    private static final int PROMPT_SMS_CODE_ERROR = 2005;

    /**
     * One dialog is created on first use and reused for every prompt, so each showPrompt call
     * resets its buttons, input visibility, callback and message.
     */
    private PromptDialog mPrompt;
    /**
     * The message without the remaining-time suffix, kept so each timer tick can append a fresh
     * suffix to it.
     */
    private String prompt_content;
    private Timer mTimer;
    /**
     * count is the number of timer ticks since the lock timer started, and surpuls is the
     * milliseconds left until unlock, measured when that timer started; hanldePromt compares
     * surpuls / 1000 with count.
     */
    private long count = 0, surpuls;
    private int prompt_type;

    /**
     * Builds the view and immediately starts a refresh, so the host only needs to attach
     * getView().
     */
    public CompanyListVH(BaseActivity ac) {
        mAc = ac;
        initView();
        initData();

    }

    private void initView() {
        mPasswordHelper = new PasswordManageHelper(mAc);
        // The search field and list come from this shared layout; its add button is hidden below
        // because this list offers no add action.
        mMainV = View.inflate(mAc, R.layout.item_payment_bank_table, null);
        View searchV = mMainV.findViewById(R.id.search);
        // The returned EditText reports its changes to afterTextChanged in this object.
        mSearchEt = SearchHelper.init(searchV).setTextChangedListener("请输入企业名称", this);

        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(mAc, "没有已申请企业"));
        mListView.setOnPtrRefreshListener(this);

        mMainV.findViewById(R.id.add_btn).setVisibility(View.GONE);
    }

    private void initData() {
        // The helper calls back with either a typed password or a fingerprint success; both paths
        // choose between the SMS-confirmed boss removal and an ordinary removal request.
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                // Users holding the "shenpiyuan" role first have the password checked by the
                // server and then get the code dialog; everyone else sends the removal with the
                // password straight away.
                if (tempData != null && tempData.roleCodeList.contains("shenpiyuan")) {
                    String userId = App.getInstance().mSession.userId;
                    mAc.showProgress2("校验密码");
                    CheckAuzPwdReq request = new CheckAuzPwdReq();
                    request.olsdpasswd = CommonUtils.encryptRSA(password);
                    request.userId = userId;

                    NetworkTool.getInstance().generalServe60s(request, mAc.getDestoryModel(), new ServerListener() {
                        @Override
                        public void onCompleted(BaseResponse response) {
                            CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                            mAc.dismissProgress();
                            if (res.isSuccess()) {
                                // Only a successful check opens the code dialog; a failure just
                                // shows the server's message and leaves tempData unchanged.
                                showPrompt("删除企业后,【" + tempData.departName + "】数据将被删除，是否继续?", PROMPT_REMOVE_LAOBAN, null);
                            } else
                                App.showToast(res.getErrMsg());
                        }
                    });
                } else
                    hanldeCompany(null, password);
            }

            @Override
            protected void onFingerprintSuccess() {
                // Fingerprint success skips the server password check and goes straight to the
                // code dialog, while other roles send the password stored in SpApi instead of a
                // typed one.
                if (tempData != null && tempData.roleCodeList.contains("shenpiyuan"))
                    showPrompt("删除企业后,【" + tempData.departName + "】数据将被删除，是否继续?", PROMPT_REMOVE_LAOBAN, null);
                else
                    hanldeCompany(null, SpApi.getAuzPwd());
            }
        });

        // initData also runs after each successful removal, so it re-registers the callback and
        // reloads the list every time.
        mListView.refreshing();
    }

    public View getView() {
        return mMainV;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // queryData sets isFreshEnd just before clearing the search text, so the change caused by
        // that clearing is swallowed here instead of filtering the freshly loaded list.
        if (isFreshEnd) {
            isFreshEnd = false;
            return;
        }
        // Text longer than 30 characters is cut back to 30, and this call ends without searching.
        if (s.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(30, s.length());
            return;
        }
        doSearchList(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Item clicks are accepted but do nothing.
     */
    @Override
    public void onItemClick(int position) {

    }

    /**
     * Filters the cached response, not the server, so it does nothing until a refresh has
     * succeeded. An empty query shows the whole cached list. For a query "ab", a row is kept if
     * its name contains "ab", or its full pinyin starts with or contains "ab", or its pinyin
     * initials contain "ab".
     */
    protected void doSearchList(String s) {
        if (mRes == null)
            return;
        ArrayList<QueryMyApplyrListRes.ApplyLists> list = new ArrayList<>();

        if (TextUtils.isEmpty(s))
            list = mRes.applyLists;
        else {
            // match on the name itself, its full pinyin, or its pinyin initials
            for (QueryMyApplyrListRes.ApplyLists applyLists : mRes.applyLists) {
                // The chain stops at the first true test. The raw-name test is case-sensitive,
                // while the pinyin tests lower-case both sides in the default locale.
                boolean isContains = applyLists.departName.indexOf(s) > -1 ? true :
                        PinyinUtils.getPingYin(applyLists.departName).toLowerCase(Locale.getDefault())
                                .startsWith(s.toLowerCase(Locale.getDefault())) ? true :
                                PinyinUtils.getPingYin(applyLists.departName).toLowerCase(Locale.getDefault())
                                        .startsWith(s.toLowerCase(Locale.getDefault())) ? true :
                                        PinyinUtils.getPingYin(applyLists.departName).toLowerCase(Locale.getDefault())
                                                .indexOf(s.toLowerCase(Locale.getDefault())) > -1 ? true :
                                                PinyinUtils.getHeaderPingYin(applyLists.departName).toLowerCase(Locale.getDefault())
                                                        .indexOf(s.toLowerCase(Locale.getDefault())) > -1 ? true : false;
                if (isContains)
                    list.add(applyLists);
            }
        }

        // A new adapter is built on every edit with this object as listener, so positions passed
        // to onItemDelete refer to the filtered list.
        mAdapter = new CompanyByAlreadyApplyAdapter(mAc, list);
        mAdapter.setListen(this);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onRefresh() {
        // Each pull refetches the whole list; nothing here pages through it.
        queryData();
    }

    private QueryMyApplyrListRes mRes;
    private boolean isFreshEnd;

    /**
     * On success, caches the response for searching, clears the search box and shows the full
     * list. On failure, shows the message and, when that message is the no-permission text, sends
     * the user to login.
     */
    private void queryData() {
        QueryMyApplyrListReq req = new QueryMyApplyrListReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The refresh indicator is stopped first, so it ends whether or not the request
                // succeeded.
                mListView.onRefreshComplete();

                QueryMyApplyrListRes res = (QueryMyApplyrListRes) response;
                if (res.isSuccess()) {
                    // Must be set before setText("") so afterTextChanged ignores the clearing.
                    isFreshEnd = true;
                    mRes = res;
                    mSearchEt.setText("");
                    mAdapter = new CompanyByAlreadyApplyAdapter(mAc, res.applyLists);
                    mAdapter.setListen(CompanyListVH.this);
                    mListView.setAdapter(mAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg()))
                        CommonUtils.doLogin();
                }

            }
        });
    }

    /**
     * Rebuilds the lock display when the host returns while the code dialog is open, because
     * onStop cancelled the timer. If lock time remains, count restarts at 0 against a newly
     * measured surpuls. Otherwise, if the input is still disabled, it is unlocked and any saved
     * resend countdown resumes.
     */
    public void onRestart() {
        if (prompt_type == PROMPT_REMOVE_LAOBAN) {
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
                    }, 0, 1000);
                } else {
                    EditText codeEt = mPrompt.getCodeEt();
                    if (!codeEt.isEnabled()) {
                        mPrompt.setMessage(prompt_content);
                        codeEt.setEnabled(true);
                        CountdownButton countBtn = mPrompt.getCountBtn();
                        countBtn.setEnabled(true);

                        if (App.getInstance().countDownRemoveCompanyCodeTime != 0) {
                            // countDownRemoveCompanyCode is the countdown length in seconds and
                            // countDownRemoveCompanyCodeTime its start in milliseconds. A 60 s
                            // countdown started 45 000 ms ago gives 60 - 45 = 15, so the button
                            // restarts at 15.
                            int remainSeconds = (int) (App.getInstance().countDownRemoveCompanyCode -
                                    (System.currentTimeMillis() - App.getInstance().countDownRemoveCompanyCodeTime) / 1000);
                            // The start time is cleared so the same countdown is not resumed
                            // twice; startCount's start callback records a new one.
                            App.getInstance().countDownRemoveCompanyCodeTime = 0;
                            if (remainSeconds > 0) {
                                startCount(countBtn, remainSeconds);
                            }
                        }

                        handleCountBtn(countBtn);
                    }
                }
            }
        }
    }

    /**
     * Cancels only the lock timer; the unlock time kept in App stays, so onRestart can rebuild the
     * display.
     */
    public void onStop() {
        removeTime();
    }

    /**
     * Chooses the prompt by status: "1" means leave, or delete for the role holder; "0" means
     * cancel the application; any other value deletes the record. The first two go through the
     * password helper, while the last sends the request directly.
     */
    @Override
    public void onItemDelete(int position) {
        tempData = mAdapter.getItem(position);

        if (TextUtils.equals("1", tempData.status)) {
            if (tempData.roleCodeList.contains("shenpiyuan"))
                showPrompt("删除企业后,【" + tempData.departName + "】数据将被删除，是否继续?", PROMPT_REMOVE, null);
            else
                showPrompt("您是否要离开【" + tempData.departName + "】?", PROMPT_REMOVE, null);
        } else if (TextUtils.equals("0", tempData.status)) {
            showPrompt("您是否要取消对【" + tempData.departName + "】的加入申请?", PROMPT_REMOVE, null);
        } else {
            showPrompt("您是否要删除【" + tempData.departName + "】的申请加入记录?", PROMPT_CANCEL, null);
        }
    }

    /**
     * data is used only by PROMPT_STRONG_REMOVE, where it carries the password for the retry; it
     * must be non-null there because toString is called on it.
     */
    private void showPrompt(String content, final int type, final Object data) {
        prompt_content = content;
        prompt_type = type;

        // The dialog cannot be dismissed by tapping outside or going back, so the user must pick a
        // button and the callback always runs.
        if (mPrompt == null) {
            mPrompt = new PromptDialog(mAc);
            mPrompt.setCanceledOnTouchOutside(false);
            mPrompt.setCancelable(false);
        }
        // The logout and code-error prompts show only the confirm button.
        if (type == PROMPT_END || type == PROMPT_SMS_CODE_ERROR)
            mPrompt.setOnlySureBtn(true);
        else
            mPrompt.setOnlySureBtn(false);

        // Only the boss-removal dialog shows the SMS code input.
        if (type == PROMPT_REMOVE_LAOBAN) {
            mPrompt.setDispalyInput(true);
            surpuls = getSurpuls();

            if (surpuls > 0) {
                // still locked: disable code input until the unlock time passes
                clearCount();

                // The lock overrides any resend countdown: clearCount drops the saved countdown
                // and the button's timer is cancelled, so no code can be requested until unlock.
                EditText codeEt = mPrompt.getCodeEt();
                codeEt.setText(null);
                codeEt.setEnabled(false);
                CountdownButton countBtn = mPrompt.getCountBtn();
                countBtn.cancelTime();
                countBtn.setEnabled(false);
                countBtn.setText("获取验证码");
                // For example, surpuls of 125 000 ms appends "(剩余2分5秒才能获取验证码)".
                content += timeFormate(surpuls);

                count = 0;

                // Any earlier timer is cancelled before a new one starts, so two timers never
                // advance count together.
                removeTime();
                mTimer = new Timer();
                // Fires at once and then every 1000 ms on the Timer thread; hanldePromt posts its
                // view changes to the UI thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hanldePromt();
                    }
                }, 0, 1000);
            } else {
                mPrompt.getCodeEt().setEnabled(true);
                CountdownButton countBtn = mPrompt.getCountBtn();
                countBtn.setEnabled(true);

                // Resumes a resend countdown saved by startCount, in the same way as onRestart.
                if (App.getInstance().countDownRemoveCompanyCodeTime != 0) {
                    int remainSeconds = (int) (App.getInstance().countDownRemoveCompanyCode -
                            (System.currentTimeMillis() - App.getInstance().countDownRemoveCompanyCodeTime) / 1000);
                    App.getInstance().countDownRemoveCompanyCodeTime = 0;
                    if (remainSeconds > 0) {
                        startCount(countBtn, remainSeconds);
                    }
                }

                // The click handler is attached here so the enabled button sends an SMS.
                handleCountBtn(countBtn);
            }
        } else
            mPrompt.setDispalyInput(false);

        // The callback captures this call's type and data, replacing the callback from the
        // previous prompt.
        mPrompt.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancelling the code dialog stops the lock timer, calls the activity's destroy
                // listener if one is set, and clears isRequest so a later confirm can send again.
                if (type == PROMPT_REMOVE_LAOBAN) {
                    removeTime();
                    if (mAc.getDestoryModel().getOnDestoryListener() != null)
                        mAc.getDestoryModel().getOnDestoryListener().onDestory();
                    isRequest = false;
                }
            }

            @Override
            public void onRightButtonClick() {
                if (type == PROMPT_REMOVE)
                    mPasswordHelper.show();
                else if (type == PROMPT_STRONG_REMOVE)
                    hanldeCompany("1", data.toString());
                else if (type == PROMPT_CANCEL)
                    hanldeCompany(null, null);
                else if (type == PROMPT_END) {
                    // Clears the badge, stored login, session and company cache, then opens login
                    // and finishes every tracked activity, mAc included.
                    App.getInstance().removeBadge();
                    SpApi.clearLogin();
                    App.clearSession();
                    CompanyManagerApi.clearAll();

                    mAc.startActivity(LoginActivity.getLaunchIntent(mAc));
                    for (Activity activity : App.getInstance().mActivityList)
                        activity.finish();
                } else if (type == PROMPT_REMOVE_LAOBAN)
                    bossRemoveCompany();
            }
        });
        mPrompt.setMessage(content);
        mPrompt.show();
    }

    /**
     * Sends the ordinary removal for tempData. forcedAmend is "1" only on the retry from
     * PROMPT_STRONG_REMOVE, and a null or empty password leaves priPassWd unset, as in the
     * PROMPT_CANCEL path.
     */
    private void hanldeCompany(String forcedAmend, final String password) {
        mAc.showProgress2(R.string.waiting);

        RemoveCompanyReq req = new RemoveCompanyReq();
        if (!TextUtils.isEmpty(password))
            req.priPassWd = CommonUtils.encryptRSA(password);
        req.forcedAmend = forcedAmend;
        req.departId = tempData.departId;
        req.id = tempData.id;
        req.status = tempData.status;

        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mAc.dismissProgress();
                RemoveCompanyRes res = (RemoveCompanyRes) response;
                if (res.isSuccess()) {
                    // On success the next step follows the removed status: cancelling or deleting
                    // a record reloads the list, while leaving the session's own company forces a
                    // new login through PROMPT_END.
                    if (TextUtils.equals("0", tempData.status)) {
                        initData();
                        App.showToast("取消企业成功");
                    } else if (TextUtils.equals("1", tempData.status)) {
                        if (TextUtils.equals(tempData.departId, App.getInstance().mSession.userPO.departId))
                            showPrompt("您已经离开当前【" + tempData.departName + "】，请重新登录?", PROMPT_END, null);
                        else {
                            initData();
                            App.showToast("离开企业成功");
                        }
                    } else {
                        initData();
                        App.showToast("删除企业成功");
                    }
                } else {
                    // For return code "90008" the server's message becomes a confirmation;
                    // confirming resends the same request with forcedAmend "1" and the same plain
                    // password, which is encrypted again.
                    if ("90008".equals(res.returnCode)) {
                        showPrompt(res.getErrMsg(), PROMPT_STRONG_REMOVE, password);
                    } else {
                        App.showToast(res.getErrMsg());
                        if ("该用户无此权限".equals(res.getErrMsg()))
                            CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Blocks a second boss-removal request while one is pending; it is cleared when the response
     * arrives or when the code dialog is cancelled.
     */
    private boolean isRequest;

    /**
     * Sends the typed SMS code to remove tempData's company. For return code "90009" it shows the
     * message with only a confirm button and stores the server's unlockTime in App, which
     * getSurpuls reads the next time the code dialog opens.
     */
    private void bossRemoveCompany() {
        // The toast appears on every tap, even while a request is pending, and is cancelled when
        // the response arrives.
        App.showToast("正在删除企业，请稍等...");
        if (!isRequest) {
            isRequest = true;
            BossRemoveCompanyReq request = new BossRemoveCompanyReq();
            request.departId = tempData.departId;
            request.code = mPrompt.getCodeEt().getText().toString();
            request.status = tempData.status;

            NetworkTool.getInstance().generalServe60s(request, mAc.getDestoryModel(), new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    isRequest = false;
                    App.getInstance().mToast.cancel();

                    BossRemoveCompanyRes res = (BossRemoveCompanyRes) response;
                    if (res.isSuccess()) {
                        if (TextUtils.equals(tempData.departId, App.getInstance().mSession.userPO.departId)) {
                            CommonUtils.rootLyFocs(mPrompt.getMainLy());
                            showPrompt("您已经删除当前【" + tempData.departName + "】，请重新登录?", PROMPT_END, null);
                        } else {
                            // The reused dialog is dismissed here; on the PROMPT_END path it stays
                            // open and shows the new message instead.
                            initData();
                            mPrompt.dismiss();
                            App.showToast("删除企业成功");
                        }
                    } else {
                        if (TextUtils.equals(res.returnCode, "90009")) {
                            CommonUtils.rootLyFocs(mPrompt.getMainLy());
                            showPrompt(res.getErrMsg(), PROMPT_SMS_CODE_ERROR, null);
                            App.getInstance().unlockTime = res.unlockTime;
                        } else {
                            App.showToast(res.getErrMsg());
                            if ("该用户无此权限".equals(res.getErrMsg()))
                                CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no timer is running, and nulls the field so the next lock builds a fresh
     * Timer.
     */
    private void removeTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Milliseconds left until the unlock time, or -1 if none or less than a second.
     */
    private long getSurpuls() {
        if (TextUtils.isEmpty(App.getInstance().unlockTime))
            return -1;

        String unlockTimes = App.getInstance().unlockTime;
        // The pattern has no separator between date and time and parses in the default time zone;
        // a string that does not match returns -1, the same as no lock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");

        try {
            long surplus = df.parse(unlockTimes).getTime() - new Date().getTime();
            // For example, 999 ms left gives -1, so the lock counts as over instead of showing
            // zero seconds.
            return surplus >= 1000 ? surplus : -1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Converts milliseconds to whole seconds, dropping any remainder: 59 999 gives "59秒", and 125
     * 000 gives 2 minutes 5 seconds.
     */
    private String timeFormate(long surplus) {
        surplus = surplus / 1000;

        if (surplus < 60)
            return "(剩余" + surplus + "秒才能获取验证码)";
        else {
            long second = surplus % 60;
            long minute = surplus / 60;
            return "(剩余" + minute + "分" + second + "秒才能获取验证码)";
        }
    }

    // called every second by the timer while the code input is locked
    private void hanldePromt() {
        // With surpuls at 5 500, surpuls / 1000 is 5. The first tick at 0 ms sets count to 1 and
        // shows 5 500 - 1 000 = 4 500, so "4秒". The fifth tick, about 4 s later, unlocks the
        // input.
        count = count + 1;
        if (surpuls / 1000 == count) {
            mAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPrompt.getCodeEt().setEnabled(true);
                    CountdownButton countBtn = mPrompt.getCountBtn();
                    countBtn.setEnabled(true);
                    handleCountBtn(countBtn);

                    mPrompt.setMessage(prompt_content);
                    if (mPrompt.isShowing())
                        mPrompt.setMessage(prompt_content);
                }
            });

            // The timer cancels itself from inside its own task once unlocked, so no later tick
            // runs.
            removeTime();
        } else if (surpuls / 1000 > count) {
            mAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPrompt.getCodeEt().setEnabled(false);
                    mPrompt.getCountBtn().setEnabled(false);
                    if (mPrompt.isShowing())
                        mPrompt.setMessage(prompt_content + timeFormate(surpuls - (count * 1000)));
                }
            });
        }
    }

    /**
     * Each click disables the button and shows a waiting label until doSendSms's response either
     * starts the 60 s countdown or re-enables the button.
     */
    private void handleCountBtn(final CountdownButton countdownButton) {
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownButton.setText("请稍等");

                countdownButton.setEnabled(false);

                doSendSms();
            }
        });
    }

    /**
     * Sends the session user ID as the phone number with type "4". The ciphertext is an MD5 of a
     * fixed prefix plus the same timestamp sent in time, so both must come from the single nowTime
     * string.
     */
    private void doSendSms() {
        String userId = App.getInstance().mSession.userId;
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS").format(new Date());
        String content = "ketxurc " + nowTime;
        SendRegisterSmsReq request = new SendRegisterSmsReq();
        request.phone = userId;
        request.time = nowTime;
        request.ciphertext = CommonUtils.encryptMD5(content);
        request.type = "4";

        NetworkTool.getInstance().generalServe60s(request, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SendRegisterSmsRes res = (SendRegisterSmsRes) response;
                // The button is read from the dialog when the response arrives, not when the
                // request was sent.
                CountdownButton countBtn = mPrompt.getCountBtn();
                if (res.isSuccess()) {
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

    /**
     * Stores the countdown length in App before starting, and the start callback stores the start
     * time; together they let later prompts work out the seconds left after the dialog is rebuilt.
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
     * Zeroing the start time makes showPrompt and onRestart skip resuming a countdown.
     */
    private void clearCount() {
        App.getInstance().countDownRemoveCompanyCode = 0;
        App.getInstance().countDownRemoveCompanyCodeTime = 0;
    }

    /**
     * With no countdown running, the saved countdown is cleared. With one running, only the
     * button's timer is cancelled and the saved values are kept, so the next code dialog can
     * resume the remaining seconds.
     */
    public void finish() {
        if (mPrompt != null) {
            CountdownButton countBtn = mPrompt.getCountBtn();
            if (!countBtn.isCountdowning()) {
                clearCount();
            } else
                countBtn.cancelTime();
        }
    }
}
